/*
 * Runs on a thread started by PtFacade.requestProductList. It builds a signed GET URL from the
 * request, fetches it with the client from PtNetManager and turns the response into listener
 * callbacks. A 200 body is parsed into a list of PtProduct that is passed to onSuccess. A 400 body
 * is unpacked into a Bundle for onFailure, and any other status or exception also goes to
 * onFailure.
 */
package com.talsavia.pdk.api;

import android.os.Bundle;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class PtProductListRunnable extends PtRequestRunnable {
	private ApiListener listener;
	private PtProductRequest request;
final PtFacade facade;

	PtProductListRunnable(PtFacade facade,PtProductRequest request, ApiListener listener) {
		super(request, listener);
		this.facade= facade;
		this.listener = listener;
		this.request = request;
	}

	void doRun() {
		String url = PtApiManager.getProductListApi(request.getApp(), request.getProducts(), request.getToken(),
				request.getSerial(), request.getVersion(), request.getSign(), request.getSign_type());
		Debug.d("PtFacade getProductListApi:"+url);
		HttpClient client = PtNetManager.getHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpget);
			StatusLine sl = response.getStatusLine();
			int statusCode = sl.getStatusCode();
			HttpEntity entity = response.getEntity();
			// If the content stream is null, json stays null and neither the OK branch nor the 400
			// branch makes a callback.
			InputStream in = entity.getContent();
			Debug.d("TestRunnable statusCode:" + statusCode );
			String json = null;
			if (in != null)
				json = facade.readJsonFromIoStream(in);
			switch (statusCode) {
			case PtNetStatus.OK:
				if (json != null) {
					Debug.d("TestRunnable json:" + json);
					ArrayList<PtProduct> productList = PtProduct.getProductListFromJson(json);
					// An empty list gives no callback.
					if (productList.size() > 0) {
						if (listener != null) {
							listener.onSuccess(productList);
						}
					}
					Debug.d("PtFacade PtProductListRunnable productList.size():"+productList.size());
				}
				break;
			// The listener is used here without a null check. The request_data value is stored as
			// a long under the key "request_date".
			case PtNetStatus.BAD_REQUEST:
				if (json != null) {
					PtBadRequestJson badRequestJson = PtBadRequestJson.getFromJson(json);
					Bundle bundle = new Bundle();
					bundle.putString("err_code", badRequestJson.getErr_code());
					bundle.putString("err_desc", badRequestJson.getErr_desc());
					bundle.putLong("request_date", (long) badRequestJson.getRequest_data());
					bundle.putString("sign_type", badRequestJson.getSign_type());
					bundle.putString("sign", badRequestJson.getSign());
					listener.onFailure(statusCode, badRequestJson.getErr_desc(), bundle);
				}
				break;
			default:
				if (listener != null)
					listener.onFailure(statusCode, sl.getReasonPhrase(), null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception is reported with the code 404 and a prefixed message.
			if (listener != null)
				listener.onFailure(404, "exception message is :" + e.getMessage(), null);
		}

	}

}
