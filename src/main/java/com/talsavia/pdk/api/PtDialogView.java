/*
 * Draws a fixed payment-style panel: a title, a total amount, instruction lines, an optional
 * bitmap and several contact lines. Certain key releases close the panel. onDraw reads the size of
 * the display given to the constructor and lays everything out on a 1920x1080 grid around
 * HALFWIDTH and HALFHEIGHT. onKeyUp picks which releases hide the dialog through the PtFacade
 * singleton.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import java.io.InputStream;

public class PtDialogView extends View {
    // Scan codes that close the dialog
    private static int[] CLOSE_SCAN_CODES = new int[]{1, 266, 288, 294, 296, 306, 310, 312, 314, 316, 158, 296};
    private Paint paint;
    /**
     * BIGSIZE is recomputed on every draw, so its initial value matters only before the first
     * onDraw.
     */
    private boolean BIGSIZE = true;
    private InputStream inputstream = null;
    private String title = null;
    /**
     * (960, 540) is the centre of the 1920x1080 design space, and every text position and the
     * bitmap position are offsets from it.
     */
    private int HALFWIDTH = 960;
    private int HALFHEIGHT = 540;
    private Bitmap bitmap = null;
    private Context mContext;
    private int price;
    private int count;
    private Display display;

    public PtDialogView(Context context) {
        super(context);
        this.mContext = context;
    }

    public PtDialogView(Context context, InputStream inputStream, String title, int price, int count, Display display) {
        super(context);
        this.mContext = context;
        this.inputstream = inputStream;
        this.title = title;
        this.price = price;
        this.count = count;
        this.display = display;
    }

    public PtDialogView(Context context, Bitmap bitmap, String title, int price, int count, Display display) {
        super(context);
        this.mContext = context;
        this.bitmap = bitmap;
        this.title = title;
        this.price = price;
        this.count = count;
        this.display = display;
    }

    /**
     * Linear scan over CLOSE_SCAN_CODES. A match anywhere gives true.
     */
    private boolean hasScanCode(int scanCode) {
        boolean found = false;
        for (int i = 0; i < CLOSE_SCAN_CODES.length; i++) {
            if (scanCode == CLOSE_SCAN_CODES[i]) {
                found = true;
            }
        }
        return found;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Both dimensions must pass: 1920x1080 counts as big, but 1280x720 and 1920x800 do not.
        if (display.getHeight() > 900 && display.getWidth() > 1800) {
            BIGSIZE = true;
        } else {
            BIGSIZE = false;
        }
        // The layout is drawn for 1920x1080 and scaled down on smaller displays
        if (!BIGSIZE) {
            // Scaling by 0.667 maps the layout onto about 1280x720; for example, the panel's right
            // edge at 1420 lands near 947.
            canvas.scale(0.667F, 0.667F);
        }
        paint.setColor(Color.rgb(108, 17, 166));
        paint.setTextAlign(Paint.Align.CENTER);
        // The panel spans x 500 to 1420 and y 80 to 1000, so it is centred on x 960, with a corner
        // radius of 20.
        canvas.drawRoundRect(new RectF(500.0F, 80.0F, 1420.0F, 1000.0F), 20.0F, 20.0F, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(50.0F);
        paint.setTextAlign(Paint.Align.CENTER);
        if (title != null) {
            // The title baseline is at y 180 (540 minus 360); a null title falls back to built-in
            // text.
            canvas.drawText(title, HALFWIDTH, HALFHEIGHT - 360, paint);
        } else {
            canvas.drawText("\u5145\u503c\u5305", HALFWIDTH, HALFHEIGHT - 360, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        paint.setTextAlign(Paint.Align.CENTER);
        // price times count is computed in int and then scaled by 0.01 as a double, so price 100
        // and count 1 show "1.0".
        canvas.drawText("\u6240\u9700\u91d1\u989d: " + price * count * 0.01 + " \u5143", HALFWIDTH, HALFHEIGHT - 310,
                paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        // These three segments share the baseline at y 270 and are centred on fixed x positions of
        // 760, 1010 and 1210, so their spacing does not depend on the text widths.
        canvas.drawText("\u8bf7\u5728\u624b\u673a\u4e0a\u4f7f\u7528 ", HALFWIDTH - 200, HALFHEIGHT - 270, paint);
        paint.setColor(Color.rgb(80, 209, 146));
        paint.setTextSize(30.0F);
        canvas.drawText("\u5fae\u4fe1->\u53d1\u73b0 ->\u626b\u4e00\u626b ", HALFWIDTH + 50, HALFHEIGHT - 270, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        canvas.drawText("\u8fdb\u884c\u652f\u4ed8", HALFWIDTH + 250, HALFHEIGHT - 270, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // Without a bitmap the image is skipped; when present, its top-left corner is at (735,
        // 290).
        if (canvas != null && bitmap != null && paint != null) {
            canvas.drawBitmap(bitmap, HALFWIDTH - 225, HALFHEIGHT - 250, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        paint.setTextAlign(Paint.Align.LEFT);
        // The contact lines are left-aligned at x 660, and the right-aligned values on the same
        // rows end at x 1210 or 1110.
        canvas.drawText("\u5ba2\u670d\u7535\u8bdd: 010-00000000", HALFWIDTH - 300, HALFHEIGHT + 250, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("QQ: 10000000", HALFWIDTH + 250, HALFHEIGHT + 250, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("\u5ba2\u670d\u90ae\u7bb1: support@pay.example", HALFWIDTH - 300, HALFHEIGHT + 300, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("\u5ba2\u670d\u65f6\u95f4: \u5468\u4e00\u5230\u5468\u65e5", HALFWIDTH - 300, HALFHEIGHT + 350,
                paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("9:30-24:00", HALFWIDTH + 150, HALFHEIGHT + 350, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("\u5b98\u7f51: pay.example", HALFWIDTH - 300, HALFHEIGHT + 400, paint);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // handled stays false for Back, Select and Escape and for any listed scan code. The
        // dialog then hides and the event is returned as unhandled.
        boolean handled = false;
        // The switch reads the event's own key code, not the keyCode parameter.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_ESCAPE:
                break;
            default:
                // For example, a release with scan code 1 closes the dialog whatever its key code.
                // A release with scan code 2 and an unlisted key code leaves the dialog open and
                // returns true.
                if (hasScanCode(keyEvent.getScanCode())) {
                    break;
                }
                handled = true;
                break;
        }
        if (!handled) {
            // Hiding goes through the PtFacade singleton rather than through this view.
            PtFacade.getInstance().hide();
        }
        return handled;
    }
}
