package com.galnetia.casaapp.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Free-hand drawing surface of the notes screen. Every touch gesture draws one stroke with the
 * colour and width chosen when it began.
 *
 * The state is what Immobile stores with a listing: strokes holds the finished strokes, and
 * colors and widths hold the colour and width of each, at the same index. currentStroke holds
 * the points of the gesture in progress (empty between gestures), and currentStrokeIndex is the
 * index that stroke takes in strokes once it ends, i.e. the number of finished strokes. A state
 * given back through setBitmap may not keep these sizes in step, so every index is checked
 * before use.
 */
public class AnnotationView extends View {
	
	ArrayList<ArrayList<Point>> strokes = new ArrayList<ArrayList<Point>>();
	int currentStrokeIndex = 0;
	ArrayList<Integer> colors = new ArrayList<Integer>();
	// Widths are in dp (1, 3 and 6 from the pen buttons) and are scaled to pixels when drawn.
	ArrayList<Float> widths = new ArrayList<Float>();
	ArrayList<Point> currentStroke = new ArrayList<Point>();
	
	int currentColor = Color.BLACK;
	float currentWidth = 3.0f;
	// Colour and width of the stroke in progress, taken when its gesture began
	int strokeColor;
	float strokeWidth;
	
	Paint paint;
	
	public AnnotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < strokes.size(); i++) {
			// A restored state may have fewer colours or widths than strokes; the current pen is
			// used instead of reading past the list.
			int color = i < colors.size() ? colors.get(i) : currentColor;
			float width = i < widths.size() ? widths.get(i) : currentWidth;
			drawStroke(canvas, strokes.get(i), color, width);
		}
		// Drawn last so the gesture in progress lies on top; between gestures it is empty and
		// draws nothing.
		drawStroke(canvas, currentStroke, strokeColor, strokeWidth);
	}
	
	private void drawStroke(Canvas canvas, ArrayList<Point> stroke, int color, float width) {
		if (stroke == null || stroke.isEmpty()) {
			return;
		}
		paint.setColor(color);
		// Widths are dp; e.g. width 3 at density 2.0 gives a 6 px line.
		paint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
		Point first = stroke.get(0);
		if (stroke.size() == 1) {
			// A tap leaves a single point: drawn as a dot
			canvas.drawPoint(first.x, first.y, paint);
			return;
		}
		Path path = new Path();
		path.moveTo(first.x, first.y);
		for (int i = 1; i < stroke.size(); i++) {
			path.lineTo(stroke.get(i).x, stroke.get(i).y);
		}
		canvas.drawPath(path, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentStroke = new ArrayList<Point>();
			currentStroke.add(new Point(x, y));
			// The stroke will be appended at the end of strokes, so its index is the count of
			// finished strokes.
			currentStrokeIndex = strokes.size();
			// Colour and width are fixed at touch-down, so changing the pen mid-gesture leaves
			// this stroke as begun.
			strokeColor = currentColor;
			strokeWidth = currentWidth;
			break;
		case MotionEvent.ACTION_MOVE:
			// Samples batched since the last MOVE; without them a fast stroke turns into a coarse
			// polyline.
			for (int h = 0; h < event.getHistorySize(); h++) {
				currentStroke.add(new Point((int) event.getHistoricalX(h), (int) event.getHistoricalY(h)));
			}
			currentStroke.add(new Point(x, y));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL also keeps the stroke. The end point may repeat the last MOVE point.
			currentStroke.add(new Point(x, y));
			// The three lists grow together so index i stays aligned across them.
			strokes.add(currentStroke);
			colors.add(strokeColor);
			widths.add(strokeWidth);
			currentStroke = new ArrayList<Point>();
			currentStrokeIndex = strokes.size();
			break;
		default:
			// Any other action, including multi-touch pointer actions, is not consumed and causes
			// no redraw.
			return false;
		}
		invalidate();
		return true;
	}
	
	/**
	 * The view as drawn now (background and strokes), in a new bitmap of the view's size.
	 */
	public Bitmap getBitmap() {
		// At least 1x1, because createBitmap throws on a zero size, as before the view is laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		return bitmap;
	}
	
	public int getCurrentStrokeIndex() {
		return currentStrokeIndex;
	}
	
	/**
	 * The getters of the state return copies, so a state taken together with getBitmap() stays
	 * as it was when more is drawn.
	 */
	public ArrayList<ArrayList<Point>> getStrokes() {
		// Only the outer list is copied; the point lists are shared, which holds because a
		// finished stroke is never changed after it is added.
		return new ArrayList<ArrayList<Point>>(strokes);
	}
	
	public ArrayList<Integer> getColors() {
		return new ArrayList<Integer>(colors);
	}
	
	public ArrayList<Float> getWidths() {
		return new ArrayList<Float>(widths);
	}
	
	public ArrayList<Point> getCurrentStroke() {
		return new ArrayList<Point>(currentStroke);
	}
	
	/**
	 * Width of the strokes begun from now on, in dp.
	 */
	public void setCurrentWidth(float width) {
		currentWidth = width;
	}
	
	/**
	 * Colour of the strokes begun from now on.
	 */
	public void setCurrentColor(int color) {
		currentColor = color;
	}
	
	/**
	 * Erases every stroke; the chosen colour and width stay.
	 */
	public void clearAnnotation() {
		strokes = new ArrayList<ArrayList<Point>>();
		colors = new ArrayList<Integer>();
		widths = new ArrayList<Float>();
		currentStroke = new ArrayList<Point>();
		currentStrokeIndex = 0;
		invalidate();
	}
	
	/**
	 * Restores a drawing state taken from the getters (a null list counts as empty) and redraws
	 * it. A restored current stroke is drawn with the current colour and width.
	 */
	public void setBitmap(int currentStrokeIndex, ArrayList<ArrayList<Point>> strokes, ArrayList<Integer> colors,
			ArrayList<Float> widths, ArrayList<Point> currentStroke) {
		// Taken as given; the next touch-down sets it from strokes.size() again.
		this.currentStrokeIndex = currentStrokeIndex;
		this.strokes = strokes != null ? new ArrayList<ArrayList<Point>>(strokes) : new ArrayList<ArrayList<Point>>();
		this.colors = colors != null ? new ArrayList<Integer>(colors) : new ArrayList<Integer>();
		this.widths = widths != null ? new ArrayList<Float>(widths) : new ArrayList<Float>();
		this.currentStroke = currentStroke != null ? new ArrayList<Point>(currentStroke) : new ArrayList<Point>();
		// The stored state has no colour or width for the current stroke, so the current pen is
		// used.
		strokeColor = currentColor;
		strokeWidth = currentWidth;
		invalidate();
	}
}
