/*
 * Holds an order created by the payment server and moves it between Android components as a
 * Parcelable. getPurchaseFromJson builds one from the server's JSON, and getPurchaseSignSn
 * rebuilds the text its signature covers. writeToParcel and CREATOR must read and write the seven
 * fields in the same order.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PtOrder  implements Parcelable  {
	                                                           					
    private  String order;  						//游戏创建的商户订单
	private  int amount; 	    				//金额
	private  String currency;  					//货币
	private  String create_time;  			//创建时间
    private  String pay_url;  			    //支付接口地址
	private  String sign_type;  			//签名类型
	private  String sign;  						   //签名
	
	/**
	 * Protected, so outside the package instances come only from getPurchaseFromJson or CREATOR.
	 */
	protected PtOrder( String order, int amount, String currency, String create_time, String pay_url, String sign_type,String sign) {
		this.order = order;
		this.amount = amount;
		this.currency = currency;
		this.create_time = create_time;
		this.pay_url = pay_url;
		this.sign_type = sign_type;
		this.sign = sign;
	}
	
	protected static Parcelable.Creator getCreator(){
		return  CREATOR ;
	}
	
	
    //Parcelable的writeToParcel方法将类的数据写入外部提供的Parcel中
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is order, amount, currency, create_time, pay_url, sign_type, sign;
		// createFromParcel reads in this order, and swapping two strings would mix the fields up
		// with no error.
		dest.writeString(this.order);
		dest.writeInt(this.amount);
		dest.writeString(this.currency);
		dest.writeString(this.create_time);
		dest.writeString(this.pay_url);
		dest.writeString(this.sign_type);
		dest.writeString(this.sign);
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}
	
 
	//静态对象
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {  
        
        @Override  
        public PtOrder createFromParcel(Parcel source) {  
           String order = source.readString();
           int amount = source.readInt();
           String currency = source.readString();
           String create_time = source.readString();
           String pay_url = source.readString();
           String sign_type = source.readString();
           String sign = source.readString();
           return new PtOrder(order, amount, currency, create_time, pay_url, sign_type, sign);
        }  
        
        @Override  
        public PtOrder[] newArray(int size) {  
        	return new PtOrder[size];
        }  
    }; 
    
    /**
     * Returns null when the text is not a JSON object or any of the seven keys is missing or
     * cannot be converted; the JSONException is printed and swallowed.
     */
    protected static PtOrder  getPurchaseFromJson(String json){
    	
    	PtOrder order = null;
      try { 
		JSONObject jsonObject = new JSONObject(json);
			
		{
		 // This key is read with a cast, so a non-string value throws ClassCastException, which
		 // the catch below does not handle.
		 String order_t = (String) jsonObject.get("order"); 
		 int amount = jsonObject.getInt("amount");
		 String currency = jsonObject.getString("currency");
		 String create_time = jsonObject.getString("create_time");
		 String pay_url = jsonObject.getString("pay_url");
		 String sign_type = jsonObject.getString("sign_type");
		 String sign_t = jsonObject.getString("sign");
		 
		 order = new PtOrder( order_t, amount, currency, create_time, pay_url, sign_type, sign_t);
		}
      } catch (JSONException e) {
		e.printStackTrace();
       }
      return order ;
    }
    
    
    /**
     * Keys in alphabetical order, without sign_type and sign, e.g.
     * amount=600&create_time=t&currency=c&order=o&pay_url=u; a null field shows up as "null".
     */
    protected static String getPurchaseSignSn(PtOrder order){ 
    	String sn = "amount="+order.getAmount();
    	sn += "&create_time="+order.getCreate_time();
    	sn += "&currency="+order.getCurrency();
    	sn += "&order="+order.getOrder();
    	sn += "&pay_url="+order.getPayUrl();
    	return sn ;
    }

	 
	 public String getOrder(){
		 return order;
	 } 
	 
	 public int getAmount(){
		 return amount;
	 } 
	 
	 public String getCurrency(){
		 return currency;
	 } 
	 public String getCreate_time(){
		 return create_time;
	 } 
	 public String getPayUrl(){
		 return pay_url;
	 } 
	 
	 public String getSignType(){
		 return sign_type;
	 } 
	 public String getSign (){
		 return sign;
	 }
}
