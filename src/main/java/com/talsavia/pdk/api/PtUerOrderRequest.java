/*
 * Carries the parameters of an order request together with a signature computed elsewhere, and
 * builds the plain string that such a signature covers. getSignSn is static, so the string can be
 * built before an instance exists; products is never set by the constructor and stays null unless
 * assigned.
 */
package com.talsavia.pdk.api;

class PtUerOrderRequest {
	
	String app;
	
	String products;
	
	/**
	 * 唯一序列号
	 */
	String serial;
	
	String token;
	
	int version;
	
	String sign;
	
    String sign_type;
    
	public PtUerOrderRequest(String app,String serial, String token, int version, String sign,
			String sign_type) {
		super();
		this.app = app;
		this.serial = serial;
		this.token = token;
		this.version = version;
		this.sign = sign;
		this.sign_type = sign_type;
	}

	/**
	 * Keys are joined in fixed order without encoding; app "a", serial "s1", token "t", version 2
	 * gives "app=a&serial=s1&token=t&version=2", and a null argument appears as "null".
	 */
	public static String getSignSn(String app,String serial, String token, int version) {

		String result = "app=" + app;
		result += "&serial=" + serial;
		result += "&token=" + token;
		result += "&version=" + version;
		return result;

	}

	public String getApp() {
		return app;
	}

	public String getProducts() {
		return products;
	}

	public String getSerial() {
		return serial;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getToken() {
		return token;
	}

	public int getVersion() {
		return version;
	}

	
}
