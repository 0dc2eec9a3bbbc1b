package com.lf.controler.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one JSONObject; a null object makes every lookup fail.
 */
public class JSONObjectTool {

	private JSONObject mJSONObject;

	public JSONObjectTool(JSONObject jsonObject) {
		mJSONObject = jsonObject;
	}

	// In the three-argument getters, "can" rethrows the lookup failure instead of returning def
	public int getInt(String name, int def, boolean can)throws Exception {
		try{
			return mJSONObject.getInt(name);
		}catch (Exception e){
			if(can){
				throw e;
			}else{
				return def;
			}
		}
	}
	public String getString(String name, String def, boolean can)throws Exception {
		try{
			return mJSONObject.getString(name);
		}catch (Exception e){
			if(can){
				throw e;
			}else{
				return def;
			}
		}
	}
	/**
	 * def is unboxed on return, so a null def throws NullPointerException when the key is missing.
	 */
	public boolean getBoolean(String name, Boolean def, boolean can)throws Exception {
		try{
			return mJSONObject.getBoolean(name);
		}catch (Exception e){
			if(can){
				throw e;
			}else{
				return def;
			}
		}
	}

	public Double getDouble(String name, Double def, boolean can)throws Exception {
		try{
			return mJSONObject.getDouble(name);
		}catch (Exception e){
			if(can){
				throw e;
			}else{
				return def;
			}
		}
	}

	public Long getLong(String name, Long def, boolean can)throws Exception  {
		try{
			return mJSONObject.getLong(name);
		}catch (Exception e){
			if(can){
				throw e;
			}else{
				return def;
			}
		}
	}

	public JSONArray getJSONArray(String name, JSONArray def, boolean can)throws Exception  {
		try{
			return mJSONObject.getJSONArray(name);
		}catch (Exception e){
			if(can){
				throw e;
			}else{
				return def;
			}
		}
	}

	public JSONObject getJSONObject(String name, JSONObject def, boolean can)throws Exception  {
		try{
			return mJSONObject.getJSONObject(name);
		}catch (Exception e){
			if(can){
				throw e;
			}else{
				return def;
			}
		}
	}

	/**
	 * Two-argument getters log and return def on a missing key or wrong type, but catch only
	 * JSONException, so a null wrapped object still throws.
	 */
	public int getInt(String name, int def) {
		try{
			return mJSONObject.getInt(name);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return def;
	}

	public String getString(String name, String def) {
		try{
			return mJSONObject.getString(name);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return def;
	}

	/**
	 * A null def throws NullPointerException here on a missing key.
	 */
	public boolean getBoolean(String name, Boolean def) {
		try{
			return mJSONObject.getBoolean(name);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return def;
	}

	public Long getLong(String name, Long def){
		try{
			return mJSONObject.getLong(name);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return def;
	}

	public JSONArray getJSONArray(String name, JSONArray defaultValue) {
		try{
			return mJSONObject.getJSONArray(name);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return defaultValue;
	}

	public JSONObject getJSONObject(String name, JSONObject defaultValue) {
		try{
			return mJSONObject.getJSONObject(name);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return defaultValue;
	}

}
