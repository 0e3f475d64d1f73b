package com.aldarix.ptbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PTBrowserSettingsTest {
	private ActivityController<PTBrowserSettings> controller;
	private PTBrowserSettings settings;
	private SharedPreferences prefs;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(PTBrowserSettings.class).setup();
		settings = controller.get();
		prefs = PreferenceManager.getDefaultSharedPreferences(settings);
	}

	private EditText field(int id) {
		return (EditText) settings.findViewById(id);
	}

	@Test
	public void enterSavesTrimmedText() {
		field(R.id.urlAddress).setText(" http://localhost/home ");
		field(R.id.urlAddress).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field(R.id.validateChar).setText(" AB C ");
		field(R.id.validateChar).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("http://localhost/home", prefs.getString("pref_home_url", null));
		assertEquals("AB C", prefs.getString("pref_validate_char", null));
	}

	@Test
	public void eachCheckboxSavesAtOnce() {
		settings.findViewById(R.id.scanButton).performClick();
		settings.findViewById(R.id.validateScanChar).performClick();
		assertTrue(prefs.getBoolean("pref_scan_button_checked", false));
		assertTrue(prefs.getBoolean("pref_validate_scan_char_checked", false));
	}

	@Test
	public void hideStatusBarCheckboxSetsAndClearsFullscreen() {
		View decor = settings.getWindow().getDecorView();
		settings.findViewById(R.id.hideStatusBar).performClick();
		assertTrue(prefs.getBoolean("pref_hide_status_bar_checked", false));
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
		controller = Robolectric.buildActivity(PTBrowserSettings.class).setup();
		settings = controller.get();
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN,
				settings.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
		assertTrue(((CheckBox) settings.findViewById(R.id.hideStatusBar)).isChecked());
		settings.findViewById(R.id.hideStatusBar).performClick();
		assertEquals(0, settings.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Test
	public void goSavesEveryFieldAndBackReturnsOk() {
		field(R.id.urlAddress).setText(" http://localhost/go ");
		field(R.id.validateChar).setText("0123");
		((CheckBox) settings.findViewById(R.id.scanButton)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.validateScanChar)).setChecked(true);
		settings.findViewById(R.id.goButton).performClick();
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		assertEquals("http://localhost/go", prefs.getString("pref_home_url", null));
		assertEquals("0123", prefs.getString("pref_validate_char", null));
		assertTrue(prefs.getBoolean("pref_scan_button_checked", false));
		assertTrue(prefs.getBoolean("pref_validate_scan_char_checked", false));
		assertFalse(prefs.getBoolean("pref_hide_status_bar_checked", true));

		controller = Robolectric.buildActivity(PTBrowserSettings.class).setup();
		settings = controller.get();
		assertEquals("http://localhost/go", field(R.id.urlAddress).getText().toString());
		settings.findViewById(R.id.backButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void versionLineShowsManifestVersion() {
		assertEquals("Version: 1.0 vcode:1 sdk:35",
				((TextView) settings.findViewById(R.id.versionInfo)).getText().toString());
	}

	/** Opens the Log popup, clicks one of its buttons and answers the started screen with RESULT_OK. */
	private void logPopup(int buttonId, Class<?> screen) {
		settings.findViewById(R.id.logButton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(buttonId).performClick();
		Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null);
		assertFalse(popup.isShowing());
	}

	@Test
	public void logPopupStartsLogScreensAndTheirOkDismissesIt() {
		logPopup(R.id.btnShowLog, ShowLog.class);
		logPopup(R.id.btnEmailLog, EmailLog.class);
		settings.findViewById(R.id.logButton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnCancel).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void logScreenOkAfterRecreateKeepsSettingsOpen() {
		settings.findViewById(R.id.logButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnShowLog).performClick();
		Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
		settings = controller.recreate().get();
		shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null);
		assertFalse(settings.isFinishing());
	}
}
