/*
 * Shows a long toast in the bottom-right corner carrying one randomly chosen controller hint over
 * a bitmap background. AppConfig.isEmulatorPackage picks which hint array is used. If the
 * background bitmap does not load, nothing is shown at all.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavia.ptsdk.input.AppConfig;
import com.talsavia.ptsdk.input.data.GlobalData;

import java.util.Random;

public final class TipToast {
    private static String[] emulatorTips = new String[]{
            "按下[Start键]进入系统菜单"
    };

    private static String[] standardTips = new String[]{
            "按下[Start键]进入系统菜单",
            "按下[左摇杆键]显示/隐藏按键提示",
            "按下[右摇杆键]禁用/启用鼠标"
    };

        public static void showTip(Context context) {
        // The empty text is never seen, because setView later replaces the toast's view with the
        // custom TextView.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        // Anchors the toast at the bottom-right, lifted 50 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 0, 50);
        TextView messageTextView = new TextView(context);
        // A null bitmap skips the whole block, so the toast is built but never shown.
        Bitmap resourceBitmap = ActivityOptionsCompat.getResourceBitmap(GlobalData.currentActivity, "o/tipb.p");
        if (resourceBitmap != null) {
            messageTextView.setBackgroundDrawable(new BitmapDrawable(resourceBitmap));
            String[] tips;
            if (AppConfig.isEmulatorPackage)
                tips = emulatorTips;
            else
                tips = standardTips;
            // nextInt(length) yields 0..length-1, so each tip array must hold at least one entry.
            // emulatorTips has one entry, so it always shows that tip.
            int id = new Random().nextInt(tips.length);
            messageTextView.setText(tips[id]);
            messageTextView.setTextColor(Color.WHITE);
            // Text size is in scaled pixels, while the padding below is in raw pixels.
            messageTextView.setTextSize(25);
            messageTextView.setPadding(40,8,40,8);
            toast.setView(messageTextView);
            toast.show();
        }
    }
}
