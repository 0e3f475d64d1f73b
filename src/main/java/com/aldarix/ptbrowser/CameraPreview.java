package com.aldarix.ptbrowser;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera preview for ZbarBarcodeReader. Once the surface is there, the preview is
 * turned to match the display rotation, each frame goes to the preview callback and autofocus
 * is asked for. The reader opens and releases the camera itself.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "PTBrowser CameraPreview ";

	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;
	private int mRotation;

	public CameraPreview(Context context, Camera camera,
			Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb,
			int rotation) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		mRotation = rotation;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			// A Display rotation constant (0 to 3) is a quarter turn each; the back camera's
			// sensor is mounted a quarter turn from the natural orientation.
			mCamera.setDisplayOrientation((450 - mRotation * 90) % 360);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			// The camera may already be released, or the surface gone.
			Log.d(TAG, "surfaceChanged error " + e.toString());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
