package com.aldarix.ptbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File log = new File(app.getExternalFilesDir(null), "Application.log");

	@Test
	public void everyScreenAppendsTimestampedEntries() throws IOException {
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(PTBrowserSettings.class).setup();
		Robolectric.buildActivity(ZbarBarcodeReader.class).setup();
		Robolectric.buildActivity(ShowLog.class).setup();
		Robolectric.buildActivity(EmailLog.class).setup();
		String text = new String(Files.readAllBytes(log.toPath()));
		for (String tag : new String[] {"MainActivity", "PTBrowserSettings", "ZbarBarcodeReader", "ShowLog", "EmailLog"}) {
			assertTrue(tag, text.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}[-+]\\d{4}: PTBrowser[ -]+" + tag + ".*"));
		}
	}

	@Test
	public void showLogShowsLogLinesAndBackReturnsOk() throws IOException {
		try (FileWriter w = new FileWriter(log)) {
			w.write("first line\nsecond line\n");
		}
		ShowLog showLog = Robolectric.buildActivity(ShowLog.class).setup().get();
		assertEquals("Application.log", ((TextView) showLog.findViewById(R.id.textViewFileName)).getText().toString());
		assertTrue(((TextView) showLog.findViewById(R.id.textViewData)).getText().toString().startsWith("\nfirst line\nsecond line\n"));
		showLog.findViewById(R.id.btnBack).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(showLog).getResultCode());
		assertTrue(showLog.isFinishing());
	}

	@Test
	public void showLogPopupEmailsLogAndCancels() {
		ShowLog showLog = Robolectric.buildActivity(ShowLog.class).setup().get();
		showLog.findViewById(R.id.btnLog).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnEmailLog).performClick();
		Intent email = shadowOf(showLog).getNextStartedActivityForResult().intent;
		assertEquals(EmailLog.class.getName(), email.getComponent().getClassName());
		shadowOf(showLog).receiveResult(email, Activity.RESULT_OK, null);
		assertFalse(popup.isShowing());

		showLog.findViewById(R.id.btnLog).performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnCancel).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void showLogEmailOkAfterRecreateKeepsShowLogOpen() {
		ActivityController<ShowLog> controller = Robolectric.buildActivity(ShowLog.class).setup();
		controller.get().findViewById(R.id.btnLog).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnEmailLog).performClick();
		Intent email = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		ShowLog showLog = controller.recreate().get();
		shadowOf(showLog).receiveResult(email, Activity.RESULT_OK, null);
		assertFalse(showLog.isFinishing());
	}

	@Test
	public void emailLogOpensChooserWithDeviceLinesAndLogAndFinishesOk() {
		EmailLog emailLog = Robolectric.buildActivity(EmailLog.class).setup().get();
		Intent chooser = shadowOf(emailLog).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.matches("(?s)OS=\\[.+\\]\r\nsdk=\\[35\\]\r\nModel=\\[.+\\]\r\nAppVers=\\[1.0\\]\r\n.*"));
		assertEquals(Uri.fromFile(log), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(emailLog.isFinishing());

		shadowOf(emailLog).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_OK, shadowOf(emailLog).getResultCode());
		assertTrue(emailLog.isFinishing());
	}

	@Test
	public void emailLogWithNoEmailAppShowsToastAndStays() {
		shadowOf(app).checkActivities(true);
		EmailLog emailLog = Robolectric.buildActivity(EmailLog.class).setup().get();
		assertEquals("there are no email clients installed.", ShadowToast.getTextOfLatestToast());
		assertFalse(emailLog.isFinishing());
	}
}
