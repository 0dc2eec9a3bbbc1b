/*
 * Extends the base user record with a code, phone model, nickname and Easemob password, read in
 * fromJson after the base fields. getName prefers the nickname, then the base name, then the phone
 * model.
 */
package com.zw.zuji.user;

import com.lf.controler.tools.JSONObjectTool;

/**用户详情数据
 * */
public class User extends BaseUser{

	
	/**用户code*/
	private String mCode;
	/**手机型号*/
	private String mPhoneType;
	/**昵称*/
	private String mNick;
	/**环信的密码*/
	private String mEasemobPassword;
	
	public String getCode() {
		return mCode;
	}
	public void setCode(String code) {
		this.mCode = code;
	}
	public String getPhoneType() {
		return mPhoneType;
	}
	public void setPhoneType(String phoneType) {
		this.mPhoneType = phoneType;
	}
	public boolean fromJson(JSONObjectTool json) throws   Exception {  
		super.fromJson(json);  
		
		setCode(json.getString("user_code", "", true));  
        // A missing phone_type becomes "unknow". With no nick and no name set, getName then
        // returns that text.
        setPhoneType(json.getString("phone_type","unknow", false));   
        setNick(json.getString("nick", "", false));
        setEasemobPassword(json.getString("easemob_password", "", false));
        
        return true;  
    }  
	
	@Override
	public String getName() {
		if(getNick()!=null && !"".equals(getNick())){
			return getNick();
		}
		// Calls super.getName so it reads the stored name, not this override.
		if(super.getName()!=null && !"".equals(super.getName()))
			return super.getName();
		
		return getPhoneType();
	}
	
	
	public String getNick() {
		return mNick;
	}
	public void setNick(String mNick) {
		this.mNick = mNick;
	}
	public String getEasemobPassword() {
		return mEasemobPassword;
	}
	public void setEasemobPassword(String mEasemobPassword) {
		this.mEasemobPassword = mEasemobPassword;
	}
}
