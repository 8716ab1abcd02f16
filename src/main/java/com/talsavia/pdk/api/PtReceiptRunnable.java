/*
 * Polls the status of one order. Each run makes one signed GET, verifies the returned receipt with
 * VERIFYKEY and acts on its status. Status 1 sleeps five seconds on this thread and then calls
 * facade.requestReceipts, which starts a new thread with a fresh PtReceiptRunnable. Polling
 * therefore goes on as a chain of threads until the status changes, a request fails or shutdown
 * sets breakQueryFlag. Status 2 removes the payment dialog and passes the receipt to onSuccess.
 */
package com.talsavia.pdk.api;

import android.os.Bundle;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/*** 
 * 查询订单指令
 *
 */
class PtReceiptRunnable  extends PtRequestRunnable {
	private PtOrderQueryRequest purchaseQueryRequest;
	private OnReadyListener listener;
	final PtFacade facade;
	PtReceiptRunnable(PtFacade facade,PtOrderQueryRequest purchaseQueryRequest,OnReadyListener listener) {
		super(purchaseQueryRequest, listener);
		this.facade= facade;
		this.purchaseQueryRequest = purchaseQueryRequest;
		this.listener = listener;
	}

	void doRun() {
	//订单查询api接口
		String url = PtApiManager.getProductQueryApi(purchaseQueryRequest.getApp(), purchaseQueryRequest.getToken(),
				purchaseQueryRequest.getOrder(), purchaseQueryRequest.getVersion(), purchaseQueryRequest.getSerial(),
				purchaseQueryRequest.getSign(), purchaseQueryRequest.getSign_type());
		
		Debug.d("PtFacade getProductQueryApi:"+url);
		//初始化client
		HttpClient client = PtNetManager.getHttpClient();
		//初始化httprequest
		HttpGet httpget = new HttpGet(url);
		try {
			
		HttpResponse response = client.execute(httpget);
			StatusLine sl = response.getStatusLine();
			int statusCode = sl.getStatusCode();
			Debug.d("PtReceiptRunnable statusCode:" + statusCode);
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			String json = null;
			if (in != null)
				json = facade.readJsonFromIoStream(in);
			// The else paired with the json null check logs its message when the body is missing.
			switch (statusCode) {
				case PtNetStatus.OK:
					if (json != null) {
						PtReceipt receipte = PtReceipt.getReceiptFromJson(json);
						Debug.d("get receipte from json:"+receipte.getStatus());
						String sign_verify = PtReceipt.getPurchaseSignSn(receipte);
						boolean verifyResult = false;
						verifyResult = RSAUtils.verify(sign_verify.getBytes(), PtFacade.VERIFYKEY, receipte.getSign());
						if (verifyResult) {
							Debug.d("PtFacade PtReceiptRunnable verify sucess ");
							int payResult = receipte.getStatus();
							Debug.d("PtFacade payResult: " + payResult);
							switch (payResult) {
							case 1:
								// The flag is read only after the sleep. A shutdown during the
								// sleep stops the next poll, but this thread still waits out its
								// five seconds. For example, status 1 at t = 0 gives the next
								// request at about t = 5 s.
								Thread.sleep(5 * 1000);
								if (!facade.breakQueryFlag)
									facade.requestReceipts(purchaseQueryRequest.getApp(), purchaseQueryRequest.getOrder(),
											purchaseQueryRequest.getVersion(), listener);
								break;
							case 2:
								facade.hide();
								if(listener != null){
									listener.onSuccess(receipte);
								}
								break;
							// Any other status ends polling without a callback.
							default:
								break;

							}
						}
					} else {
						Debug.d("PtFacade PtReceiptRunnable verify failure ");
					}
					break;
			case PtNetStatus.BAD_REQUEST:
				if (json != null) {
					PtBadRequestJson badRequestJson = PtBadRequestJson.getFromJson(json);
					Bundle bundle = new Bundle();
					bundle.putString("err_code", badRequestJson.getErr_code());
					bundle.putString("err_desc", badRequestJson.getErr_desc());
					bundle.putLong("request_date", (long) badRequestJson.getRequest_data());
					bundle.putString("sign_type", badRequestJson.getSign_type());
					bundle.putString("sign", badRequestJson.getSign());
					// The listener is used here without a null check. onReady(2) follows, even
					// when the body was null.
					listener.onFailure(statusCode, badRequestJson.getErr_desc(), bundle);
				}
				if (listener != null) {
					listener.onReady(2);
				}
				break;
			default:
				// 其他状态码同样回调失败
				if (listener != null) {
					listener.onFailure(statusCode, sl.getReasonPhrase(), null);
					listener.onReady(2);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				// Here onReady comes before onFailure, the reverse of the other branches. An
				// InterruptedException from the sleep also lands in this catch.
				listener.onReady(2);
			}
			Debug.d("PtFacade PtReceiptRunnable catch exception:");
			if (listener != null){
				// The raw exception message is passed without the prefix that the other runnables
				// add.
				listener.onFailure(404, e.getMessage(), null);
			}
		}
		
	}

}
