/*
 * Holds the fields of a product-query request and builds the text its signature covers.
 */
package com.talsavia.pdk.api;

class  PtProductRequest {
	String app;
	String products;
	String serial;
	int version;
	String sign;
	String sign_type;
	String token;
	public PtProductRequest(String app, String products, String serial, int version, String sign, String sign_type,
			String token) {
		super();
		this.app = app;
		this.products = products;
		this.serial = serial;
		this.version = version;
		this.sign = sign;
		this.sign_type = sign_type;
		this.token = token;
	}
	
	/**
	 * The key is "product" although the field is products; output is alphabetical, e.g.
	 * app=a&product=p&serial=s&token=k&version=2, with sign and sign_type left out.
	 */
	public static String getSignSn(String app, String product, String serial, String token, int version){
		
		String sn = "app="+app;
		sn += "&product="+product;
		sn += "&serial="+serial;
		sn += "&token="+token;
		sn += "&version="+version;
		return sn ;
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

	public int getVersion() {
		return version;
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
	
}
