package com.galnetia.casaapp.animations;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Entry animation of a screen's root view.
 */
public class ActivitySwitcher {

	private static final int DURATION = 300;

	/**
	 * The screen grows from 90% to full size around the display centre while it fades in.
	 */
	public static void animationIn(View container, WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		float centerX = display.getWidth() / 2.0f;
		float centerY = display.getHeight() / 2.0f;

		// With true, the set's interpolator below is shared by both the scale and the fade.
		AnimationSet animation = new AnimationSet(true);
		// ABSOLUTE pivots are pixels from the view's top-left, so they land on the display centre
		// only when the view fills the display; e.g. 1080x1920 gives (540, 960).
		animation.addAnimation(new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				Animation.ABSOLUTE, centerX, Animation.ABSOLUTE, centerY));
		animation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		container.startAnimation(animation);
	}
}
