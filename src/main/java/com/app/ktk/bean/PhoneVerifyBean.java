package com.app.ktk.bean;

/**
 * The phone of a cancelled account and its key, as the login reply "logoff" carries them in data;
 * the re-register dialog posts both back.
 */
public class PhoneVerifyBean {
	public String MobileTel;
	public String MobileTelKEY;

	public String getMobileTel() {
		return MobileTel;
	}

	public String getMobileTelKEY() {
		return MobileTelKEY;
	}
}
