/*
 * Renders one device channel through the shared SCDevice instance each frame and clears to
 * transparent black when asked or when rendering returns 0. Callers choose the source with
 * setRenderDevice and must supply the viewport size through setmWidth and setmHeight before the
 * surface changes.
 */
package com.norbero.iuvs2.customwidget;

import android.opengl.GLES20;

import com.norbero.iuvs2.network.SCDevice;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRender implements GLTextureView.Renderer{
	
	private int videoScale;

	private SCDevice scDevice = null;
	private int dvrId = -1;
	private int channel = -1;
	
	public boolean clearScreen = true;
	
	private int mWidth;
	private int mHeight;

	public OpenGLRender() {
		scDevice = SCDevice.getInstance();
		scDevice.init();
	}

	public boolean onDrawFrame(GL10 gl) {
		int getWidth = this.mWidth;
		int getHeight = this.mHeight;
		// dvrId and channel stay -1 until setRenderDevice is called, and they are passed to render
		// as they are.
		int res = scDevice.render(dvrId, channel);
		// A result of 0 from render, or the clearScreen flag, wipes colour and depth so no stale
		// frame stays on screen.
		if (clearScreen || res == 0) {
			GLES20.glClearColor(0.0f ,0.0f, 0.0f, 0.0f);   
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			GLES20.glFlush();
		}

		return true;
	}

	public void setRenderDevice(int dvrId, int channel){
		this.dvrId = dvrId;
		this.channel = channel;
	}
	
	public int getDeviceId(){
		return this.dvrId;
	}
	
	public int getDeviceChannel(){
		return this.channel;
	}
	 
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Cleared on surface creation and change, so later frames show rendered output unless
		// render returns 0 or a caller sets the flag again.
		clearScreen = false;
		// The viewport uses the stored mWidth and mHeight, not the width and height passed in, so
		// both are 0 unless the setters ran first.
		GLES20.glViewport(0, 0, mWidth, mHeight);
		
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		clearScreen = false;
		scDevice.opengl2Init();
	}

	public void setType(int videoScale) {
		this.videoScale = videoScale;
		GLES20.glFlush();
	}
	
	public void onSurfaceDestroyed() {
	}

	public int getmWidth() {
		return mWidth;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getmHeight() {
		return mHeight;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}
	
}
