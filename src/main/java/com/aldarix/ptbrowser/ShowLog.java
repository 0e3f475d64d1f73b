/*
 * Shows the app's shared log file, Application.log in the app's external files directory, in a
 * scrolling text view, and offers a popup at the bottom of the screen from which an email screen
 * can be started. onCreate reads the file once if it exists and wires the back and log buttons.
 * The popupWindow field is shared by the log button handler, onActivityResult and onDestroy, and
 * each of them dismisses it. Each step appends a timestamped line to that same file through
 * writeToAppLog.
 */
package com.aldarix.ptbrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowLog extends Activity {

	/**
	 * Request code passed to startActivityForResult for the email screen and matched again in
	 * onActivityResult.
	 */
	private static final int REQCODE_EMAIL = 3;

	private TextView tvFileName;
	private TextView tvData;

	private Button btnBack;

	private Button btnLog;

	private File file;

	private static final String TAG = "PTBrowser - ShowLog ";

	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlog);

		// Written before the existence check, so when the append succeeds the file now exists and
		// this entry is among the lines shown.
		writeToAppLog(" - onCreate()");

		tvFileName = (TextView) findViewById(R.id.textViewFileName);
		tvData = (TextView) findViewById(R.id.textViewData);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnLog = (Button) findViewById(R.id.btnLog);

		// The whole log goes into one text view, so the view must scroll its own content.
		tvData.setMovementMethod(ScrollingMovementMethod.getInstance());

		file = new File(this.getExternalFilesDir(null), "Application.log");

		// If the file is absent, the name and data views keep whatever text the layout gives them.
		if (file.exists()) {
			writeToAppLog(" - onCreate - in Application.log exist");
			tvFileName.setText("Application.log");
			readLogFile(file);
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK to the caller before closing.
				ShowLog.this.setResult(RESULT_OK);
				ShowLog.this.finish();
			}
		});

		btnLog.setOnClickListener(new View.OnClickListener() {
			// Both fields are set again on each tap, pointing at the buttons of the newest popup
			// view.
			Button btnEmailLog, btnCancel;

			@Override
			public void onClick(View arg0) {
				writeToAppLog(" in btnLog.setOnClickListener - onClick");

				// The display size in pixels sets the popup width below.
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				int height = size.y;
				
				writeToAppLog(" screenResolution wxh = " +size.x+"x"+size.y);

				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(
						R.layout.popup_showlog_menu, null);
				// The popup is 40 px narrower than the display, e.g. 1080 wide gives 1040, and its
				// height follows its content. Each tap builds a new popup and replaces the field,
				// dismissing the old one.
				if (popupWindow != null) popupWindow.dismiss();
				popupWindow = new PopupWindow(popupView,
						width - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
                writeToAppLog("after new PopupWindow");
				btnEmailLog = (Button) popupView
						.findViewById(R.id.btnEmailLog);
				btnEmailLog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(ShowLog.this,
								EmailLog.class);
						startActivityForResult(intent, REQCODE_EMAIL);
					}
				});

				btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

				// Anchored to the bottom edge with no offset, over the log view.
				popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

			}
		});

	}

	private void readLogFile(File file) {

		try {
			FileInputStream is;
			InputStreamReader isr;
			BufferedReader br;

			String line;

			is = new FileInputStream(file);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr, 8192);
			// Cleared first, and each line gets a leading newline, so lines "a" and "b" show as an
			// empty first line, then "a", then "b".
			tvData.setText("");
			while (true) {
				line = br.readLine();
				if (line == null)
					break;

				tvData.append("\n" + line);
			}
			isr.close();
			is.close();
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only an email activity that returns RESULT_OK closes the popup; any other result leaves
		// it open. After a recreation there is no popup to close.
		case REQCODE_EMAIL:
			if (resultCode == RESULT_OK && popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A popup still shown goes with the screen, so its window is not leaked.
		if (popupWindow != null) popupWindow.dismiss();
		super.onDestroy();
	}

	/**
	 * Opens the log in append mode on each call. The pattern gives date, time to milliseconds and
	 * zone offset. println plus the extra "\r\n" leaves a blank line after each entry. Only a
	 * failure to open the file is caught.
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
			pw.println(dateTime + ": " + TAG + logText + "\r\n");
			pw.flush();
			pw.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
