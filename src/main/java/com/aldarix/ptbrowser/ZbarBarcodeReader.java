/*
 * Scans camera preview frames for barcodes with ZBar and hands the first symbol's text back to the
 * caller in the SCAN_RESULT extra. onCreate reads the saved flash mode, then initControls opens
 * the camera and applies that mode when torch is supported. It also sets up the scanner and adds a
 * CameraPreview that gets the frame and autofocus callbacks. The camera is released on pause, on
 * the back key, on cancel and after a scan. onResume rebuilds everything when the camera is gone.
 * The flash button switches between off and torch and saves the choice in the default shared
 * preferences.
 */
package com.aldarix.ptbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/*
 *  Barcode Reader Implementation
 */

public class ZbarBarcodeReader extends Activity {

	private static final String TAG = "PTBrowser ZbarBarcodeReader ";

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	/**
	 * previewing gates the autofocus loop and is cleared whenever the camera is released or a code
	 * is found.
	 */
	private boolean barcodeScanned = false;
	private boolean previewing = true;
	/**
	 * Display rotation from findOrientation, handed to CameraPreview.
	 */
	private int mOrientation = 0;

	LayoutInflater controlInflaterFlash = null;
	LinearLayout.LayoutParams layoutParamsControlFlash;
	View viewControlFlash;

	private ImageScanner scanner;

	private Button scanButton;
	private Button cancelButton;

	private String strCurrentFlashMode;
	private ImageButton btnFlashMode;
	/**
	 * Preference key whose value is "off" or "torch".
	 */
	private static String PREF_FLASH_MODE = "PREF_FLASH_MODE";

	/**
	 * True only when the camera lists torch among its flash modes.
	 */
	private boolean mSupportFlashModeFg;
	private List<String> supportFlashMode;

	private String strFlashMode;

	Camera.Size cameraPreviewSize;

