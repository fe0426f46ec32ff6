/*
 * Slides a RelativeLayout sideways and then pins it at the new spot. Creating the object starts
 * the move: the constructor sets timing, registers itself as listener and starts on the layout.
 * When the move ends, the panel's left margin is set to panelWidth.
 */
package com.galnetia.casaapp.menu;

import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;

public class ExpandAnimation extends TranslateAnimation implements AnimationListener {
	
	private RelativeLayout mainLayout;	
	int panelWidth;
	
	public ExpandAnimation(RelativeLayout p_layout, int p_panelWidth, int fromXType,float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) 
	{
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		
		mainLayout = p_layout;		
		// Used only after the move ends, as the left margin in pixels. For example, 300 leaves the
		// panel's left edge 300 px from its parent's.
		panelWidth = p_panelWidth;
		
        setDuration(400);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
        // Starts on construction, so callers only need to create the object.
        mainLayout.startAnimation(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
        int left = panelWidth;

        // Keep the panel at its open offset after the animation, preserving its width
        int oldWidth = mainLayout.getLayoutParams().width;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
        params.leftMargin = left;
        params.gravity = Gravity.LEFT;
        // Clearing first drops the end offset kept by setFillAfter; leaving it on top of the new
        // margin would move the panel twice as far.
        mainLayout.clearAnimation();
        mainLayout.setLayoutParams(params);
        // The new params ask for MATCH_PARENT, so the earlier width is written back. requestLayout
        // is needed because changing the field alone does not trigger a layout pass.
        mainLayout.getLayoutParams().width = oldWidth;
        mainLayout.requestLayout();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
