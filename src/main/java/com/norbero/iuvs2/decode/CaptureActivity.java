/*
 * Scans for a QR code with the camera and ends as soon as one frame decodes. onResume opens the
 * camera, and preview starts once both the camera and the surface exist. Because either one may
 * come last, onResume and surfaceCreated both try startPreview. Each preview frame passes through
 * onPreviewFrame, which starts at most one DecodeTask at a time under the isDecoding flag. The
 * first decoded result sets isDone, releases the camera and passes the result with scanId to a
 * ResultHandler. onPause always releases the camera.
 */
package com.norbero.iuvs2.decode;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.activity.AppBaseActivity;
import com.norbero.iuvs2.camera.AsyncTaskExecInterface;
import com.norbero.iuvs2.camera.GingerbreadOpenCameraInterface;
import com.norbero.iuvs2.camera.OpenCameraInterface;
import com.norbero.iuvs2.camera.ResultHandler;
import com.norbero.iuvs2.camera.ResultHandlerFactory;
import com.norbero.iuvs2.customwidget.HeadLayout;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans a QR code with the camera. The caller's "scan_id" comes back with RESULT_OK together with
 * the decoded text in "decode_content". Preview frames (NV21) are decoded one at a time in the
 * background, each with the preview size the camera reports.
 */
public class CaptureActivity extends AppBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = CaptureActivity.class.getSimpleName();

	/**
	 * Echoed back to the caller; it is 0 when the intent has no "scan_id".
	 */
	private int scanId = 0;
	private Camera camera = null;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	/**
	 * Guards against starting the preview twice and tells closeCamera whether stopPreview is
	 * needed.
	 */
	private boolean isPreviewing = false;
	/**
	 * True while a DecodeTask is running; set in onPreviewFrame and cleared in onPostExecute.
	 */
	private boolean isDecoding = false;
	/**
	 * Set once a code is decoded; stops any further decodes and any reopening of the camera.
	 */
	private boolean isDone = false;
	private final OpenCameraInterface openCameraInterface = new GingerbreadOpenCameraInterface();
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Runs tasks on the thread pool executor rather than the default serial one.
	 */
	private final AsyncTaskExecInterface taskExec = new AsyncTaskExecInterface() {
		@Override
		public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);

		mHead = (HeadLayout) findViewById(R.id.capture_head);
		mHead.setTitle(R.string.undo, R.string.scan_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		scanId = getIntent().getIntExtra("scan_id", 0);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits decoding to QR codes and asks for the slower, more thorough search.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceHolder = surfaceView.getHolder();
		// Surface events arrive later through surfaceCreated and surfaceDestroyed.
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
		// If the surface survived a pause, surfaceCreated will not fire again, so the preview is
		// started here.
		openCamera();
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Releases the camera on every pause so another app can use it; hasSurface is left as the
		// surface callbacks set it.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void openCamera() {
		// After a result the camera is not reopened, even on a later resume.
		if (camera != null || isDone) {
			return;
		}
		try {
			camera = openCameraInterface.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "camera open failed", e);
			camera = null;
		}
		// A camera that cannot be opened ends the activity with RESULT_CANCELED.
		if (camera == null) {
			Toast.makeText(this, R.string.scan_camera_fail, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// A repeating callback, so every preview frame reaches onPreviewFrame until it is cleared.
		camera.setPreviewCallback(this);
	}

	private void startPreview() {
		if (camera == null || isPreviewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			// A failed display setup is only logged; the preview is still started.
			Log.e(TAG, "preview display", e);
		}
		camera.startPreview();
		isPreviewing = true;
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears the callback before stopping and releasing, so no frame arrives for a
			// released camera.
			camera.setPreviewCallback(null);
			if (isPreviewing) {
				camera.stopPreview();
				isPreviewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes; the camera itself is released in onPause.
		hasSurface = false;
	}

	/**
	 * Frames that arrive while one is being decoded are dropped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (isDecoding || isDone || data == null || cam == null) {
			return;
		}
		// Size is read from the camera for each frame, so the decode matches the current preview.
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The first width*height bytes are the luminance plane. A 640x480 frame needs at least
		// 307200 bytes, and shorter data is skipped.
		if (size == null || size.width <= 0 || size.height <= 0 || data.length < size.width * size.height) {
			return;
		}
		isDecoding = true;
		taskExec.execute(new DecodeTask(size.width, size.height), data);
	}

	private void handleDecode(Result rawResult) {
		// isDone is set before anything else so frames and tasks still in flight are ignored.
		isDone = true;
		closeCamera();
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
		resultHandler.handleResult(scanId);
	}

	/**
	 * Decodes the luminance (Y) plane of one frame; null when it holds no QR code.
	 */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... params) {
			// Uses the whole frame as the crop, not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width, height,
					0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				// Uses the hints set in onCreate; a frame without a readable code throws and
				// yields null.
				return reader.decodeWithState(bitmap);
			} catch (ReaderException e) {
				return null;
			} finally {
				// Clears the state left by decodeWithState before the next frame uses the same
				// reader.
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// Runs on the UI thread, where isDecoding is cleared so the next frame can be decoded.
			isDecoding = false;
			// Ignores a result that arrives after another one or while the activity is finishing.
			if (result != null && !isDone && !isFinishing()) {
				handleDecode(result);
			}
		}
	}
}
