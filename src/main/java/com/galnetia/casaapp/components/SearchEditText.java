package com.galnetia.casaapp.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose compound drawables (e.g. a search lens or a clear icon on the right) can be
 * tapped: a tap that ends on a drawable is reported to the DrawableClickListener with its side.
 */
public class SearchEditText extends EditText {
	
	private DrawableClickListener clickListener;
	
	public interface DrawableClickListener {
		
		public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
		
		public void onClick(DrawablePosition target);
	}
	
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDrawableClickListener(DrawableClickListener listener) {
		this.clickListener = listener;
	}
	
	/**
	 * A drawable's area is its strip along its side of the view (the compound padding, which
	 * holds the drawable and its padding). A tap there is not passed on as a tap on the text, so
	 * it neither moves the cursor nor opens the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of the finger decides; DOWN and MOVE pass through unchanged.
		if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			// left, top, right, bottom
			Drawable[] drawables = getCompoundDrawables();
			float x = event.getX();
			float y = event.getY();
			DrawableClickListener.DrawablePosition target = null;
			
			// RIGHT is tested first, so in a corner where two strips overlap the earlier side in
			// this order wins.
			if (drawables[2] != null && x >= getWidth() - getCompoundPaddingRight()) {
				target = DrawableClickListener.DrawablePosition.RIGHT;
			} else if (drawables[0] != null && x <= getCompoundPaddingLeft()) {
				target = DrawableClickListener.DrawablePosition.LEFT;
			} else if (drawables[1] != null && y <= getCompoundPaddingTop()) {
				target = DrawableClickListener.DrawablePosition.TOP;
			} else if (drawables[3] != null && y >= getHeight() - getCompoundPaddingBottom()) {
				target = DrawableClickListener.DrawablePosition.BOTTOM;
			}
			
			if (target != null) {
				clickListener.onClick(target);
				// The same event goes on to the EditText as a CANCEL, so it produces no click and
				// no cursor move.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}
}
