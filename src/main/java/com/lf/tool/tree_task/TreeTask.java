package com.lf.tool.tree_task;

/**
 * A task of the task tree: doTask() runs it, taskErr() is told when it can't run.
 */
public abstract class TreeTask {

	protected abstract void doTask();

	protected abstract void taskErr();
}
