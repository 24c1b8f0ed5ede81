package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Image button that reports press and release to a listener, for actions that last while the
 * button is held.
 */
public class RepeatingImageButton extends ImageButton {
	
	private static final String TAG = RepeatingImageButton.class.getSimpleName();

	private RepeatListener mListener;


	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor, the one used when inflating from XML, makes the button focusable and
	 * long-clickable.
	 */
	public RepeatingImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setLongClickable(true);
	}

	public RepeatingImageButton(Context context) {
		super(context);
	}


	/**
	 * Sets the listener to be called when the button is pressed and released.
	 * 
	 * @param l
	 *            The listener that will be called
	 */
	public void setRepeatListener(RepeatListener l) {
		mListener = l;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN reports a press; UP and CANCEL both report a release, so the listener always gets
		// a stop.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// 关闭
			doRepeat(true);
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			doRepeat(false);
		}
		// The normal click handling still runs after the listener.
		return super.onTouchEvent(event);
	}


	private void doRepeat(final boolean isStop) {
		if(mListener!=null)
		mListener.onRepeat(RepeatingImageButton.this, isStop);
		
	}


	/**
	 * A callback to be invoked when the button is pressed or released.
	 */
	public interface RepeatListener {
		/**
		 * @param view
		 *            The view that is being pressed
		 * @param isStop
		 *            <code>true</code> when the button is released,
		 *            <code>false</code> when it is pressed.
		 * @see RepeatingImageButton#setRepeatListener(RepeatListener)
		 */
		public void onRepeat(ImageView view, boolean isStop);
	}
}
