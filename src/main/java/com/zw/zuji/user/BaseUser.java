/*
 * Holds a user's id, name, avatar path and type, filled from JSON and written back out as a JSON
 * string. fromString parses raw text into a JSONObject and hands it to fromJson, which subclasses
 * extend. toString builds the output through putToString, which subclasses can also extend.
 */
package com.zw.zuji.user;

import com.lf.controler.tools.JSONObjectTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**用户详情数据
 * */
public class BaseUser {

	private String mName;
	private String mId;
	private String mUserHeadPath;
	/**用户类型, 默认-1*/
	private int mType = -1;
	
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mNickName) {
		this.mName = mNickName;
	}

	public String getUserHeadPath() {
		// A null or empty path falls back to the bundled default head image, so this getter never
		// returns null or an empty string.
		if(mUserHeadPath== null || "".equals(mUserHeadPath)){
			return "assets/head1.png";
		}
		return mUserHeadPath;
	}
	public void setUserHeadPath(String mUserHead) {
		this.mUserHeadPath = mUserHead;
	}
	
	public int getType() {
		return mType;
	}
	public void setType(int mType) {
		this.mType = mType;
	}
	
	public void fromString(String string) throws JSONException, Exception{
		JSONTokener jsonParser = new JSONTokener(string);  
        JSONObject obj = (JSONObject) jsonParser.nextValue();
        JSONObjectTool json = new JSONObjectTool(obj);
        fromJson(json);
	}
	public boolean fromJson(JSONObjectTool json) throws   Exception {  
    	// user_id is read with the flag set to true, while the other fields pass false.
    	setId(json.getString("user_id", "", true));  
        // A missing name or icon_url keeps the current value as the default. Because
        // getUserHeadPath already substitutes the default image, a missing icon_url stores that
        // default path.
        setName( json.getString("name", getName(), false));  
        setUserHeadPath(json.getString("icon_url",getUserHeadPath(), false));   
        // A missing type resets the field to -1 instead of keeping the previous value.
        setType(json.getInt("type", -1, false));
        
        return true;  
    }  
	
	public String toString(){
		JSONObject json = new JSONObject();
		try {
			putToString(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null instead of a string when a put fails.
			return null;
		}
		return json.toString();
	}

    protected void putToString(JSONObject json) throws JSONException  {  
        json.put("user_id", getId()); 
        if(mName!=null)
        	json.put("name", mName);
        // The avatar is written under the key headpath, while fromJson reads icon_url; the type is
        // not written.
        if(mUserHeadPath!=null)
        	json.put("headpath", mUserHeadPath);
        
    }  
}
