package com.aldarix.ptbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ShadowWebView web() {
		return shadowOf((WebView) main.findViewById(R.id.homePageWebView));
	}

	private String lastUrl() {
		return web().getLastLoadedUrl();
	}

	private View scanButton() {
		return main.findViewById(R.id.btnStatusBar);
	}

	/** Opens settings from the menu, types a URL, clicks a checkbox and leaves by the given button. */
	private void settings(String url, int buttonId, int checkBoxId) {
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PTBrowserSettings.class.getName(), started.intent.getComponent().getClassName());
		PTBrowserSettings settings = Robolectric.buildActivity(PTBrowserSettings.class, started.intent).setup().get();
		((EditText) settings.findViewById(R.id.urlAddress)).setText(url);
		settings.findViewById(checkBoxId).performClick();
		settings.findViewById(buttonId).performClick();
		assertTrue(settings.isFinishing());
		shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
	}

	@Test
	public void startLoadsDefaultHomePage() {
		assertEquals(main.getString(R.string.default_home_url), lastUrl());
	}

	@Test
	public void refreshReloads() {
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, web().getReloadInvocations());
	}

	@Test
	public void settingsGoLoadsNewHomePageAndBackKeepsPage() {
		settings(" http://localhost/a ", R.id.goButton, R.id.scanButton);
		assertEquals("http://localhost/a", lastUrl());
		assertEquals(View.VISIBLE, scanButton().getVisibility());

		settings("http://localhost/b", R.id.backButton, R.id.hideStatusBar);
		assertEquals("http://localhost/a", lastUrl());
		assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
	}

	/** Restarts the browser with the scan button on and returns the reader's intent. */
	private Intent startReader() {
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_scan_button_checked", true).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, scanButton().getVisibility());
		scanButton().performClick();
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	@Test
	public void scanButtonFollowsSettingAndStartsReader() {
		assertEquals(View.GONE, scanButton().getVisibility());
		assertEquals(ZbarBarcodeReader.class.getName(), startReader().getComponent().getClassName());
	}

	private void scanned(String code) {
		Intent reader = startReader();
		shadowOf(main).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}

	@Test
	public void scannedCodeGoesIntoFocusedField() {
		scanned("A-1 \"b\"");
		assertEquals("javascript:document.activeElement.value=\"A-1 \\\"b\\\"\";void(0);", lastUrl());
	}

	@Test
	public void codeWithCharacterOutsideSetIsRefused() {
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_validate_scan_char_checked", true).commit();
		scanned("ASSET0042");
		assertTrue(lastUrl().contains("ASSET0042"));
		scanned("ASSET-0043");
		assertEquals(main.getString(R.string.default_home_url), lastUrl());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("[-]"));
	}
}
