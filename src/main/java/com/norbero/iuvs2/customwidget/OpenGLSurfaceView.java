/*
 * Draws one channel with OpenGL ES 2 on a TextureView. When the surface texture becomes available,
 * a RenderThread is started: it creates the EGL context and waits on mLock until DrawFrame or
 * onResume requests a frame, the size changes, or it is told to stop. Every flag shared with that
 * thread is read and written under mLock. Zoom and pan are not done in GL: a Matrix applied with
 * setTransform does them, clamped so the scaled picture always covers the view. Destroying the
 * surface stops the thread and waits up to two seconds for it to release EGL.
 */
package com.norbero.iuvs2.customwidget;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * The video surface: a TextureView with its own GL thread (an OpenGL ES 2 context on the view's
 * SurfaceTexture) that draws one device channel through OpenGLRender whenever DrawFrame() asks
 * for a frame. Pinch zoom and drag of a zoomed picture are done with the view transform; the
 * detectors are public because the live grid forwards its touches to them.
 */
public class OpenGLSurfaceView extends GLTextureView implements TextureView.SurfaceTextureListener {

	private static final String TAG = OpenGLSurfaceView.class.getSimpleName();

	/**
	 * Upper zoom limit; onScale keeps the running scale between 1 and 4.
	 */
	private static final float MAX_SCALE = 4.0f;
	/**
	 * Constants from later EGL releases that the EGL10 interface does not define.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private static final int EGL_OPENGL_ES2_BIT = 4;

	public GestureDetector mDetector;
	public ScaleGestureDetector mScaleDetector;
	/** True while the picture is zoomed in. */
	public boolean isZoonUp = false;
	/** The zoom of the picture, 1 when not zoomed. */
	public float mScale = 1.f;

	private final OpenGLRender mRender;
	private final Matrix mMatrix = new Matrix();
	private final Object mLock = new Object();
	private RenderThread mRenderThread;
	private boolean isPaused = false;
	/**
	 * Off by default, so touches go to TextureView until setConSume(true) is called.
	 */
	private boolean isConsume = false;

	public OpenGLSurfaceView(Context context) {
		this(context, null);
	}

