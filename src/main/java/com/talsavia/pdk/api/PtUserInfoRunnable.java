/*
 * Runs on a thread started by PtFacade.requestUserInfo and maps one GET response to listener
 * callbacks. On 200 the body is parsed into a PtUser and its signature is checked: a verified user
 * goes to onSuccess and a failed check goes to onFailure with the same status code. A 400 body is
 * unpacked into a Bundle. Any other status, and every exception, goes to onFailure.
 */
package com.talsavia.pdk.api;

import android.os.Bundle;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class PtUserInfoRunnable extends PtRequestRunnable {

	private PtUserRequest userrequest;
	private ApiListener listener;
	final PtFacade facade;

	PtUserInfoRunnable(PtFacade facade,PtUserRequest userrequest, ApiListener listener) {
		super(userrequest, listener);
		this.facade= facade;
		this.userrequest = userrequest;
		this.listener = listener;
	}

	/**
	 * Fetches the user profile with a signed GET. The user reaches listener only after its signature
	 * verifies with VERIFYKEY.
	 */
	void doRun() {
		String url = PtApiManager.getUserInfoApi(userrequest.getApp(), userrequest.getToken(), userrequest.getSerial(),
				userrequest.getVersion(), userrequest.getSign(), userrequest.getSign_type());
		Debug.d("PtFacade getUserInfoApi:   "+url);
		HttpClient client = PtNetManager.getHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpget);
			StatusLine sl = response.getStatusLine();
			int statusCode = sl.getStatusCode();
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			// The body is read before in is checked for null. readJsonFromIoStream catches the
			// resulting exception and returns an empty string, and the OK branch then skips
			// parsing because in is null.
			String json = facade.readJsonFromIoStream(in);
			Debug.d("PtFacadePtUserInfoRunnable statusCode:" + statusCode);
			switch (statusCode) {
			case PtNetStatus.OK:
				if (in != null) {
					// When PtUser.getUserFromJson returns null, the getters below throw and the
					// catch reports a 404.
					PtUser user = PtUser.getUserFromJson(json);
					Debug.d(" get user from response :"+user.getUuid()+" ;"+user.getUserName()+" ;"+user.getSignType()+" ; "+user.getSign());
					String verifyData_rsa = PtUser.getUserSignSn(user);
					boolean verifyResult = false;
					verifyResult = RSAUtils.verify(verifyData_rsa.getBytes(), PtFacade.VERIFYKEY, user.getSign());
					if (verifyResult) {
						Debug.d("PtFacade PtUserInfoRunnable verify sucess");
						// onSuccess and the onFailure below are called without a null check on the
						// listener, unlike the default branch.
						listener.onSuccess(user);
					} else {
						// A reply that fails verification is reported as a failure.
						Debug.d("PtFacade PtUserInfoRunnable verify failure");
						listener.onFailure(statusCode, "verify failure", null);
					}
				}
				break;
			case PtNetStatus.BAD_REQUEST:
				//   不合法请求返回错误值
				if (json != null) {
					// Bundle keys match those built by PtProductListRunnable and
					// PtReceiptRunnable. The request_data value is stored as a long under the key
					// "request_date".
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
			Debug.d("PtFacade PtUserInfoRunnable catch exception:");
			// Every exception is reported with the code 404 and a prefixed message.
			if (listener != null)
				listener.onFailure(404, "exception message is :" + e.getMessage(), null);
		}

	}

}
