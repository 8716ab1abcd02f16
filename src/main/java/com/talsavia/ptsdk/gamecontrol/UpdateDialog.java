/*
 * Builds an update prompt as a layout holding a message and two buttons, with one button
 * highlighted as the current choice. Keyboard or gamepad input moves the highlight with left and
 * right and activates it with enter, centre or any gamepad button, which calls the listener's
 * onConfirm or onCancel. Touch clicks reach the same listener through the two click listeners.
 * Every key event stops at this view, so neither the children nor the views behind it receive
 * keys.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavia.ptsdk.util.DebugLog;

public final class UpdateDialog extends RelativeLayout{
	private Context context;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView selectedButton;
    /**
     * Package-private so the click listeners in this package can read it. It may be null, and each
     * caller shown checks it before use.
     */
    UpdateListener listener;
	public UpdateDialog(Context context, Handler handler, UpdateListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.messageView = new TextView(context);
		this.confirmButton = new TextView(context);
		this.cancelButton = new TextView(context);
		// The alpha byte 0xcc makes the grey backdrop partly transparent, so the content behind it
		// still shows through.
		this.setBackgroundColor(0xcccccccc);

        this.messageView.setText("检测到新版本，是否下载更新？");
        // Text sizes are in scaled pixels, while padding, widths and margins are raw pixels, so
        // the spacing does not scale with screen density.
        this.messageView.setTextSize(26);
        this.messageView.setTextColor(0xff000000);

        this.confirmButton.setText("更 新");
        this.confirmButton.setTextSize(24);
        this.confirmButton.setPadding(30, 10, 30, 10);
        this.confirmButton.setWidth(200);
        this.confirmButton.setGravity(Gravity.CENTER);
        this.confirmButton.setTextColor(0xff000000);
        // Confirm uses ConfirmClickListener. Cancel uses CancelClickListener, which calls onCancel
        // only when a listener is set.
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));

        this.cancelButton.setText("放 弃");
        this.cancelButton.setTextSize(24);
        this.cancelButton.setPadding(30, 10, 30, 10);
        this.cancelButton.setWidth(200);
        this.cancelButton.setGravity(Gravity.CENTER);
        this.cancelButton.setTextColor(0xff000000);
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        
        this.messageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// A 180-pixel top margin pushes the message well below the top edge, and 30 pixels are
		// kept on each side.
		messageLayoutParams.setMargins(30, 180, 30, 0);
        this.addView(messageView, messageLayoutParams);

        RelativeLayout.LayoutParams buttonCommonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.confirmButton.setLayoutParams(buttonCommonLayoutParams);
        this.cancelButton.setLayoutParams(buttonCommonLayoutParams);
        
        RelativeLayout.LayoutParams confirmLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		confirmLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Confirm sits bottom-left, 100 pixels in from the edge; cancel mirrors it at the
		// bottom-right below.
		confirmLayoutParams.setMargins(100, 50, 0, 20);
        this.addView(confirmButton, confirmLayoutParams);

        RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		cancelLayoutParams.setMargins(0, 50, 100, 20);
        this.addView(cancelButton, cancelLayoutParams);
        
		// Seeding with cancel and then toggling once leaves confirm both selected and painted, so
		// the dialog opens on confirm. Seeding with confirm instead would open it on cancel.
		this.selectedButton = this.cancelButton;
        this.toggleSelection();
	}
	
	/**
	 * Flips selectedButton between the two buttons, repaints both white with black text, then
	 * paints the chosen one with the opaque highlight colour and white text. It relies on
	 * selectedButton always being one of these two buttons.
	 */
	private void toggleSelection(){
		this.selectedButton = this.selectedButton == this.confirmButton ? this.cancelButton : this.confirmButton;
		this.confirmButton.setBackgroundColor(0xffffffff);
		this.confirmButton.setTextColor(0xff000000);
		this.cancelButton.setBackgroundColor(0xffffffff);
		this.cancelButton.setTextColor(0xff000000);
		this.selectedButton.setBackgroundColor(0xff6c11a6);
		this.selectedButton.setTextColor(0xffffffff);
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		DebugLog.logDebug("CheckerView", "dispatchKeyEvent: " + event.getKeyCode());
		// Acts only on ACTION_DOWN, so a press and its release act once. Key-up events are
		// consumed without effect.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
            // With only two buttons, both directions simply toggle. For example, with confirm
            // selected, RIGHT moves to cancel and LEFT moves back to confirm.
            switch (event.getKeyCode()) {
                // Back and escape are consumed with no effect. They neither move the selection
                // nor close the dialog.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    break;
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            	this.toggleSelection();
	                break;
	            case KeyEvent.KEYCODE_ENTER:
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	            case KeyEvent.KEYCODE_BUTTON_A:
	            case KeyEvent.KEYCODE_BUTTON_B:
	            case KeyEvent.KEYCODE_BUTTON_C:
	            case KeyEvent.KEYCODE_BUTTON_X:
	            case KeyEvent.KEYCODE_BUTTON_Y:
	            case KeyEvent.KEYCODE_BUTTON_Z:
	            case KeyEvent.KEYCODE_BUTTON_L1:
	            case KeyEvent.KEYCODE_BUTTON_R1:
	            case KeyEvent.KEYCODE_BUTTON_L2:
	            case KeyEvent.KEYCODE_BUTTON_R2:
	            case KeyEvent.KEYCODE_BUTTON_THUMBL:
	            case KeyEvent.KEYCODE_BUTTON_THUMBR:
	            case KeyEvent.KEYCODE_BUTTON_START:
	            case KeyEvent.KEYCODE_BUTTON_SELECT:
	            case KeyEvent.KEYCODE_BUTTON_MODE:
	            case KeyEvent.KEYCODE_BUTTON_1:
	            case KeyEvent.KEYCODE_BUTTON_2:
	            case KeyEvent.KEYCODE_BUTTON_3:
	            case KeyEvent.KEYCODE_BUTTON_4:
	            case KeyEvent.KEYCODE_BUTTON_5:
	            case KeyEvent.KEYCODE_BUTTON_6:
	            case KeyEvent.KEYCODE_BUTTON_7:
	            case KeyEvent.KEYCODE_BUTTON_8:
	            case KeyEvent.KEYCODE_BUTTON_9:
	            case KeyEvent.KEYCODE_BUTTON_10:
	            case KeyEvent.KEYCODE_BUTTON_11:
	            case KeyEvent.KEYCODE_BUTTON_12:
	            case KeyEvent.KEYCODE_BUTTON_13:
	            case KeyEvent.KEYCODE_BUTTON_14:
	            case KeyEvent.KEYCODE_BUTTON_15:
	            case KeyEvent.KEYCODE_BUTTON_16:
					// Activates whichever button is highlighted. For example, with cancel
					// selected, BUTTON_A calls onCancel. The dialog does not remove itself here,
					// so closing it is left to the listener.
					if (listener != null)
					{
						if (this.selectedButton == this.cancelButton)
							listener.onCancel();
						else if (this.selectedButton == this.confirmButton)
							listener.onConfirm();
					}
	            	break;
            }
        }
        // Returns true for every key, including keys not listed such as volume, so none of them
        // passes on to the activity.
        return true;
	}
}
