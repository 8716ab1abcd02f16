/*
 * A worker thread that builds the payment dialog view and attaches it to the activity's window
 * manager on a message loop of its own. run prepares a Looper for this thread and stores the
 * WindowManager and the new PtDialogView on the shared PtFacade fields. It then calls the
 * listener's onReady(2), adds the view and blocks in Looper.loop. PtFacade.hide later removes the
 * view through those same facade fields.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

class PtDialogThread extends Thread {
	private Bitmap bitmap;
	private PtProduct product;
	private int count;
	private InputStream in;
    private OnReadyListener listener;
    private String app,order,version;
    final PtFacade facade;

	/**
	 * Constructor used by PtFacade.showDialog. The listener must be non-null, because run calls
	 * onReady on it with no check.
	 */
	public PtDialogThread(PtFacade facade,Bitmap bitmap, PtProduct product, int count,OnReadyListener listener) {
		super();
		this.facade = facade;
		this.bitmap = bitmap;
		this.product = product;
		this.count = count;
		this.listener = listener;
	}
	
	public PtDialogThread(PtFacade facade, Bitmap bitmap, PtProduct product, int count,String app, String order,
			String version, OnReadyListener listener) {
		super();
		this.facade= facade;
		this.bitmap = bitmap;
		this.product = product;
		this.count = count;
		this.app = app;
		this.order = order;
		this.version=version;
		this.listener = listener;
	}

	public PtDialogThread(PtFacade facade, InputStream in, PtProduct product, int count) {
		super();
		this.facade = facade;
		this.in = in;
		this.product = product;
		this.count = count;
	}
	
	public PtDialogThread(PtFacade facade, InputStream in, PtProduct product, int count,String app, String order,
			String version, OnReadyListener listener) {
		super();
		this.facade = facade;
		this.in = in;
		this.product = product;
		this.count = count;
		this.app = app;
		this.order = order;
		this.version=version;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		super.run();
		// Looper.prepare must come before Looper.loop on this thread, and it gives views created
		// here a queue to post to.
		Looper.prepare();
		facade.windowmanager = (WindowManager) facade.activity.getSystemService(Context.WINDOW_SERVICE); // 获取WindowManager
		WindowManager.LayoutParams para = new WindowManager.LayoutParams(); 
		 para.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		 para.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		 para.alpha = 0.99f;
		// 获取屏幕信息
		Display display = facade.windowmanager.getDefaultDisplay();
		// product must be non-null. Only the bitmap, the product's name and price, the count and
		// the default display reach the view.
		facade.dialogView = new PtDialogView(facade.activity, bitmap, product.getName(), product.getPrice(), count, display);
		// The listener hears onReady(2) before the view is added to the window manager.
		listener.onReady(2);
		facade.windowmanager.addView(facade.dialogView, para);
		// This blocks the thread for as long as the looper runs, which keeps the added view
		// serviced here.
		Looper.loop();
	}
	
	
}
