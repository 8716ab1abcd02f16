/*
 * Models one purchase record with its signature, parsed in bulk from a JSON array.
 * getPurchaseListFromJson turns each array element into an order, and getUserOrderSignSn rebuilds
 * the text that each order's sign is meant to cover from the unsigned fields. The no-argument
 * constructor leaves every field at its default (null or zero), so its getters return those until
 * the package assigns values.
 */
package com.talsavia.pdk.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtUserOrder {

	String product_id;
	
	String currency;
	
	int price;
	
	int count;
	
	long purchase_date;
	
	long generate_date;
	
	String uuid;
	
	String gamer_id;
	
	String sign;
	
	String sign_type;
	
	public PtUserOrder() {
		super();
	}

	public PtUserOrder(String product_id, String currency, int price,
			int count, long purchase_date, long generate_date, String uuid,
			String gamer_id, String sign, String sign_type) {
		super();
		this.product_id = product_id;
		this.currency = currency;
		this.price = price;
		this.count = count;
		this.purchase_date = purchase_date;
		this.generate_date = generate_date;
		this.uuid = uuid;
		this.gamer_id = gamer_id;
		this.sign = sign;
		this.sign_type = sign_type;
	}

	/**
	 * Returns a raw list holding PtUserOrder objects. An empty array gives an empty list. Since
	 * the JSONException is caught outside the loop, a malformed element or a missing key stops
	 * parsing and returns only the orders added before it, while unparseable input returns an
	 * empty list, never null.
	 */
	public static ArrayList getPurchaseListFromJson(String json) {

		ArrayList result = new ArrayList();
		try {

			JSONArray jsonArray = new JSONArray(json);
			// The loop bound takes the name count, so the per-order count field is read into
			// count2 below.
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				String product_id = jsonObject.getString("product_id");
				String currency = jsonObject.getString("currency");
				int price = jsonObject.getInt("price");
				int count2 = jsonObject.getInt("count");
				long purchase_date = jsonObject.getLong("purchase_date");
				long generate_date = jsonObject.getLong("generate_date");
				String uuid = jsonObject.getString("uuid");
				String gamer_id = jsonObject.getString("gamer_id");
				String sign = jsonObject.getString("sign");
				String signType = jsonObject.getString("sign_type");
				
				PtUserOrder userOrder = new PtUserOrder(product_id, currency, price, count2, purchase_date, generate_date, uuid, gamer_id, sign, signType);
				
				result.add(userOrder);
				

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Concatenates the eight unsigned fields in alphabetical key order, leaving out sign and
	 * sign_type; count 1, currency "USD", gamer_id "g", generate_date 100, price 99, product_id
	 * "p", purchase_date 200, uuid "u" give
	 * "count=1&currency=USD&gamer_id=g&generate_date=100&price=99&product_id=p&purchase_date=200&uuid=u".
	 * Values are not encoded, so an "&" or "=" inside a value makes the result ambiguous.
	 */
	protected static String getUserOrderSignSn(PtUserOrder userOrder) {

		String result = "count=" + userOrder.getCount();
		result += "&currency=" + userOrder.getCurrency();
		result += "&gamer_id=" + userOrder.getGamerId();
		result += "&generate_date=" + userOrder.getGenerateDate();
		result += "&price=" + userOrder.getPrice();
		result += "&product_id=" + userOrder.getProductId();
		result += "&purchase_date=" + userOrder.getPurchaseDate();
		result += "&uuid=" + userOrder.getUuid();

		return result;

	}

	public int getCount() {
		return count;
	}

	public String getCurrency() {
		return currency;
	}

	public String getGamerId() {
		return gamer_id;
	}

	public long getGenerateDate() {
		return generate_date;
	}

	public int getPrice() {
		return price;
	}

	public String getProductId() {
		return product_id;
	}

	public long getPurchaseDate() {
		return purchase_date;
	}

	public String getSign() {
		return sign;
	}

	public String getSignType() {
		return sign_type;
	}

	public String getUuid() {
		return uuid;
	}

}
