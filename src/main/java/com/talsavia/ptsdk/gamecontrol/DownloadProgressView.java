/*
 * Builds, in code, a panel that reports an update download: a title, a coloured bar whose width
 * follows the percentage, a percent label on the bar's row, a size label below it and a cancel
 * button at the bottom. The caller feeds byte counts to updateProgress. showMessage can swap the
 * progress rows for a single message. Confirm-key presses go to the UpdateConfirmCallback given to
 * the constructor.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavia.ptsdk.util.DebugLog;

public final class DownloadProgressView extends RelativeLayout {
	private Context context;
	private TextView titleView;
	private TextView progressBar;
	private TextView percentView;
	private TextView sizeView;
	private TextView cancelButton;
	/**
	 * Receives onConfirm when a confirm key goes down; may be null, in which case confirm keys do
	 * nothing.
	 */
	UpdateConfirmCallback listener;
	public DownloadProgressView(Context context,UpdateConfirmCallback valueListner) {
		super(context);
		this.context=context;
		this.listener=valueListner;

		titleView=new TextView(this.context);
		// The ids 1 and 2 are used by the BELOW rules further down, so the title and bar ids must
		// stay in step with those rules.
		titleView.setId(1);

		progressBar=new TextView(this.context);
		progressBar.setId(2);
		sizeView=new TextView(this.context);
		sizeView.setId(3);
		percentView=new TextView(this.context);
		percentView.setId(4);

		cancelButton=new TextView(this.context);
		cancelButton.setId(5);


		// ARGB with alpha 0xCC, so the panel is partly see-through.
		setBackgroundColor(0xCCCCCCCC);
		titleView.setText("正在下载更新...");
		titleView.setTextSize(26f);
		titleView.setTextColor(Color.BLACK);
		// Text-less view used only as a coloured bar; its width is set only by updateProgress.
		progressBar.setBackgroundColor(0xFF6C11A6);
		progressBar.setHeight(50);
		percentView.setText("0%");
		percentView.setHeight(50);
		percentView.setTextSize(20f);
		percentView.setGravity(Gravity.CENTER_VERTICAL);
		percentView.setTextColor(Color.BLACK);
		sizeView.setText("-- / --");
		sizeView.setTextSize(20f);
		sizeView.setTextColor(Color.BLACK);

		cancelButton.setText("取 消");
		cancelButton.setTextSize(24f);
		cancelButton.setTextColor(Color.WHITE);

		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setWidth(420);
		cancelButton.setBackgroundColor(0xFF6C11A6);
		cancelButton.setPadding(30, 10, 30, 10);
		cancelButton.setOnClickListener(new UpdateClickListener(this));
		
		{
			LayoutParams titleParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleParams.setMargins(30, 120, 30, 0);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			addView(titleView,titleParams);
		}
		{			
			LayoutParams progressParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			progressParams.addRule(RelativeLayout.BELOW,1);
			// Left and right margins of 30 add up to the 60 pixels that updateProgress subtracts
			// from the view width.
			progressParams.setMargins(30, 30, 30, 20);
			addView(progressBar,progressParams);
		}
		{			
			LayoutParams percentParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50);
			// Same BELOW anchor and top margin as the bar, so the percent label sits on the bar's
			// row, pinned to the right edge.
			percentParams.addRule(RelativeLayout.BELOW,1);
			percentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			percentParams.setMargins(30, 30, 30, 20);
			addView(percentView,percentParams);
		}
		{			
			LayoutParams sizeParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Anchored under the bar (id 2), not under the title.
			sizeParams.addRule(RelativeLayout.BELOW,2);
			sizeParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			addView(sizeView,sizeParams);
		}
		{			
			LayoutParams cancelParames=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			cancelParames.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			cancelParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			cancelParames.setMargins(0, 20, 0, 20);
			addView(cancelButton,cancelParames);
		}
	}
	/**
	 * Takes byte counts. Percent keeps one decimal: 1 of 3 gives 0.3333 × 1000 = 333.33, rounded
	 * to 333, shown as 33.3%.
	 */
	public final void updateProgress(long present,long total){
		float percent=Math.round((float)present/total*1000)/10.0f;
		percentView.setText(String.valueOf(percent)+"%");
		// Totals above 1,024,000 bytes are shown in MB, counted as 1,000,000 bytes each. The long
		// division truncates before rounding, so 2,345,678 of 5,000,000 shows 2.3MB/5.0MB.
		if(total>1024*1000){
			float presentMb=(Math.round(present/100000)/10.0f);
			float totalMb=(Math.round(total/100000)/10.0f);
			sizeView.setText(String.valueOf(presentMb)+"MB/"+String.valueOf(totalMb)+"MB");
		}else{
			// KB here is 1,000 bytes, again truncated: 51,234 bytes gives 512 tenths, shown as
			// 51.2KB.
			float presentKb=(Math.round(present/100)/10.0f);
			float totalKb=(Math.round(total/100)/10.0f);
			sizeView.setText(String.valueOf(presentKb)+"KB/"+String.valueOf(totalKb)+"KB");
		}

		// Only an exact match of present and total switches the title to the finished text.
		if(present==total){
			titleView.setText("下载完成");
		}
		// The bar spans the view width less the 60 pixels of side margin: at 33.3% on a
		// 1,060-pixel view it is 333 pixels wide. getWidth() is 0 until the view has been laid
		// out.
		progressBar.setWidth((int) (percent*(this.getWidth()-60)/100f));
	}

	public final void setCancelText(String text){
		cancelButton.setText(text);
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Starts true, so every key-up event, and every key not listed below, is reported as
		// consumed. Since super is never called, child views such as the cancel button get no keys
		// through this path.
		boolean handle=true;
		DebugLog.logDebug(TAG,"dispatchKeyEvent: " + event.getKeyCode());
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			int keyCode=event.getKeyCode();
			switch (keyCode) {
				/**
				 * 这几个按键直接忽略
				 */
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_ESCAPE:
				case KeyEvent.KEYCODE_VOLUME_MUTE:
					// Down events for these keys return false, so they are reported as not
					// handled.
					handle=false;
					break;
				default:
					/**
					 * 确认键
					 */
					if((keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER
							|| (keyCode>=KeyEvent.KEYCODE_BUTTON_A && keyCode<=KeyEvent.KEYCODE_BUTTON_MODE)
							|| (keyCode>=KeyEvent.KEYCODE_BUTTON_1 && keyCode<=KeyEvent.KEYCODE_BUTTON_16))
							&& listener!=null){
						// Confirm keys fire only on key down and only when a listener was given.
						// They are Enter, D-pad center, and the gamepad buttons A through MODE and
						// 1 through 16.
						listener.onConfirm();
					}
					break;
			}
		}
		return handle;
	}


	public final void showMessage(String message){
		// Detaches every child, so the bar, percent and size labels are no longer shown. Later
		// updateProgress calls still change their text.
		this.removeAllViews();
		this.titleView.setText(message);
		LayoutParams titleParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.titleView.setLayoutParams(titleParams);
		LayoutParams titleParams1=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Top margin of 180 here, against 120 in the constructor.
		titleParams1.setMargins(30, 180, 30, 0);
		titleParams1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		addView(this.titleView,titleParams1);
		{
			LayoutParams cancelParames=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			cancelParames.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			cancelParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			cancelParames.setMargins(0, 20, 0, 20);
			// The same cancel button, with its click listener, is added back at the bottom.
			addView(cancelButton,cancelParames);
		}
	}
	private static final String TAG = "DownloadProgressView";
}
