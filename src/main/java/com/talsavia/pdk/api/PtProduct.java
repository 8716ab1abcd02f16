/*
 * Describes a product offered by the payment server and moves it between components as a
 * Parcelable. getProductListFromJson turns the server's JSON array into a list of these, and
 * getSignsn builds the text signed for a product query. writeToParcel and CREATOR must handle the
 * eight fields in the same order.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtProduct  implements Parcelable  {
	                                                           											//个人商品券
    private  String product_id;  															//商品ID             					
	private  String name;  																//名称
	private  String description;  													//描述
	private  String currency;  															//货币类型
    private  int price;  				 														    //售价
	private  int origin_price;  						 											//原价
	/**
	 * Stored as received; it is not worked out from price and origin_price.
	 */
	private  double percent_off;															//打折率
	private  int version;  		             												//版本号
	
	
	
	public static Parcelable.Creator getCreator(){
		return  CREATOR ;
	}
	
    //Parcelable的writeToParcel方法将类的数据写入外部提供的Parcel中
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is product_id, name, description, currency, price, origin_price,
		// percent_off, version; createFromParcel reads in this same order.
		dest.writeString(this.product_id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.currency);
		dest.writeInt(this.price);
		dest.writeInt(this.origin_price);
		dest.writeDouble(this.percent_off);
		dest.writeInt(this.version);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
 
	//静态对象
    public final static  Parcelable.Creator CREATOR = new Parcelable.Creator() {  
        
        @Override  
        public PtProduct createFromParcel(Parcel source) {  
           String product_id = source.readString();
           String name = source.readString();
           String description = source.readString();
           String currency = source.readString();
           int price = source.readInt();
           int origin_price = source.readInt();
           double percent_off = source.readDouble();
           int version = source.readInt(); 
           return new PtProduct(product_id, name, description, currency, price, origin_price, percent_off, version);
    
                			}  
        
                     @Override  
                     public PtProduct[] newArray(int size) {  
                     	return new PtProduct [size];  
        }  
    }; 
    

    public  PtProduct(  String product_id,  String name,  String description, String currency, 
                                            int price, int origin_price, double percent_off,   int version) 
    {
        super();
    	this.product_id = product_id;
	     this.name = name;
	     this.description = description;
	     this.currency = currency;
	     this.price = price;
	     this.origin_price = origin_price;
	     this.percent_off = percent_off;
         this.version = version; 	
    }
    
    /**
     * Never returns null. Text that is not an array gives an empty list, and a bad element stops
     * the loop, keeping the products already added: for three elements where the second lacks
     * "version", only the first is returned.
     */
    protected static ArrayList  getProductListFromJson(String json){
    	
    	ArrayList<PtProduct> mlist = new ArrayList<PtProduct>();
    	String product_id_t, name_t, description_t, currency_t;
    	int price_t;    
    	int origin_price_t;
    	// Only an initial value; each element overwrites it before use.
    	double  percent_off_t = 0.0f ;
    	int version_t;

     	JSONArray jsonArray = null; 
     	try {
 			// 由于返回过来的json串的formart是一个json数组，所以要用到JSONArray;  

 			jsonArray = new  JSONArray(json); 
 			int iLen = jsonArray.length();
 			for(int i=0; i< iLen; i++){ 

 					JSONObject   jsonObject = jsonArray.getJSONObject(i);
 			{
 				product_id_t = jsonObject.getString("product_id"); 
 				name_t = jsonObject.getString("name");
 				description_t = jsonObject.getString("description");
 				currency_t = jsonObject.getString("currency");
 				// getInt converts a numeric string or a fraction, so "600" gives 600 and 9.9 gives
 				// 9.
 				price_t = jsonObject.getInt("price");
 				origin_price_t = jsonObject.getInt("origin_price");
 				percent_off_t = jsonObject.getDouble("percent_off");
 				version_t = jsonObject.getInt("version");
 				
 				PtProduct product = new PtProduct( product_id_t,  name_t,  description_t,  currency_t,   
 						price_t, origin_price_t, percent_off_t,   version_t);

 				mlist.add(product);
			}
 		}
 		
 			// Success returns here; the return below is reached only after a JSONException.
 			return mlist ;
 	} catch (JSONException e) {
 		e.printStackTrace();
 		}
 		return mlist;
 		}
    
    /**
     * Keys in alphabetical order, e.g. app=a&product=p&serial=s&token=k&version=3; the output
     * matches PtProductRequest.getSignSn for the same arguments.
     */
    protected static String getSignsn(String app, String product, String serial, String token, int version){
		
		String sn = "app="+app;
		sn += "&product="+product;
		sn += "&serial="+serial;
		sn += "&token="+token;
		sn += "&version="+version;
		return sn ;
	}
	 
	 public String getProductId(){
		 return product_id;
	 }
	 
	 public String getName(){
		 return name;
	 } 
	 
	 public String getDescription (){
		 return description;
	 }
	 public String getCurrency(){
		 return currency;
	 }
	 
	 public int getPrice(){
		 return price;
	 }
	 
	 public int getOriginPrice(){
		 return origin_price;
	 }
	 
	 public double getPercentOff(){
		 return percent_off;
	 }
	 
	 public int getVersion(){
		 return version;
	 }
	
	
}
