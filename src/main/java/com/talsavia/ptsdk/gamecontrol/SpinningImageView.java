/*
 * Shows a bitmap over a background bitmap and can rotate the image endlessly about its centre.
 * startSpinning builds and starts a new animation set on each call; stopSpinning clears whatever
 * animation is running.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public final class SpinningImageView extends ImageView {
    public SpinningImageView(Context context, Bitmap imageBitmap, Bitmap backgroundBitmap) {
    	
        super(context);
        setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        setImageDrawable(new BitmapDrawable(imageBitmap));
    }


    public final void startSpinning() { 
    	AnimationSet as = new AnimationSet(true);
        as.setInterpolator(new DecelerateInterpolator());
        as.setFillAfter(true);
        as.setFillEnabled(true);
        // One full turn about the view's centre every 1500 ms, repeated without end until
        // stopSpinning clears it.
        RotateAnimation spinLeft = new RotateAnimation(0f, 360f,  
        	    Animation.RELATIVE_TO_SELF, 0.5f,  
        	    Animation.RELATIVE_TO_SELF, 0.5f);
        spinLeft.setDuration(1500L);
        spinLeft.setFillAfter(true);
        spinLeft.setRepeatCount(Animation.INFINITE);
        // This replaces the decelerate interpolator set above, so the set runs at constant speed.
        as.setInterpolator(new LinearInterpolator());
    	as.addAnimation(spinLeft);
    	this.startAnimation(as);
    }
    
    public final void stopSpinning() {
    	clearAnimation();
    }    
}
