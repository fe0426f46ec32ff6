package com.galnetia.casaapp.menu;

import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;

/**
 * Mirror of ExpandAnimation: takes the panel back from its open offset to the left edge. Each
 * instance starts itself when it is built.
 */
public class CollapseAnimation extends TranslateAnimation implements AnimationListener {
	
	private RelativeLayout mainLayout;	
	
	/**
	 * p_panelWidth is accepted for symmetry with ExpandAnimation but not needed: the panel always
	 * goes back to a left margin of 0, whatever offset it was pinned at.
	 */
	public CollapseAnimation(RelativeLayout p_layout, int p_panelWidth, int fromXType,float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) 
	{
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		
		mainLayout = p_layout;		
		
		// The open panel is held by its left margin (set by ExpandAnimation), so the margin goes
		// back to 0 first, keeping the width; the translation then starts from where the panel is
		// seen and slides it home.
		int oldWidth = mainLayout.getLayoutParams().width;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
		params.leftMargin = 0;
		params.gravity = Gravity.LEFT;
		mainLayout.setLayoutParams(params);
		// The params just set are MATCH_PARENT; without writing the old width back, the panel
		// would take the full width instead of the one it had.
		mainLayout.getLayoutParams().width = oldWidth;
		
		// Kept under the 600 ms that CompanyInfoMenuTest's slide() idles before it reads the
		// margin.
		setDuration(400);
		// Holds the panel at its end position until onAnimationEnd clears the animation, so it
		// does not jump back for a frame.
		setFillAfter(true);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);
		mainLayout.startAnimation(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// The panel ends at no offset, so the fill-after translation is dropped and the layout
		// (margin 0) holds it at the left edge.
		mainLayout.clearAnimation();
		mainLayout.requestLayout();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
