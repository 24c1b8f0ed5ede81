/*
 * Checks that the device-add screen's scan button opens the QR capture screen and that a decoded
 * frame fills the ID field. setUp registers one back-facing camera for the capture screen to open.
 * The test reads the capture screen's private camera and feeds it a synthetic NV21 frame drawn by
 * frameWithQrCode at the preview size. It then waits for the screen to finish with a result and
 * hands that result back to the add screen as its activity result.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.decode.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// The camera list is cleared first, so the single back camera at id 0 is the only one.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, back);
	}

	/** A preview frame (NV21) of the given size showing a QR code of {@code text}. */
	static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		// NV21 is a full-size luma plane followed by a half-size interleaved chroma plane: 640x480
		// gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the frame is grey-scale; the loop below overwrites only the
		// first width*height luma bytes.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules are black (0) and the rest white (255), stored row by row in the
				// luma plane.
				nv21[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void scanningAnIdFillsTheIdField() throws Exception {
		MainActivity main = AppDriver.startMain();
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Devices");
		DeviceManagerActivity list = AppDriver.open(main, DeviceManagerActivity.class);
		list.findViewById(R.id.next_layout).performClick();
		DeviceAddActivity add = AppDriver.open(list, DeviceAddActivity.class);
		add.findViewById(R.id.ddns_id_opencamerabut).performClick();
		Intent scan = AppDriver.startedIntent(add, 1000);
		// The add screen passes 10002 under scan_id in the scan intent.
		assertEquals(10002, scan.getIntExtra("scan_id", 0));
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

		// The capture screen keeps its camera in a private field, so it is read by reflection.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		// The frame is drawn at the camera's preview size, so the decoder reads it with the
		// dimensions it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frameWithQrCode("RS0000000002", size.width, size.height));
		AppDriver.waitUntil("decoded", 5000, capture::isFinishing);
		// The screen finishes with RESULT_OK and releases the camera once the code is decoded.
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertTrue(shadowOf(camera).isReleased());

		// Delivers the capture result to the add screen as if the scan intent had returned.
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("RS0000000002", ((EditText) add.findViewById(R.id.dev_ddns_id_text)).getText().toString());
		// Once an ID is filled in, the port row becomes visible.
		assertEquals(View.VISIBLE, add.findViewById(R.id.dev_port_text_row).getVisibility());
	}
}
