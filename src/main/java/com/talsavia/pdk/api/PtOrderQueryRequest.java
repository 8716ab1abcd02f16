/*
 * Carries the fields of an order-query request with its signature, and builds the text that
 * signature covers.
 */
package com.talsavia.pdk.api;

class PtOrderQueryRequest {
	private  String app;  													//应用ID								
    private  String order;  																			//商品订单号
	private  String version; 		    											//版本号
	private  String serial;           														//客户端
    private  String sign;  			    										//签名
	private  String sign_type;  			  													//签名类型
	private  String token;            													//拍浮令牌
    
	/**
	 * sign comes in already computed, so getPurchaseQuerySignSn has to be called and its result
	 * signed before construction.
	 */
	public PtOrderQueryRequest(  														 String app, 
			                                                        String order, 
			                                                        String version, 
			                                                        String serial, 
			                                                        String sign, 
			                                                        String sign_type,
			                                                        String token) { 
		super();
		this.app = app;
		this.order = order;
		this.version = version;
		this.serial = serial;
		this.sign = sign;
		this.sign_type = sign_type;
		this.token = token;
	}
	
	
	
	/**
	 * Keys in alphabetical order, without sign and sign_type, e.g.
	 * app=a&order=o&serial=s&token=k&version=1; a null argument shows up as "null".
	 */
	public static String getPurchaseQuerySignSn(String app,  
            String order, 
            String serial, 
            String token, 
            String version){ 
		
		String sn = "app="+app;
		sn += "&order="+order;
		sn += "&serial="+serial;
		sn += "&token="+token;
		sn += "&version="+version;
		return sn ;
					}
	 
	 public String getApp(){
		 return app;
	 }
	 
	 public String getToken(){
		 return token;
	 }
    
	 public String getOrder(){
		 return order;
	 }
	 
	 public String getVersion(){
		 return version;
	 }
	 
	 
	 public String getSerial(){
		 return serial;
	 }
	 
	 public String getSign (){
		 return sign;
	 }
	 
	 public String getSign_type(){
		 return sign_type;
	 }
	
}
