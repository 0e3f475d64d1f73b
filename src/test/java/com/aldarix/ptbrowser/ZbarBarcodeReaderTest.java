package com.aldarix.ptbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZbarBarcodeReaderTest {
	private ZbarBarcodeReader reader;

	/** Starts the reader and returns its camera. */
	private Camera start() {
		reader = Robolectric.buildActivity(ZbarBarcodeReader.class).setup().get();
		return ReflectionHelpers.getField(reader, "mCamera");
	}

	/** A 640x480 NV21 frame, white, with a QR code of the text drawn into its Y plane. */
	private static byte[] frame(String text) throws Exception {
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 300; x++)
					if (code.get(x, y))
						frame[(y + 90) * 640 + x + 170] = 0;
		}
		return frame;
	}

	@Test
	public void frameWithCodeComesBackAsScanResult() throws Exception {
		Camera camera = start();
		ShadowCamera shadowCamera = shadowOf(camera);
		ViewGroup preview = (ViewGroup) reader.findViewById(R.id.cameraPreview);
		ShadowSurfaceView surface = Shadow.extract(preview.getChildAt(0));
		surface.getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
		assertTrue(shadowCamera.isPreviewing());
		assertTrue(shadowCamera.hasRequestedAutoFocus());
		assertEquals(90, shadowCamera.getDisplayOrientation());

		shadowCamera.invokePreviewCallback(frame(null));
		assertFalse(reader.isFinishing());

		shadowCamera.invokePreviewCallback(frame("ASSET-0042"));
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		assertEquals("ASSET-0042", shadowOf(reader).getResultIntent().getStringExtra("SCAN_RESULT"));
		assertTrue(reader.isFinishing());
		assertTrue(shadowCamera.isReleased());
	}

	@Test
	public void scanningGoesOnAfterPauseAndResume() throws Exception {
		ActivityController<ZbarBarcodeReader> controller = Robolectric.buildActivity(ZbarBarcodeReader.class).setup();
		reader = controller.pause().stop().restart().start().resume().get();
		Camera camera = ReflectionHelpers.getField(reader, "mCamera");
		ViewGroup preview = (ViewGroup) reader.findViewById(R.id.cameraPreview);
		assertEquals(2, preview.getChildCount());
		ShadowSurfaceView surface = Shadow.extract(preview.getChildAt(0));
		surface.getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
		shadowOf(camera).invokePreviewCallback(frame("ASSET-0042"));
		assertEquals("ASSET-0042", shadowOf(reader).getResultIntent().getStringExtra("SCAN_RESULT"));
	}

	@Implements(Camera.class)
	public static class NoCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("no camera");
		}
	}

	@Test
	@Config(shadows = NoCamera.class)
	public void noCameraCancels() {
		start();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void cancelAndBackKeyReleaseCamera() {
		Camera camera = start();
		reader.findViewById(R.id.btnCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
		assertTrue(reader.isFinishing());
		assertTrue(shadowOf(camera).isReleased());

		camera = start();
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void flashButtonHiddenWithoutTorch() {
		start();
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.btnFlashMode).getVisibility());
	}

	@Test
	public void flashButtonTogglesTorchAndChoiceIsApplied() {
		// Robolectric's camera keeps one Parameters object per camera id for the whole run.
		Camera.Parameters parameters = Camera.open().getParameters();
		shadowOf(parameters).setSupportedFlashModes("off", "torch");
		try {
			start();
			View flash = reader.findViewById(R.id.btnFlashMode);
			assertEquals(View.VISIBLE, flash.getVisibility());
			flash.performClick();
			assertEquals("torch", parameters.getFlashMode());
			assertEquals("torch", PreferenceManager.getDefaultSharedPreferences(reader).getString("PREF_FLASH_MODE", null));

			parameters.setFlashMode("off");
			start();
			assertEquals("torch", parameters.getFlashMode());
			reader.findViewById(R.id.btnFlashMode).performClick();
			assertEquals("off", parameters.getFlashMode());
			assertEquals("off", PreferenceManager.getDefaultSharedPreferences(reader).getString("PREF_FLASH_MODE", null));
		} finally {
			shadowOf(parameters).setSupportedFlashModes("auto", "on", "off");
		}
	}
}
