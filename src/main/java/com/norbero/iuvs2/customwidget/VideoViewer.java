/*
 * One video tile made of a GL surface, a plus-button layout and a loading progress view that can
 * be added and removed. loadingRefresh shows the progress view, playRefresh hides both overlays,
 * stopRefresh shows the plus button again, and each of these pauses and hides the surface. Only
 * draw makes the surface visible, resumes it and renders a frame. isPause records whether the
 * surface is paused, so onPause and onResume calls always alternate.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norbero.iuvs2.R;

public class VideoViewer extends LinearLayout{

	private static final String TAG = VideoViewer.class.getSimpleName();

	private CustomRelativeLayout videoSelectBg;
	
	private ImageButton mLivePlusImageBtn;
	
	private LinearLayout loadingProgressBar = null;
	private OpenGLSurfaceView mGLView = null;
	private LinearLayout.LayoutParams inLayoutParam = null;
	private LinearLayout.LayoutParams outLayoutParam = null;
	private boolean isShowProgressBar = false;
	private boolean isPause = false;
	private LinearLayout showLivePlusLayout = null;
	
	public VideoViewer(Context context) {
		this(context, null);
	}
	
	public VideoViewer (Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.videoviewer, this, true);
		// outLayoutParam is changed in place to the popup size by setBgWidthHeight, while
		// inLayoutParam always fills the parent.
		outLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		inLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT);

		videoSelectBg = (CustomRelativeLayout) findViewById(R.id.video_select_bg);
		
		mGLView = (OpenGLSurfaceView) findViewById(R.id.video_view);
		mGLView.setBackgroundResource(R.color.transparent);
		// The surface stays hidden until draw shows it.
		mGLView.setVisibility(View.GONE);
		mLivePlusImageBtn = (ImageButton) findViewById(R.id.live_plus_btn);
		showLivePlusLayout = (LinearLayout) findViewById(R.id.show_live_plus_btn);
		// Inflated without a parent, so whether it has one tells addProgress and removeProgress if
		// it is currently shown.
		loadingProgressBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.progress, null);
		
		showLivePlusLayout.setVisibility(View.VISIBLE);
		mLivePlusImageBtn.setVisibility(View.VISIBLE);
		
	}

	public void setBgWidthHeight(int width, int height , boolean isPopup){
		if (isPopup){
			outLayoutParam.width = width;
			outLayoutParam.height = height;
			videoSelectBg.setLayoutParams(outLayoutParam);
		}else{
			videoSelectBg.setLayoutParams(inLayoutParam);
		}
	}

	/**
	 * true selects the default look by clearing the selection; false marks the tile selected.
	 */
	public void setBgColor(boolean isDefaultBGColor){
		if (isDefaultBGColor){
			videoSelectBg.setSelect(false);
		}else{
			videoSelectBg.setSelect(true);
		}
	}
	
	/**
	 * Resumes the surface if it was paused, then passes it the clear flag and the device to
	 * render.
	 */
	private void setGLSurfaceView(int dvrId, int channel, boolean isClean){

		if(mGLView != null){
			mGLView.setVisibility(View.VISIBLE);
			if(isPause){
				isPause = false;
				mGLView.onResume();
			}
			mGLView.setClearFlag(isClean);
			mGLView.setRenderDevice(dvrId, channel);
		}
	}

	public boolean isShowProgressBar(){
		return isShowProgressBar;
	}

	private void addProgress() {
		// The parent check stops a second add, which would fail because the view already has a
		// parent.
		if(loadingProgressBar!=null && loadingProgressBar.getParent()==null){
			showLivePlusLayout.addView(loadingProgressBar);
			isShowProgressBar = true;
		}
	}

	private void removeProgress() {
		if(loadingProgressBar!=null && loadingProgressBar.getParent()!=null){
			showLivePlusLayout.removeView(loadingProgressBar);
			isShowProgressBar = false;
		}
	}

	public void loadingRefresh(int dvrId, int channel, String name){
		videoSelectBg.setBGColor(false);
		// Resets the background to fill the tile, undoing any popup size.
		setBgWidthHeight(0, 0, false);
		showLivePlusLayout.setVisibility(View.VISIBLE);
		mLivePlusImageBtn.setVisibility(View.GONE);
		// A dvrId or channel of -1 means no device, so the surface keeps its previous settings.
		if (dvrId != -1 && channel != -1){
			setGLSurfaceView(dvrId, channel, true);
		}
		// The surface set up above is paused and hidden right away: starting from isPause false,
		// it is configured, then paused with isPause true, and only draw resumes it.
		if (!isPause){
	        isPause = true;
	        mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		addProgress();
	}

	public void playRefresh(int dvrId, int channel, String name){
		videoSelectBg.setBGColor(false);
		showLivePlusLayout.setVisibility(View.GONE);
		if (dvrId != -1 && channel != -1){
			setGLSurfaceView(dvrId, channel, false);
		}
		if (!isPause){
	        isPause = true;
	        mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		removeProgress();
	}

	public void stopRefresh(int dvrId, int channel){
		videoSelectBg.setBGColor(false);
		if (dvrId != -1 && channel != -1){
			setGLSurfaceView(dvrId, channel, true);
		}
		removeProgress();
		if (!isPause){
	        isPause = true;
	        mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		showLivePlusLayout.setVisibility(View.VISIBLE);
		mLivePlusImageBtn.setVisibility(View.VISIBLE);
	}

	public ImageButton getmLivePlusImageBtn() {
		return mLivePlusImageBtn;
	}

	public LinearLayout getShowLivePlusLayout() {
		return showLivePlusLayout;
	}

	/**
	 * The only path that leaves the surface visible; it clears the progress view, resumes the
	 * surface if paused and renders one frame.
	 */
	public void draw(){
		videoSelectBg.setBGColor(false);
		removeProgress();
		if(mGLView != null){
			mGLView.setVisibility(View.VISIBLE);
			if(isPause){
				isPause = false;
				mGLView.onResume();
			}
			mGLView.DrawFrame();
		}
	}

	public OpenGLSurfaceView getGLView() {
		return mGLView;
	}

}
