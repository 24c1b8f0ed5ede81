/*
 * Shows one image fitted and centred in the view and lets the user zoom and pan it through three
 * matrices. mBaseMatrix fits the image to the view, and mSuppMatrix holds the user's zoom and pan
 * on top of that fit. applyMatrix composes the two into mDrawMatrix and hands the result to the
 * ImageView. The gesture listeners change only mSuppMatrix and then call applyMatrix, which also
 * pulls the image back inside the view. A new image or a new view size rebuilds both matrices
 * through resetMatrix.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user zoom it: pinch to zoom (1x to
 * 4x), double-tap to zoom in or back out, drag to move a zoomed image. While the image is zoomed
 * the parent (the snapshot ViewPager) gets the drag only once the image edge is reached.
 */
public class PhotoView extends ImageView {

	/**
	 * Upper bound on the zoom factor in mSuppMatrix; pinches stop here.
	 */
	private static final float MAX_SCALE = 4.0f;
	/**
	 * Zoom reached by a double tap on an image that is not zoomed, centred on the tap point.
	 */
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	/**
	 * Fit-to-view transform, rebuilt only by resetMatrix.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after the base transform; its X scale is what getScale reports.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch matrix for base followed by supp, passed to setImageMatrix.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Shared buffer for Matrix.getValues, reused by getScale and getValue.
	 */
	private final float[] mValues = new float[9];
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// MATRIX scale type makes the ImageView draw with setImageMatrix, which every other method
		// here relies on.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Clamps the factor so the resulting zoom stays within 1 to MAX_SCALE. For
						// example, at scale 3 a factor of 1.5 would give 4.5, so it becomes 4/3
						// and the zoom ends at 4. At scale 1.2 a factor of 0.5 becomes 1/1.2 and
						// the zoom ends at 1.
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < 1.0f) {
							factor = 1.0f / scale;
						}
						// Scaling about the pinch focus keeps the point under the fingers still;
						// applyMatrix then corrects any gap at the edges.
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Returning false when not zoomed, or during a pinch, leaves the drag to the
				// parent and keeps pan from fighting the scale gesture.
				if (getScale() <= 1.0f || mScaleDetector.isInProgress()) {
					return false;
				}
				// Reads the translation after the previous applyMatrix so the clamped movement of
				// this step can be measured.
				float beforeX = getValue(Matrix.MTRANS_X);
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				// At the left or right edge the drag goes on to the pager.
				if (Math.abs(getValue(Matrix.MTRANS_X) - beforeX) < 0.5f && Math.abs(distanceX) > Math.abs(distanceY)) {
					requestParentIntercept(true);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A zoomed image returns to the plain fit; otherwise it zooms in around the tap.
				if (getScale() > 1.0f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The fit depends on the image's intrinsic size, so a new image drops any zoom and
		// recomputes the base.
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit also depends on the view size, so a size change resets the zoom as well.
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each gesture starts by letting the parent intercept only when the image is not
			// zoomed, so an unzoomed image swipes with the pager.
			requestParentIntercept(getScale() <= 1.0f);
		} else if (event.getPointerCount() > 1) {
			// A second finger always locks the parent out so a pinch is not stolen.
			requestParentIntercept(false);
		}
		// The scale detector is fed first so isInProgress is already current when onScroll runs
		// for the same event.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Consumes every event so the detectors see the whole gesture.
		return true;
	}

	/** The zoom of the image relative to the fitted size (1 = not zoomed). */
	public float getScale() {
		// Reads only the X scale, which equals the zoom because every scale here is uniform.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private float getValue(int index) {
		mSuppMatrix.getValues(mValues);
		return mValues[index];
	}

	private void requestParentIntercept(boolean allow) {
		ViewParent parent = getParent();
		if (parent != null) {
			// Inverts the flag: allowing the parent to intercept means clearing the disallow
			// request.
			parent.requestDisallowInterceptTouchEvent(!allow);
		}
	}

	/** Fits the image inside the view, centred, and drops any zoom. */
	private void resetMatrix() {
		if (mSuppMatrix == null) {
			// called by ImageView's constructor (android:src) before the fields exist
			return;
		}
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable, an empty content area or no intrinsic size, the base stays identity.
		// For example, a 1000x500 image in a 400x400 area is scaled by 0.4 to 400x200 and moved
		// down by 100.
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
		}
		// Runs even when the base is identity, so the ImageView always gets the current matrix.
		applyMatrix();
	}

	/** Keeps a zoomed image covering the view (or centred where it is smaller) and shows it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		// Without an intrinsic size there is no rectangle to bound, so only the matrix is set.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			// Maps the image bounds through base and supp to get where the image lands in view
			// coordinates.
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0;
			float dy = 0;
			// A narrower image is centred: width 300 in a 400 area with left 20 gets dx = 50 - 20
			// = 30. A wider one has its edges pulled to the area edges: width 800 with left 50
			// gets dx = -50. The vertical branch below follows the same rule.
			if (rect.width() <= viewW) {
				dx = (viewW - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewW) {
				dx = viewW - rect.right;
			}
			if (rect.height() <= viewH) {
				dy = (viewH - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewH) {
				dy = viewH - rect.bottom;
			}
			// The correction goes into mSuppMatrix, so later gestures start from the bounded
			// position.
			mSuppMatrix.postTranslate(dx, dy);
		}
		// Recomposed because mSuppMatrix may have just changed.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
