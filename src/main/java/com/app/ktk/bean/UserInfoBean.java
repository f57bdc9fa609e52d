/*
 * Holder pairing a numeric ecode, two text fields and a UserInfo payload in data, each with plain
 * accessors; nothing here interprets ecode or checks whether data is null.
 */
package com.app.ktk.bean;

import androidx.annotation.Keep;

@Keep
public class UserInfoBean {

	public static final long serialVersionUID = -6391291195350150574L;
	public int ecode;
	public String result;
	public String resume;	
	public UserInfo data;

	public UserInfo getData() {
		return data;
	}
	public void setData(UserInfo data) {
		this.data = data;
	}
	
	
	
	public int getEcode() {
		return ecode;
	}
	public void setEcode(int ecode) {
		this.ecode = ecode;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResume() {
		return resume;
	}
	public void setResume(String resume) {
		this.resume = resume;
	}

	
}
