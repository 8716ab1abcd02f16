/*
 * Draws a loading panel: a rounded purple box, a row of six yellow squares with a green frame
 * behind the one picked by setImgCount, and a waiting message below. All coordinates are laid out
 * for 1920x1080 around (960, 540), and on smaller displays the whole canvas is scaled down first.
 * setImgCount only stores the index, which shows on the next onDraw; this class never requests
 * that redraw itself.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.View;

import java.io.InputStream;

public class PtDialogViewLoading extends View {
	
	private Context mContext;
	private Display display;
	private Paint paint;
	private int count;
	private int price;
	private boolean BIGSIZE = true;		//是否用大尺寸（1080p以上）
	private InputStream inputstream = null;
	private String title = null;
	/**
	 * HALFWIDTH and HALFHEIGHT are the centre of the 1920x1080 design space, not of the real
	 * display, and every square and the text are placed relative to them.
	 */
	private int HALFWIDTH = 960;
	private int HALFHEIGHT = 540;
	private int imgcount = 0;
	private Matrix matrix = null;

	public PtDialogViewLoading(Context context,Display display) {
		super(context);
		mContext = context;
		this.display = display;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		
		matrix = new Matrix();
		
		paint.setAntiAlias(true);
		
		// Both limits must be exceeded, so 1280x720 gets scale 0.667, which maps the 1920-wide
		// layout to about 1281 pixels.
		if (display.getHeight()>900 && display.getWidth()>1800) {
			BIGSIZE = true;
		}else {
			BIGSIZE = false;
		}
		
		if (!BIGSIZE) {
			canvas.scale(0.667F, 0.667F);
			matrix.setScale(0.667F, 0.667F);
		}
		
		//背景
		paint.setColor(Color.rgb(0x6C, 0x11, 0xA6));
		paint.setTextAlign(Paint.Align.CENTER);
		// The box is 920x480 and centred on (960, 540), the same point as HALFWIDTH and
		// HALFHEIGHT.
		canvas.drawRoundRect(new RectF(500, 300,1420,780), 20, 20, paint);
		
		paint.setColor(Color.GREEN);
		// Slot centres lie 140 apart at offsets -350, -210, -70, 70, 210 and 350; the 60-pixel
		// green square rims the 40-pixel yellow one by 10 pixels per side, and values outside 1 to
		// 6 draw no highlight.
		switch (imgcount) {
		case 1:canvas.drawRect(new RectF(HALFWIDTH-380, HALFHEIGHT-80, HALFWIDTH-320, HALFHEIGHT-20), paint);break;
		case 2:canvas.drawRect(new RectF(HALFWIDTH-240, HALFHEIGHT-80, HALFWIDTH-180, HALFHEIGHT-20), paint);break;
		case 3:canvas.drawRect(new RectF(HALFWIDTH-100, HALFHEIGHT-80, HALFWIDTH-40, HALFHEIGHT-20), paint);break;
		case 4:canvas.drawRect(new RectF(HALFWIDTH+40, HALFHEIGHT-80, HALFWIDTH+100, HALFHEIGHT-20), paint);break;
		case 5:canvas.drawRect(new RectF(HALFWIDTH+180, HALFHEIGHT-80, HALFWIDTH+240, HALFHEIGHT-20), paint);break;
		case 6:canvas.drawRect(new RectF(HALFWIDTH+320, HALFHEIGHT-80, HALFWIDTH+380, HALFHEIGHT-20), paint);break;
		default:break;
		
		}
		
		paint.setColor(Color.YELLOW);
		canvas.drawRect(new RectF(HALFWIDTH-370, HALFHEIGHT-70, HALFWIDTH-330, HALFHEIGHT-30), paint);
		canvas.drawRect(new RectF(HALFWIDTH-230, HALFHEIGHT-70, HALFWIDTH-190, HALFHEIGHT-30), paint);
		canvas.drawRect(new RectF(HALFWIDTH-90, HALFHEIGHT-70, HALFWIDTH-50, HALFHEIGHT-30), paint);
		canvas.drawRect(new RectF(HALFWIDTH+50, HALFHEIGHT-70, HALFWIDTH+90, HALFHEIGHT-30), paint);
		canvas.drawRect(new RectF(HALFWIDTH+190, HALFHEIGHT-70, HALFWIDTH+230, HALFHEIGHT-30), paint);
		canvas.drawRect(new RectF(HALFWIDTH+330, HALFHEIGHT-70, HALFWIDTH+370, HALFHEIGHT-30), paint);

		
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);	
		canvas.drawText("正在加载,请稍后....",HALFWIDTH, HALFHEIGHT+60, paint);
	}
    
	public void setImgCount(int i) {
		imgcount = i;
	}
}