	Camera.Parameters parameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode_reader);

		writeToAppLog("onCreate - ZBarBarcodeReader ");

		mOrientation = findOrientation(getApplicationContext());
		Log.d("onCreate", "findOrientation return mOrientation=" + mOrientation);

		Context context = getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing preference falls back to "off".
		strCurrentFlashMode = sharedPreferences.getString(PREF_FLASH_MODE,
				"off");

		writeToAppLog(" strCurrentFlashMode = " + strCurrentFlashMode);

		// Also called from onResume to rebuild the screen after the camera was released.
		initControls();
	}

	private void initControls() {

		autoFocusHandler = new Handler();

		// Open the camera
		mCamera = getCameraInstance();

		// No camera could be opened, so the caller gets RESULT_CANCELED and nothing else is built.
		if (mCamera == null) {
			writeToAppLog("getCameraInstance Null");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		parameters = mCamera.getParameters();
		mSupportFlashModeFg = findSupportFlashMode(parameters);

		Log.d("findSupportFlashMode", " supportFlashModeFg=" + mSupportFlashModeFg);

		btnFlashMode = (ImageButton) findViewById(R.id.btnFlashMode);

		// The saved mode is applied only when torch is supported. Otherwise the button is hidden,
		// though it still gets its click listener below.
		if (mSupportFlashModeFg) {
			parameters.setFlashMode(strCurrentFlashMode);
			mCamera.setParameters(parameters);
		} else {
			btnFlashMode.setVisibility(View.INVISIBLE);
		}

        scanner = new ImageScanner();
		// Density 3 on symbol type 0 applies to all symbologies and makes ZBar scan every third
		// pixel column and row.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		// CameraPreview gets both callbacks, so frames flow into previewCb and focus results into
		// autoFocusCB.
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB,
				mOrientation);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);

		// Added after the preview, so the scan box image is drawn on top of the camera picture.
		ImageView imageViewScanBox = new ImageView(this);
		imageViewScanBox.setImageResource(R.drawable.qrcode);
		preview.addView(imageViewScanBox);

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				releaseCamera();
				finish();
			}
		});

		// A saved value other than off or torch leaves the icon as the layout sets it.
		if (strCurrentFlashMode.equalsIgnoreCase("off")) {
			btnFlashMode.setImageResource(R.drawable.flashoff);
		} else if (strCurrentFlashMode.equalsIgnoreCase("torch")) {
			btnFlashMode.setImageResource(R.drawable.flash_on);
		}

		// Each tap flips the mode, applies it to the camera and saves it, so the next scan starts
		// with the same light. Any other value makes the tap do nothing.
		btnFlashMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// if current flash mode is off
				// Turn On Flash Light in torch mode
				if (strCurrentFlashMode.equalsIgnoreCase("off")) {

					strCurrentFlashMode = "torch";
					btnFlashMode.setImageResource(R.drawable.flashon);

					parameters.setFlashMode(strCurrentFlashMode);
					mCamera.setParameters(parameters);

					updateFlashModePrefs(strCurrentFlashMode);

				} else if (strCurrentFlashMode.equalsIgnoreCase("torch")) {
					// if current flash mode is on
					// Turn off Flash Light
					strCurrentFlashMode = "off";
					btnFlashMode.setImageResource(R.drawable.flashoff);

					parameters.setFlashMode(strCurrentFlashMode);
					mCamera.setParameters(parameters);

					updateFlashModePrefs(strCurrentFlashMode);

				}

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Releases the camera before the default handling closes the screen. The later onPause
		// call is harmless because releaseCamera checks for null.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseCamera();
		}
		return super.onKeyDown(keyCode, event);
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Opens the first back-facing camera. A failure is logged and the method returns null,
			// and if the device has no back camera Camera.open itself returns null.
			c = Camera.open();
		} catch (Exception e) {
			Log.d("ZbarBarcodeReader", "Camera.open() error" + e.toString());
		}
		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// Cleared first so that a queued doAutoFocus finds previewing false and does not touch
			// the released camera.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;

			Log.d("dbg", "releaseCamera");

		} else {
			Log.d("dbg", "releaseCamera mCamera==null");
		}
	}

	//
	// Release the camera so it is not left locked for other apps
	//
	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
		Log.d("ZbarBarcodeReader", "onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ZbarBarcodeReader", "onResume()");
		// The camera released in onPause is opened again, with a new preview and scan box. A focus
		// attempt still queued for the old camera is dropped, as the new preview is not started yet.
		if (mCamera == null) {
			autoFocusHandler.removeCallbacks(doAutoFocus);
			previewing = true;
			((FrameLayout) findViewById(R.id.cameraPreview)).removeAllViews();
			initControls();
		}
	}

	/**
	 * Returns Display.getRotation, one of the values 0 to 3 for 0, 90, 180 or 270 degrees.
	 */
	public int findOrientation(Context context) {

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();

		Log.d("findOrientation", "rotation = " + Integer.toString(rotation));
		writeToAppLog(" - findOrientation - rotation= " + Integer.toString(rotation));

		return rotation;
	}

	//
	// Preview callback: scans each frame and returns the first result
	//

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 reads the frame as an 8-bit grey image of width times height bytes, which
			// matches the luminance plane at the start of default NV21 preview data.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// scanImage returns the number of symbols found, and 0 leaves the frame ignored and
			// previewing running.
			int result = scanner.scanImage(barcode);
			String scanResult = " ";

			if (result != 0) {
				// Frames stop before the result is built, so only one result is returned.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();

				Iterator<Symbol> iterator = syms.iterator();
				// Only the first symbol is used. With an empty set, the caller still gets
				// RESULT_OK with a single space.
				if (iterator.hasNext()) {
					Symbol sym = iterator.next();
					writeToAppLog("<<<<<<Asset Code>>>>> <<<<Bar Code>>> "
							+ sym.getData());
					scanResult = sym.getData().trim(); // Trim leading space and trailing space
					writeToAppLog("scanResult=" + scanResult);
					barcodeScanned = true;
				}

				Intent scanData = new Intent();
				scanData.putExtra("SCAN_RESULT", scanResult);
				setResult(RESULT_OK, scanData);

				releaseCamera();
				finish();

			}
		}
	};

	//
	// AutoFocus callback: schedules the next focus attempt
	//

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Queues the next focus attempt 1000 ms after each one finishes, which forms a loop
			// while previewing lasts.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	//
	// Find support flash mode
	//
	public boolean findSupportFlashMode(Camera.Parameters parmeters) {

		// Copies every supported mode into supportFlashMode and returns true only if torch is
		// among them. A null list from getSupportedFlashModes leaves the list empty and returns
		// false.
		boolean supportFlashModeFg = false;
		String defaultFlashMode = parmeters.getFlashMode();

		writeToAppLog(" default Flash Mode = " + defaultFlashMode);
		Log.d("findSupportFlashMode", "in findSupportFlashMode default flash mode=" + defaultFlashMode);

		List<String> supportFlashModeAll = parmeters.getSupportedFlashModes();
		String str;
		supportFlashMode = new ArrayList<String>();

		if (supportFlashModeAll != null) {
			int len = supportFlashModeAll.size();

			writeToAppLog(" supportFlashMode Size = " + len);

			for (int i = 0; i < len; i++) {
				str = supportFlashModeAll.get(i);
				writeToAppLog(" supportFlashMode str=" + str + " i=" + i);

				if (str.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH))
					supportFlashModeFg = true;

				supportFlashMode.add(str);
				writeToAppLog(" support Flash Mode OK - " + str);
				Log.d("findSupportFlashMode", " support Flash Mode OK - " + str);
			}

			int supportFlashModeCount = supportFlashMode.size();

			// Logs the mode count under the flag's label.
			writeToAppLog(" supportFlashModeFg=" + supportFlashModeCount);
			Log.d("findSupportFlashMode", " supportFlashModeFg=" + supportFlashModeCount);

		}

		return supportFlashModeFg;

	}

	private void updateFlashModePrefs(String str) {

		Context context = getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_FLASH_MODE, str);
		// commit writes at once, before the camera screen can close.
		editor.commit();

		writeToAppLog(" - updateFlashModePrefs Flash Mode = " + str);
	}

	/**
	 * Same format as the other screens' logger, appending to the same Application.log, so entries
	 * from each screen interleave in one file.
	 */
	private void writeToAppLog(String logText) {

		String fileDateFormat = "yyyy-MM-dd HH:mm:ss.SSSZ";
		SimpleDateFormat s = new SimpleDateFormat(fileDateFormat, Locale.US);
		String dateTime = s.format(new Date());

		File outputFile = new File(this.getExternalFilesDir(null),
				"Application.log");

		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(outputFile, true);
			PrintWriter pw = new PrintWriter(fOut);
			pw.println(dateTime + ": " + TAG + logText
					+ "\r\n");
			pw.flush();
			pw.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
