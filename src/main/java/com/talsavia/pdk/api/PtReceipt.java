/*
 * Describes a purchase receipt from the payment server and moves it between components as a
 * Parcelable. getReceiptFromJson builds one from the server's JSON, and getPurchaseSignSn rebuilds
 * the text its signature covers from nine of the eleven fields. writeToParcel and CREATOR must
 * handle all eleven fields in the same order.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PtReceipt implements Parcelable {
	                                                           					
    private  String   	product_id;  										//商品ID	
	private  String   	currency;  											//货币类型
    private  int            	price;  						 							    //售价
	private  int             	count;  												//数量
	private  long           	purchase_date ;  									//购买时间
	private  long       	generate_date ;  									//个人商品券生效时间
	private  String     	uuid;  						   						        //个人商品券uuid
	private  String     	gamer_id ;            								//玩家ID
    private  int            	status ;  			    									//状态
	private  String     	sign_type;  			  								//签名类型
	private  String     	sign;            									//签名
    

	//Parcelable的writeToParcel方法将类的数据写入外部提供的Parcel中
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is product_id, currency, price, count, purchase_date, generate_date, uuid,
		// gamer_id, status, sign_type, sign, with the two dates as longs; createFromParcel reads
		// in exactly this order.
		dest.writeString(this.product_id);
		dest.writeString(this.currency);
		dest.writeInt(this.price);
		dest.writeInt(this.count);
		dest.writeLong(this.purchase_date);
		dest.writeLong(this.generate_date);
		dest.writeString(this.uuid);
		dest.writeString(this.gamer_id);
		dest.writeInt(status);
		dest.writeString(sign_type);
		dest.writeString(this.sign);
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
 
	//静态对象
	public final static  Parcelable.Creator CREATOR = new Parcelable.Creator() {  
        
        @Override  
        public PtReceipt createFromParcel(Parcel source) {  
           // Each read must match the type written at the same position; reading a date with
           // readInt would shift every later field.
           String product_id = source.readString();
           String currency = source.readString();
           int price = source.readInt();
           int count = source.readInt();
           long  purchase_date = source.readLong();
           long  generate_date = source.readLong();
           String uuid = source.readString();
           String gamer_id = source.readString();
           int  status = source.readInt();
           String sign_type = source.readString();
           String sign = source.readString();
           return new PtReceipt(product_id, currency, price, count, purchase_date, generate_date, uuid, gamer_id, status, sign_type, sign);
        }  
        
        @Override  
        public PtReceipt[] newArray(int size) {  
        	return new PtReceipt [size];
        }  
    }; 
    
    
    /**
     * Protected, so outside the package receipts come only from getReceiptFromJson or CREATOR.
     */
    protected PtReceipt(String product_id, String currency, int price, int count, long purchase_date,
			long generate_date, String uuid, String gamer_id, int status, String sign_type, String sign) {
		super();
		this.product_id = product_id;
		this.currency = currency;
		this.price = price;
		this.count = count;
		this.purchase_date = purchase_date;
		this.generate_date = generate_date;
		this.uuid = uuid;
		this.gamer_id = gamer_id;
		this.status = status;
		this.sign_type = sign_type;
		this.sign = sign;
	}
    
    /**
     * The signature covers nine fields, with keys in alphabetical order joined by "&", e.g.
     * count=1&currency=c&gamer_id=g&generate_date=5&price=600&product_id=p&purchase_date=4&status=0&uuid=u.
     * sign and sign_type are not included. The dates appear as plain decimal longs.
     */
    protected static String getPurchaseSignSn(PtReceipt receipt){ 
    	 String sn = "count="+receipt.getCount();
         sn += "&currency="+receipt.getCurrency();
         sn += "&gamer_id="+receipt.getGamerId();
         sn += "&generate_date="+receipt.getGenerateDate();
         sn += "&price="+receipt.getPrice();
         sn += "&product_id="+receipt.getProductId();
         sn += "&purchase_date="+receipt.getPurchaseDate();
         sn += "&status="+receipt.getStatus();
         sn += "&uuid="+receipt.getUuid();
		return sn ;
    }
    

    
    /**
     * Returns null if the text is not a JSON object or any of the eleven keys is missing or cannot
     * be converted; the JSONException is printed, not passed on.
     */
    protected static PtReceipt getReceiptFromJson(String json){
    	
    	PtReceipt receipt = null;
      try {
		String    product_id_t, currency_t, uuid_t, gamer_id_t, sign_type_t, sign_t ; 
		int price_t, count_t, status_t ; 
		long         purchase_date_t, genrate_date_t; 
		
		JSONObject jsonObject = new JSONObject(json);
			
		{
			// getString converts non-string values to their text, so a numeric product_id of 42
			// becomes "42".
			product_id_t = jsonObject.getString("product_id"); 
			currency_t = jsonObject.getString("currency"); 
			price_t = jsonObject.getInt("price"); 
			count_t = jsonObject.getInt("count"); 
			// getLong also accepts numeric strings, so "1700" and 1700 give the same date value.
			purchase_date_t = jsonObject.getLong("purchase_date"); 
			genrate_date_t = jsonObject.getLong("generate_date"); 
			status_t = jsonObject.getInt("status"); 
			uuid_t = jsonObject.getString("uuid"); 
			gamer_id_t = jsonObject.getString("gamer_id"); 
			sign_type_t = jsonObject.getString("sign_type"); 
			sign_t = jsonObject.getString("sign"); 
			
		  receipt = new PtReceipt(product_id_t, currency_t, price_t, count_t, purchase_date_t, genrate_date_t, uuid_t, gamer_id_t, status_t, sign_type_t, sign_t);
		  
		}
      } catch (JSONException e) {
		e.printStackTrace();
       }
      return receipt ;
    }
    
	 public String getProductId(){
		 return product_id;
	 }
	 
	 public  String   getCurrency(){
	     return currency;	
	 } 
	 
	 public int    getPrice(){
		 return price;
	 } 
	 
	 public int    getCount(){
	       return count;	
	 } 
	 
	 public long    getPurchaseDate (){
		 return purchase_date;
	 }
	 public long    getGenerateDate(){
		 return generate_date;
	 }
	 
	 public String     getUuid(){
		 return uuid;
	 } 
	 
	 public String     getGamerId(){
		 return gamer_id;
	 } 
	 
	 public int    getStatus(){
		 return status;
	 }
	 
	 public String     getSignType(){
		 return sign_type;
	 }
	 
	 public String     getSign (){
		 return sign;
	 }
	 
}
