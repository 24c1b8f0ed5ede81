/*
 * Extends TextureView only with its constructors and declares the Renderer callbacks that a GL
 * render loop calls: on creation, on a size change, for each frame and on destruction.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView drawn by OpenGL: the view's GL thread calls its Renderer.
 */
public class GLTextureView extends TextureView {

	/**
	 * onDrawFrame returns whether a frame was drawn, which lets the loop skip presenting a buffer
	 * when nothing new is ready.
	 */
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		boolean onDrawFrame(GL10 gl);

		void onSurfaceDestroyed();
	}

	public GLTextureView(Context context) {
		super(context);
	}

	public GLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
