/*
 * A process-wide singleton that signs and dispatches the store's HTTP requests and manages the
 * overlay views shown during a purchase. init must run first, because it sets the Activity, the
 * context and the RSA keys that the request methods read. Each request method gathers the package
 * name, version code, device serial and token, builds a sign string, signs it with SIGNKEY and
 * hands a request object to a runnable on a new thread. For a purchase, a Timer-animated loading
 * overlay is shown while RequestPurchaseRunnable works, then swapped for the payment dialog, and
 * receipt polling starts; shutdown stops that polling through breakQueryFlag.
 */
package com.talsavia.pdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class PtFacade {
	private static final String TAG = "PtFacade";
	
	private Context context;
	Activity activity;
	
	/**
	 * Created eagerly. The constructor is package-private, so code outside this package reaches
	 * the object only through getInstance.
	 */
	private static PtFacade instance = new PtFacade();
	private AlertDialog dialog = null;

	private String developerId;
	/**
	 * The keys are static, so each init call replaces them process-wide. VERIFYKEY is
	 * package-visible so the runnables can check response signatures with it.
	 */
	private static String SIGNKEY = null;
	static String VERIFYKEY = null;

	private static String packageName = null;
	private int versionCode = 0;
	WindowManager windowmanager = null;
	PtDialogView dialogView = null; 
	PtDialogViewLoading loadingView = null;
	private PtDialogThread dialogThread = null;
	
	
	/**
	 * Clears breakQueryFlag so that receipt polling stopped by an earlier shutdown can run again.
	 */
	public void init(Activity activity, String pdkId, String sign_key, String verify_key) {
		this.activity = activity;
		context = activity;
		developerId = pdkId;
		SIGNKEY = sign_key;
		VERIFYKEY = verify_key;
		breakQueryFlag = false;
	}

	public boolean isInitialized() {
		return context != null;
	}

	public static PtFacade getInstance() {
		return instance;
	}

	PtFacade() {
		Debug.d(TAG, " PtFacade construct");
	}

	/**
	 * Returns the cached packageName when set; otherwise it asks PackageManager about the
	 * context's own package. It returns null if that lookup throws NameNotFoundException. The
	 * context must be non-null, which means after init and before shutdown.
	 */
	private String getPackageName() {
		String app  =null ;
		if(packageName!=null){
			app = packageName;
		}else{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
				try {
					pi = pm.getPackageInfo(context.getPackageName(), 0);
					app = pi.packageName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
		}
		return app;
	}

	/**
	 * A value of 0 means "not cached", so it falls through to PackageManager. It returns 0 when
	 * the lookup fails.
	 */
	private int getVersionCode() {	
		int versionCode = 0 ;
		if(this.versionCode!=0){
			versionCode = this.versionCode;
		}else{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(context.getPackageName(), 0);
				versionCode = pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		return versionCode;
	}

	/**
	 * Lines are appended without separators, so newlines in the body are dropped. Any exception is
	 * printed and whatever was read so far is returned, possibly an empty string; the result is
	 * never null.
	 */
	final String readJsonFromIoStream(InputStream in) {
		StringBuffer json = new StringBuffer();
		try {

			Reader reader = new InputStreamReader(in, "utf-8");
			BufferedReader br = new BufferedReader(reader);
			String inline = "";
			while ((inline = br.readLine()) != null) {
				json.append(inline);
			}
			reader.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debug.d("PtFacade readJsonFromIoStream() json:" + json.toString());
		return json.toString();
	}

	/**
	 * Each call starts a new, unpooled thread and keeps no handle to it.
	 */
	private void runRequest(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.start();

	}

	
	/**
	 * The loading overlay goes up before any network work. For that reason the failure paths of
	 * RequestPurchaseRunnable call dismissLoading.
	 */
	public void requestPurchase(PtProduct product,int count, OnReadyListener listener) {
		Debug.d("PtFacade requestPurchase ;product:"+product.getProductId()+" ;count:"+count);
		addLoading();
		String app = getPackageName();
		int version = getVersionCode();
		Debug.d(TAG, " app:"+app+" ;version:"+version);
		String timestamp = String.valueOf(System.currentTimeMillis());
		String serial = PtSerial.getInstance(context).getDeviceSerial();
		// The token comes from the upper-cased serial, the same way in every request method here.
		String token = PtToken.getToken(serial.toUpperCase());
		String signSn = PtOrderCreatRequest.getPurchaseCreateSignSn(app, count, product.getProductId(), serial, timestamp, token, String.valueOf(version));
		try {
			// If signing throws, the exception is printed and signSn keeps the unsigned text,
			// which is then sent.
			signSn = RSAUtils.sign(signSn.getBytes(), SIGNKEY);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		Debug.d("PtFacaderequestPurchase : serial = " + serial + " ;token = " + token +" ;timestamp = "+timestamp+ " ;sign" + signSn);
		PtOrderCreatRequest request = new PtOrderCreatRequest(app, token, product.getProductId(), count, String.valueOf(version),
				timestamp, serial, signSn,"rsa");
		
		runRequest(new RequestPurchaseRunnable(this,request,product,listener));
	}
	
	/**
	 * Same sign-then-dispatch pattern, with the version passed as an int.
	 */
	public void requestReceipteList(ApiListener listener){
		String app = getPackageName();
		int version = getVersionCode();
		String serial = PtSerial.getInstance(context).getDeviceSerial();
		String token = PtToken.getToken(serial.toUpperCase());
		String signSn = PtUerOrderRequest.getSignSn(app, serial, token, version);
		try {
			signSn = RSAUtils.sign(signSn.getBytes(), SIGNKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PtUerOrderRequest request = new PtUerOrderRequest(app, serial, token, version, signSn,"rsa");
		runRequest(new PtReceiptListRunnable(this,request, listener));
	}

	public void requestProductList(String pdkId, ApiListener listener) {
		String app = getPackageName();
		int version = getVersionCode();
		String serial = PtSerial.getInstance(context).getDeviceSerial();
		String token = PtToken.getToken(serial.toUpperCase());
		String signSn = PtProductRequest.getSignSn(app, pdkId, serial, token, version);
		try {
			signSn = RSAUtils.sign(signSn.getBytes(), SIGNKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debug.d(TAG, "requestReceipts : serial = " + serial + " ;token = " + token + " ;sign:" + signSn);
		PtProductRequest request = new PtProductRequest(app, pdkId, serial, version, signSn,"rsa",token);
		
		
		runRequest(new PtProductListRunnable(this,request,listener));
	}

	/**
	 * app, order and version come from the caller rather than a lookup, because PtReceiptRunnable
	 * re-enters this method with the values of an existing order.
	 */
	public void requestReceipts(String app, String order, String version, OnReadyListener listener) {
		Debug.d(TAG, " requestReceipts  app:"+app+"  ;order:"+order+" ;version:"+version);
		String serial = PtSerial.getInstance(context).getDeviceSerial();
		String token = PtToken.getToken(serial.toUpperCase());
		String signSn = PtOrderQueryRequest.getPurchaseQuerySignSn(app, order, serial, token, version);
		try {
			signSn = RSAUtils.sign(signSn.getBytes(), SIGNKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debug.d(TAG, "requestReceipts : serial = " + serial + " ;token = " + token + " ;sign:" + signSn);
		PtOrderQueryRequest request = new PtOrderQueryRequest(app, order, version, serial, signSn,"rsa",token);
		runRequest(new PtReceiptRunnable(this,request,listener));
	}

	public void requestUserInfo(ApiListener listener) {
		String app = getPackageName();
		int version = getVersionCode();
		String serial = PtSerial.getInstance(context).getDeviceSerial();
		String token = PtToken.getToken(serial.toUpperCase());
		String signSn = PtUserRequest.getUserSignSn(app, serial, token, String.valueOf(version));
		String signrst = null;
		try {
			// Unlike the other request methods, a signing failure here leaves signrst null rather
			// than holding the unsigned text.
			signrst = RSAUtils.sign(signSn.getBytes(), SIGNKEY);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		Debug.d("PtFacaderequestUserInfo : serial = " + serial + " ;token = " + token  + " ;signrst"+signrst);
		PtUserRequest request = new PtUserRequest(app,  token,serial, String.valueOf(version), signrst,"rsa");
		runRequest(new PtUserInfoRunnable(this,request,listener));
	}

	public void setDebugMode(boolean debug) {
		Debug.setDebugMode(debug);
	}

	/**
	 * Clearing context makes isInitialized return false. breakQueryFlag stops receipt polling
	 * before its next request. dismissLoading must run before windowmanager is nulled, because it
	 * needs windowmanager for removeView.
	 */
	public void shutdown() {
		if (context != null) {
			context = null;
		}
		breakQueryFlag = true;
		dismissLoading();
		if(windowmanager!=null){
			windowmanager = null;
		}
	}

	/**
	 * Read by PtReceiptRunnable between polls. shutdown sets it to true, init clears it.
	 */
	boolean breakQueryFlag = false;	
	
	/**
	 * Starts the dialog thread and then the first receipt query on another thread. The two run
	 * concurrently, and this method does not wait for the view to be added.
	 */
	final synchronized void showDialog(String app, String order, String version, PtProduct mProduct,  int count, Bitmap bitmap,OnReadyListener listener) {
				Debug.d("PtFacade showDialog before view thread ");
				dialogThread = new PtDialogThread(this,bitmap,mProduct,count,listener);
				dialogThread.start();
				Debug.d("PtFacade showDialog after view thread ");
				requestReceipts(app,order,version,listener);
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Returns null when an IOException occurs. A non-HTTPS URL fails the HttpsURLConnection cast
	 * with a ClassCastException, which is not caught here and reaches the caller.
	 */
	final InputStream getImageStream(String url) {
		InputStream inputStream = null;
		URL imageUrl = null;
		try {
			imageUrl = new URL(url);
			HttpsURLConnection conn = (HttpsURLConnection) imageUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "text/xml");
			inputStream = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * Does nothing when either reference is null, so repeated calls are harmless.
	 */
	protected void hide() {
		if(windowmanager != null && dialogView != null){
			windowmanager.removeView(dialogView);
			dialogView = null;
		}
	}
	
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves each key event unconsumed.
			return false;
		}
		
	};

	Timer timer = null;
	/**
	 * The view is created on a new Looper thread while updateLoading starts the timer at once.
	 * Early ticks can find loadingView still null and skip until the thread creates it.
	 */
	protected void addLoading() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// startTime is set inside the new thread, so the 60-second timeout counts from
				// when that thread runs.
				startTime = System.currentTimeMillis();
				Looper.prepare();
				windowmanager = (WindowManager) PtFacade.this.activity.getSystemService(Context.WINDOW_SERVICE); //获取WindowManager 
			    WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();  
				mParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			 	mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			 	mParams.alpha = 0.99f;
				Display display = windowmanager.getDefaultDisplay();
				loadingView = new PtDialogViewLoading(PtFacade.this.activity,display);
				windowmanager.addView(loadingView, mParams); 
				Looper.loop();
			}
		}).start();
		
		updateLoading();
	}
	int loadingFrame = 0;
	long startTime = 0L;
	/**
	 * 60 000 ms. RequestPurchaseRunnable reads it for its own timeout too.
	 */
	long timeOutLong = 60*1000;
	protected void updateLoading() {
		// A daemon timer that first fires after 300 ms and then every 300 ms.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(loadingView != null){
					if(windowmanager != null){
						if(System.currentTimeMillis()-startTime > timeOutLong ){
							dismissLoading();
						}else{
							// Frames cycle 1 through 6. From 0 the ticks give 1, 2, 3, 4, 5, 6 and
							// then 1 again.
							if(loadingFrame < 6){
								loadingFrame ++;
							}else{
							loadingFrame = 1;
							}
							loadingView.setImgCount(loadingFrame);
							// postInvalidate is used because the timer thread is not the view's
							// thread.
							loadingView.postInvalidate();																		
						}
					}
				}
			}
		}, 300, 300);
	}
	
	/**
	 * Resetting loadingFrame to 0 makes the next overlay start at frame 1. The timer is cancelled
	 * even when no view was attached.
	 */
	protected void dismissLoading() {
		if(windowmanager != null && loadingView != null){
			windowmanager.removeView(loadingView);
			loadingFrame=0;
			loadingView = null;
		}
		if(timer != null){
			timer.cancel();
		}
	}

	/**
	 * Decodes an image from the app's assets and returns null on IOException.
	 */
	protected Bitmap loadBitmapByName(String name) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeStream(context.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/*** 
	 * 购买请求
	 */
	public static class RequestPurchaseRunnable extends PtRequestRunnable {
		private PtOrderCreatRequest purchaseCreateRequest;
		private PtProduct product;
		private OnReadyListener listener;
		final PtFacade facade;
		/**
		 * Creating the timer and startTime here makes the timeout count from construction, before
		 * the request thread runs.
		 */
		public RequestPurchaseRunnable(PtFacade facade,PtOrderCreatRequest purchaseCreateRequest,PtProduct product,OnReadyListener listener) {
			super(purchaseCreateRequest, listener);
			this.facade= facade;
			this.purchaseCreateRequest = purchaseCreateRequest;
			this.product = product;
			this.listener = listener;
			timer = new Timer();
			startTime = System.currentTimeMillis();
		}
		
		
		private Timer timer = null;
		boolean timeOutFlage = false;
		long startTime = 0L;
		
		
		@Override
		void doRun() {
			// 超时查询定时器
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (System.currentTimeMillis() - startTime > facade.timeOutLong) {
						timeOutFlage = true;
					}
				}
			}, 300, 200);
			
			
			
			
			// 获得购买请求的api接口
			HttpEntity entity = PtApiManager.getProductRequestApi(purchaseCreateRequest.getApp(),
					purchaseCreateRequest.getToken(), purchaseCreateRequest.getProduct(),
					purchaseCreateRequest.getCount(), purchaseCreateRequest.getVersion(),
					purchaseCreateRequest.getTimestamp(), purchaseCreateRequest.getSerial(),
					purchaseCreateRequest.getSign(), purchaseCreateRequest.getSign_type());
			HttpClient client = PtNetManager.getHttpClient();
			HttpPost httppost = new HttpPost("https://play.store-api.example/api/v1/order/create/?");
			httppost.setEntity(entity);
			try {
				HttpResponse response = client.execute(httppost);
				StatusLine sl = response.getStatusLine();
				int statusCode = sl.getStatusCode();
				HttpEntity responseEntity = response.getEntity();
				InputStream in = responseEntity.getContent();
				String json = null;
				if (in != null)
					json = facade.readJsonFromIoStream(in);
				Debug.d(PtFacade.TAG, " RequestPurchaseRunnable requst url " + httppost.getURI().toString() + "  ; statusCode"
						+ statusCode + " ; json:" + json);
				// On OK, the dialog appears only when the signature verifies and the image stream
				// opens. Otherwise no listener callback is made and the loading overlay is left
				// for the facade's own timeout to clear.
				switch (statusCode) {
				case PtNetStatus.OK:
					if (json != null) {
						PtOrder purchase = PtOrder.getPurchaseFromJson(json);
						Debug.d(PtFacade.TAG, " get purchase from response :getPay_url: " + purchase.getPayUrl());
						String sign_verify = PtOrder.getPurchaseSignSn(purchase);
						boolean verifyResult = false;
						// Checks the server's sign against a string rebuilt from the parsed order
						// fields, using VERIFYKEY.
						verifyResult = RSAUtils.verify(sign_verify.getBytes(), PtFacade.VERIFYKEY, purchase.getSign());
						if (verifyResult) {
							Debug.d("PtFacade RequestPurchaseRunnable verify sucess ");
							InputStream inputStream = facade.getImageStream(purchase.getPayUrl());
							if (inputStream != null) {
								if(timeOutFlage){
									timer.cancel();
								}else{
									facade.dismissLoading();
									facade.showDialog(purchaseCreateRequest.getApp(), purchase.getOrder(), purchaseCreateRequest.getVersion(), product, 
											purchaseCreateRequest.getCount(), BitmapFactory.decodeStream(inputStream),listener);
								}
							}
						} else {
							Debug.d("PtFacade RequestPurchaseRunnable verify failure ");
						}
					}
					break;
				case PtNetStatus.BAD_REQUEST: {
					// The overlay is removed before parsing. onFailure is called only when the
					// body parses, and the listener is used here without a null check.
					facade.dismissLoading();
					//   不合法请求返回错误值   
					if (json != null) {
						PtBadRequestJson badRequestJson = PtBadRequestJson.getFromJson(json);
						if(badRequestJson != null){
							Bundle bundle = new Bundle();
							bundle.putString("err_desc", badRequestJson.getErr_desc());
							bundle.putString("error", badRequestJson.getError());
							listener.onFailure(statusCode, badRequestJson.getErr_desc(), bundle);
						}
					}
					break;
				}
				// Any other status removes the overlay and is reported with its code.
				default: {
					facade.dismissLoading();
					if (listener != null)
						listener.onFailure(statusCode, sl.getReasonPhrase(), null);
					break;
				}

				}
			} catch (Exception e) {
				facade.dismissLoading();
				e.printStackTrace();
				Debug.d("PtFacade PtUserInfoRunnable catch exception:");
				if (listener != null){
					// Every exception, network errors included, is reported with the code 404.
					listener.onFailure(404, "exception message is :" + e.getMessage(), null);
				}
			}

		}




		/**
		 * Lets a caller force the timeout path.
		 */
		public void setTimeOutFlage(boolean timeOutFlage) {
			this.timeOutFlage = timeOutFlage;
		}

	}
}