	public OpenGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRender = new OpenGLRender();
		setOpaque(false);
		setSurfaceTextureListener(this);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale is clamped first, and only the ratio is applied to the matrix. E.g. at
				// 3.5, a pinch factor of 1.5 would give 5.25, which is clamped to 4, so the matrix
				// is scaled by 4 / 3.5 ≈ 1.14 around the focus point.
				float scale = mScale * detector.getScaleFactor();
				if (scale > MAX_SCALE) {
					scale = MAX_SCALE;
				} else if (scale < 1.f) {
					scale = 1.f;
				}
				float factor = scale / mScale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				mScale = scale;
				applyTransform();
				return true;
			}
		});
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A drag pans only a zoomed picture; when unzoomed, the scroll is left unhandled.
				if (!isZoonUp) {
					return false;
				}
				// The distances are the last position minus the current one, so negating them
				// moves the picture with the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				applyTransform();
				return true;
			}
		});
	}

	/**
	 * Whether the view itself takes the touches it gets (pinch and drag). Off in the live grid,
	 * which feeds the detectors itself.
	 */
	public void setConSume(boolean isConsume) {
		this.isConsume = isConsume;
	}

	public void setClearFlag(boolean isClear) {
		mRender.clearScreen = isClear;
	}

	/** The device and channel to draw; (-1, -1) draws nothing. */
	public void setRenderDevice(int dvrId, int channel) {
		mRender.setRenderDevice(dvrId, channel);
	}

	/** Asks the GL thread for one frame (drawn once the view is not paused). */
	public void DrawFrame() {
		// The request flag is set under the lock and the thread is woken. A request made before
		// the surface exists is dropped, but the thread also draws once when it starts.
		synchronized (mLock) {
			if (mRenderThread != null) {
				mRenderThread.mRequestRender = true;
				mLock.notifyAll();
			}
		}
	}

	/** Stops drawing until onResume(). */
	public void onPause() {
		synchronized (mLock) {
			// Only the flag is set: the thread stays alive, and a frame already being drawn
			// finishes.
			isPaused = true;
		}
	}

	public void onResume() {
		synchronized (mLock) {
			isPaused = false;
			if (mRenderThread != null) {
				// Requests a frame so the picture is redrawn as soon as drawing resumes.
				mRenderThread.mRequestRender = true;
			}
			mLock.notifyAll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When consuming, both detectors see every event and the gesture is always claimed.
		if (isConsume) {
			mScaleDetector.onTouchEvent(event);
			mDetector.onTouchEvent(event);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** A TextureView has no background; the setting is ignored. */
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable background) {
	}

	/** Keeps the zoomed picture covering the view and shows it. */
	private void applyTransform() {
		// Zooming back to 1 resets the matrix, which drops any pan as well.
		if (mScale <= 1.f) {
			mScale = 1.f;
			mMatrix.reset();
		} else {
			// Maps the view bounds through the matrix to find where the scaled picture lies, then
			// shifts it so no gap shows. E.g. with a view 100 wide at scale 2, panned so its left
			// is at 20, the rect is 20..220, so dx = -20.
			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			mMatrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}
		// Follows the clamped scale, so the drag handler stops panning once the zoom returns to 1.
		isZoonUp = mScale > 1.f;
		setTransform(mMatrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The renderer's size is set before the thread starts, so the first frame uses it.
		mRender.setmWidth(width);
		mRender.setmHeight(height);
		synchronized (mLock) {
			mRenderThread = new RenderThread(surface, width, height);
			mRenderThread.mRequestRender = true;
		}
		// Started outside the lock. mSizeChanged starts true, so onSurfaceChanged runs before the
		// first frame.
		mRenderThread.start();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		// the zoom is kept in view pixels, so a new size starts unzoomed
		mScale = 1.f;
		// With the scale set to 1, applyTransform resets the matrix, so any pan is dropped too.
		applyTransform();
		mRender.setmWidth(width);
		mRender.setmHeight(height);
		synchronized (mLock) {
			if (mRenderThread != null) {
				mRenderThread.mWidth = width;
				mRenderThread.mHeight = height;
				// The new size is handed over under the lock, and the thread calls
				// onSurfaceChanged on its next pass.
				mRenderThread.mSizeChanged = true;
				mRenderThread.mRequestRender = true;
				mLock.notifyAll();
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		RenderThread thread;
		synchronized (mLock) {
			// The field is cleared first, so DrawFrame and resize calls no longer reach the old
			// thread.
			thread = mRenderThread;
			mRenderThread = null;
			if (thread != null) {
				thread.mDone = true;
				mLock.notifyAll();
			}
		}
		if (thread != null) {
			try {
				// Waits at most 2 s for the thread to release EGL. Returning true tells
				// TextureView to release the SurfaceTexture.
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/** Owns the EGL context and calls the renderer; all flags are guarded by mLock. */
	private class RenderThread extends Thread {

		private final SurfaceTexture mSurfaceTexture;
		int mWidth;
		int mHeight;
		/**
		 * Starts true, so the renderer gets onSurfaceChanged before its first frame.
		 */
		boolean mSizeChanged = true;
		boolean mRequestRender = false;
		boolean mDone = false;

		private EGL10 mEgl;
		private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
		private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
		private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;

		RenderThread(SurfaceTexture surfaceTexture, int width, int height) {
			super("GLRender");
			mSurfaceTexture = surfaceTexture;
			mWidth = width;
			mHeight = height;
		}

		@Override
		public void run() {
			GL10 gl;
			try {
				EGLConfig config = initEgl();
				// initEgl has already released whatever it created, so the thread just ends
				// without calling the renderer.
				if (config == null) {
					return;
				}
				// The GL handle comes from the context made current on this thread, so every
				// renderer call below must stay on this thread.
				gl = (GL10) mEglContext.getGL();
				mRender.onSurfaceCreated(gl, config);
			} catch (Throwable e) {
				Log.e(TAG, "GL set-up failed", e);
				releaseEgl();
				return;
			}
			try {
				while (true) {
					boolean sizeChanged;
					int width;
					int height;
					synchronized (mLock) {
						// Sleeps until stopped, resized, or asked for a frame while not paused. A
						// request made while paused stays pending until onResume.
						while (!mDone && !mSizeChanged && !(mRequestRender && !isPaused)) {
							mLock.wait();
						}
						if (mDone) {
							break;
						}
						// The size is copied and the flag cleared under the lock. The renderer is
						// then called outside the lock, so callers on the UI thread are not held
						// up by GL work.
						sizeChanged = mSizeChanged;
						mSizeChanged = false;
						width = mWidth;
						height = mHeight;
					}
					if (sizeChanged) {
						mRender.onSurfaceChanged(gl, width, height);
					}
					boolean draw;
					synchronized (mLock) {
						// Checked again because a pause or a new request may have arrived while
						// the resize was handled. Clearing the flag means several DrawFrame calls
						// before one frame give a single draw.
						draw = mRequestRender && !isPaused;
						if (draw) {
							mRequestRender = false;
						}
					}
					// Buffers are swapped only when the renderer reports a frame, so the previous
					// picture stays on screen otherwise.
					if (draw && mRender.onDrawFrame(gl)) {
						mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
					}
				}
			} catch (InterruptedException e) {
				// ends the thread
			} catch (Throwable e) {
				Log.e(TAG, "GL render failed", e);
			} finally {
				// Whether the loop ends by a stop, an interrupt or an error, the renderer is told
				// and EGL is freed on this thread.
				mRender.onSurfaceDestroyed();
				releaseEgl();
			}
		}

		private EGLConfig initEgl() {
			mEgl = (EGL10) EGLContext.getEGL();
			mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			// eglInitialize fills the two-element array with the major and minor version.
			if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
				Log.e(TAG, "eglInitialize failed");
				return null;
			}
			// Asks for an ES 2 capable config with 8 bits per RGBA channel and a 16-bit depth
			// buffer; only the first match is used.
			int[] attribs = {
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			if (!mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, numConfigs) || numConfigs[0] <= 0) {
				Log.e(TAG, "eglChooseConfig failed");
				releaseEgl();
				return null;
			}
			// Client version 2 makes this an OpenGL ES 2 context.
			mEglContext = mEgl.eglCreateContext(mEglDisplay, configs[0], EGL10.EGL_NO_CONTEXT,
					new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
			if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
				Log.e(TAG, "eglCreateContext failed");
				releaseEgl();
				return null;
			}
			// The window surface is made on the view's SurfaceTexture, so swapped buffers appear
			// in the TextureView.
			mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], mSurfaceTexture, null);
			if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE
					|| !mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
				Log.e(TAG, "eglCreateWindowSurface/eglMakeCurrent failed");
				releaseEgl();
				return null;
			}
			return configs[0];
		}

		private void releaseEgl() {
			// Does nothing when EGL was never set up or has already been released, so a second
			// call has no effect.
			if (mEgl == null || mEglDisplay == EGL10.EGL_NO_DISPLAY) {
				return;
			}
			// Unbinds the context first, so the surface and context are freed now rather than
			// deferred while still current.
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
				mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
			}
			if (mEglContext != null && mEglContext != EGL10.EGL_NO_CONTEXT) {
				mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			}
			mEgl.eglTerminate(mEglDisplay);
			// Reset to the sentinel values so that a later call returns at once.
			mEglSurface = EGL10.EGL_NO_SURFACE;
			mEglContext = EGL10.EGL_NO_CONTEXT;
			mEglDisplay = EGL10.EGL_NO_DISPLAY;
		}
	}
}
