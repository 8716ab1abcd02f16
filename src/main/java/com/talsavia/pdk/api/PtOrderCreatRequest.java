package com.talsavia.pdk.api;

/**
 * Carries the fields of an order-creation request, including its finished signature.
 */
class PtOrderCreatRequest {
	private  String app;  													//应用ID								
    private  String token;  																			//拍浮令牌
	private  String product; 		    										//个人商品券ID
	private  int count;           														//个人商品券份数
	private  String version;             												//个人商品券的原版本号
    private  String timestamp;  			    										//服务器
	private  String serial;  			  													//客户端
	private  String sign;            													//签名
    private  String sign_type;        														//签名类型
    
	/**
	 * sign is a constructor argument, so the signing text from getPurchaseCreateSignSn has to be
	 * built and signed before the request object can be made. Nothing is checked here: null
	 * arguments stay null.
	 */
	public PtOrderCreatRequest(  														 String app, 
			                                                        String token, 
			                                                        String product, 
			                                                        int count, 
			                                                        String version, 
			                                                        String timestamp, 
			                                                        String serial, 
			                                                        String sign, 
			                                                        String sign_type) { 
    
		super();
		this.app = app;
		this.token = token;
		this.product = product;
		this.count = count;
		this.version = version;
		this.timestamp = timestamp;
		this.serial = serial;
		this.sign = sign;
		this.sign_type = sign_type;
	}
	
	
	
	/**
	 * The parameters come in a different order from the constructor. The output always lists keys
	 * alphabetically, e.g. app=a&count=2&product=p&serial=s&timestamp=t&token=k&version=1. sign
	 * and sign_type are not included, and a null argument shows up as "null".
	 */
	public static String getPurchaseCreateSignSn(String app,  
            int count, 
            String product, 
            String serial, 
            String timestamp, 
            String token, 
            String version){ 
       
		String sn = "app="+app;
		sn += "&count="+count;
		sn += "&product="+product;
		sn += "&serial="+serial;
		sn += "&timestamp="+timestamp;
		sn += "&token="+token;
		sn += "&version="+version;
		return sn ;
	}
	
	 public String getTimestamp(){
		 return timestamp;
	 }
	 
	 public String getApp(){
		 return app;
	 }
	 
	 public String getToken(){
		 return token;
	 }
    
	 public String getProduct(){
		 return product;
	 }
	 
	 public int getCount(){
		 return count;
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
