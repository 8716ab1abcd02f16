/*
 * Runs on a thread started by PtFacade.requestReceipteList. It fetches the user's order list and
 * checks each order's RSA signature against VERIFYKEY. Each verified order becomes a PtReceipt,
 * and the list goes to onSuccess. Only a 200 status gets its own branch, so a 400 falls to the
 * default branch and is reported with its reason phrase instead of a parsed error body.
 */
package com.talsavia.pdk.api;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class PtReceiptListRunnable extends PtRequestRunnable {

	private ApiListener listener;
	private PtUerOrderRequest request;
	final PtFacade facade;
	PtReceiptListRunnable(PtFacade facade,PtUerOrderRequest request, ApiListener listener) {
		super(request, listener);
		this.facade= facade;
		this.request = request;
		this.listener = listener;
	}

	void doRun() {
		String url = PtApiManager.getReceipteListApi(request.getApp(), request.getToken(), request.getSerial(),
				request.getSign(), request.getSign_type(), String.valueOf(request.getVersion()));
		Debug.d("PtFacade getProductListApi:"+url);
		HttpClient client = PtNetManager.getHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpget);
			StatusLine sl = response.getStatusLine();
			int statusCode = sl.getStatusCode();
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			Debug.d("TestRunnable statusCode:" + statusCode);
			String json = null;
			if (in != null)
				json = facade.readJsonFromIoStream(in);
			switch (statusCode) {
			case PtNetStatus.OK:
				if (json != null) {
					ArrayList<PtUserOrder> originorderList = PtUserOrder.getPurchaseListFromJson(json);
					ArrayList<PtReceipt> receiptList = new ArrayList<PtReceipt>();
					// Each order is checked on its own. For example, with three orders where only
					// the second fails verification, a list of two receipts is delivered.
					for (int i = 0; i < originorderList.size(); i++) {
						PtUserOrder order = originorderList.get(i);
						String sign_verify = PtUserOrder.getUserOrderSignSn(order);
						Debug.d("PtFacade PtReceiptListRunnable verifyData :" + sign_verify);
						boolean verifyResult = false;
						verifyResult = RSAUtils.verify(sign_verify.getBytes(), PtFacade.VERIFYKEY, order.getSign());
						if (verifyResult) {
							Debug.d("PtFacade PtReceiptListRunnable verify sucess");
							// Status 2 is fixed here, the same value that PtReceiptRunnable treats
							// as final success.
							PtReceipt receipte = new PtReceipt(order.getProductId(), order.getCurrency(), order.getPrice(), order.getCount(),
									order.getPurchaseDate(), order.getGenerateDate(), order.getUuid(), order.getGamerId(), 2, 
									order.getSignType(), order.getSign());
							receiptList.add(receipte);
						} else {
							Debug.d("PtFacade PtReceiptListRunnable verify failed");
						}
					}
					// Called only when at least one order verified. An empty or fully rejected
					// list gives no callback.
					if (receiptList.size() > 0 && listener != null) {
						Debug.d("PtFacade PtReceiptListRunnable product list size is   :" + receiptList.size());
						listener.onSuccess(receiptList);
					}
				}
				break;
			default:
				if (listener != null)
					listener.onFailure(statusCode, sl.getReasonPhrase(), null);
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions, parse errors included, are reported with the code 404.
			if (listener != null)
				listener.onFailure(404, "exception message is :" + e.getMessage(), null);
		}

	}

}
