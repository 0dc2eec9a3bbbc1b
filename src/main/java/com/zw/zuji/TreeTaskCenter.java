package com.zw.zuji;

import com.lf.tool.tree_task.TreeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tree tasks the app defines.
 */
public class TreeTaskCenter {

	private static final List<TreeTask> TASKS = new ArrayList<TreeTask>();

	public static synchronized void defineTreeTask(TreeTask task) {
		if (!TASKS.contains(task)) {
			TASKS.add(task);
		}
	}
}
