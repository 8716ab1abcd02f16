/*
 * Holds a signed user identity parsed from JSON and passes it between Android components as a
 * Parcelable. getUserFromJson builds instances, getUserSignSn rebuilds the string that the stored
 * sign covers, and writeToParcel fixes the field order that CREATOR must read back in.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PtUser implements Parcelable {
	
	
	private String uuid;

	private String user_name;

	private String sign;

	private String sign_type;
	
    


	PtUser(String uuid, String user_name, String sign, String sign_type) {
		
		this.uuid = uuid;
		this.user_name = user_name;
		this.sign = sign;
		this.sign_type = sign_type;
	}

	/**
	 * Returns null when the text is not valid JSON or any of the four keys is absent, because
	 * getString throws JSONException and it is caught here; callers must check for null.
	 */
	protected static PtUser getUserFromJson(String json) {

		PtUser user = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String uuid = jsonObject.getString("uuid");
			String username = jsonObject.getString("user_name");
			String signType = jsonObject.getString("sign_type");
			String sign = jsonObject.getString("sign");

			user = new PtUser(uuid, username, sign, signType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Only user_name and uuid are covered, in that order; name "bob" and uuid "42" give
	 * "user_name=bob&uuid=42". A null user throws NullPointerException.
	 */
	protected static String getUserSignSn(PtUser user) {
		String result = "user_name=" + user.getUserName();
		result += "&uuid=" + user.getUuid();

		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected String getSign() {
		return sign;
	}

	protected String getSignType() {
		return sign_type;
	}

	public String getUserName() {
		return user_name;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Writes uuid, user_name, sign, sign_type in this order; reading must follow the same sequence
	 * or fields swap.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeString(user_name);
		dest.writeString(sign);
		dest.writeString(sign_type);

	}

	 public static final Parcelable.Creator CREATOR = new PtUserCreator();
}
