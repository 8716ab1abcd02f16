/*
 * Shows download progress in a translucent dialog with no title bar, whose layout and progress bar
 * are looked up by resource name. init() runs from onCreate, sets the bar's maximum to 100 and
 * replaces its drawable with three gradient layers. onStart fixes the window size to 385 by 259.
 * updateProgress records each value so that isDownloadFinished can report 100. Back and escape
 * only hide the dialog.
 */
package com.talsavia.ptgame.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class DownloadDialog extends Dialog {
	private Context context;
	private ProgressBar progressBar;
	private int currentProgress;

	public DownloadDialog(Context contexts) {
		super(contexts, android.R.style.Theme_Translucent_NoTitleBar);
		context = contexts;
	}

	private void init() {
		// Resources are resolved by name at runtime, so the host package must supply a layout
		// named activity_main containing a view with the id progressBar.
		int resId = context.getResources().getIdentifier("activity_main", "layout", context.getPackageName());
		setContentView(getLayoutInflater().inflate(resId, null));
		resId = context.getResources().getIdentifier("progressBar", "id", context.getPackageName());
		progressBar = (ProgressBar) this.findViewById(resId);
		// A maximum of 100 makes progress a percentage, which matches the test against 100 in
		// isDownloadFinished.
		progressBar.setMax(100);
		// The track gets a dark-to-mid grey gradient, and both progress layers are solid green,
		// starting at 0.
		setColours(0xff303030, 0xff909090, 0xff00BA31, 0xff00BA31, 0, 0xff00BA31, 0xff00BA31, 0);
	}

	public boolean isDownloadFinished() {
		// Only exactly 100 counts; currentProgress stays 0 until updateProgress first runs.
		return currentProgress == 100;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hides rather than dismisses, so Download.start can show the same instance again;
		// returning true consumes every key-up.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			hide();
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		// The width and height are raw pixels, so the dialog's physical size changes with screen
		// density.
		lParams.width = 385;
		lParams.height = 259;
		getWindow().setAttributes(lParams);
	}

	/**
	 * 
	 * @param tl
	 *            进度条的背景色
	 * @param tr
	 *            进度条的背景色
	 * @param sl
	 *            进度颜色
	 * @param sr
	 *            进度颜色
	 * @param progress
	 *            进度
	 * @param pl
	 *            缓存进度颜色
	 * @param pr
	 *            缓存进度颜色
	 * @param secProgress
	 *            缓存进度
	 */
	public void setColours(int tl, int tr, int sl, int sr, int progress, int pl, int pr, int secProgress) {
		GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { tl, tr });
		mDrawable.setShape(GradientDrawable.RECTANGLE);
		mDrawable.setCornerRadius(5);
		// 10000 is ClipDrawable's maximum level, so the background layer is never clipped; the two
		// progress layers get their level from the bar.
		ClipDrawable background = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		background.setLevel(10000);
		mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { pl, pr });
		mDrawable.setShape(GradientDrawable.RECTANGLE);
		mDrawable.setCornerRadius(5);
		ClipDrawable secondaryProgress = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { sl, sr });
		mDrawable.setShape(GradientDrawable.RECTANGLE);
		mDrawable.setCornerRadius(5);
		ClipDrawable primaryProgress = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		Drawable[] progressDrawable = { background, secondaryProgress, primaryProgress };
		LayerDrawable progressLayerDrawable = new LayerDrawable(progressDrawable);
		// These ids let ProgressBar find the background, secondary and primary layers and clip
		// each one by its own value.
		progressLayerDrawable.setId(0, android.R.id.background);
		progressLayerDrawable.setId(1, android.R.id.secondaryProgress);
		progressLayerDrawable.setId(2, android.R.id.progress);

		// The old bounds are copied onto the new drawable so that it draws at the old size before
		// the next layout pass.
		Rect progressBound = progressBar.getProgressDrawable().getBounds();
		progressBar.setProgressDrawable(progressLayerDrawable);
		progressBar.getProgressDrawable().setBounds(progressBound);

		// ProgressBar ignores a value equal to its current one, so it is first moved to a
		// different value to force the new layers to update; for example, a target of 0 goes to 1
		// and then to 0.
		if (progress == 0) {
			progressBar.setProgress(1);
		} else {
			progressBar.setProgress(0);
		}
		progressBar.setProgress(progress);
		if (secProgress == 0) {
			progressBar.setSecondaryProgress(1);
		} else {
			progressBar.setSecondaryProgress(0);
		}
		progressBar.setSecondaryProgress(secProgress);
		progressBar.invalidate();
	}

	@Override
	public void show() {
		super.show();
	}

	public void updateProgress(int progress) {
		// Valid only after onCreate, since progressBar stays null until init runs.
		currentProgress = progress;
		progressBar.setProgress(progress);
	}
}
