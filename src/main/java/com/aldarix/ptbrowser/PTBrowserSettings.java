/*
 * Settings screen for the browser. onCreate reads five stored values from the default
 * SharedPreferences into its views: home URL, scan button, hidden status bar, scan-character check
 * and the allowed character set. Changes are saved in three ways: by Enter or D-pad center in a
 * text field, by a checkbox click, or by the Back and Go buttons, which save every field at once
 * through updateSettingMenu. Back finishes with RESULT_OK and Go with RESULT_FIRST_USER, so the
 * caller can tell them apart. The Log button opens a bottom popup that starts ShowLog or EmailLog
 * for result and closes when either returns RESULT_OK.
 */
package com.aldarix.ptbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PTBrowserSettings extends Activity{
    private static final String TAG = "PTBrowser PTBrowserSettings ";
	
	/**
	 * Request codes for the two screens started from the log popup; onActivityResult matches on
	 * them.
	 */
	private static final int REQCODE_SHOW_LOG = 3;  
	
    private static final int REQCODE_EMAIL = 4;  
    
	/**
	 * These strings are the stored keys, which MainActivity reads too. Changing one leaves values
	 * saved under the old key unread.
	 */
	static String PREF_HOME_URL = "pref_home_url";
	static String PREF_SCAN_BUTTON_CHECKED  = "pref_scan_button_checked";
	static String PREF_HIDE_STATUS_BAR_CHECKED  = "pref_hide_status_bar_checked";
	static String PREF_VALIDATE_SCAN_CHAR_CHECKED  = "pref_validate_scan_char_checked";
	static String PREF_VALIDATE_CHAR  = "pref_validate_char";
	
	private PopupWindow popupWindow;
	
	/**
	 * Application context, used only for the SharedPreferences lookups.
	 */
	private Context context;
	/**
	 * Cached copies of the stored values; the views hold the live state, and updateSettingMenu
	 * reads the checkboxes from the views, not from these.
	 */
	private String strHomeUrlAddress;
	private EditText homeUrlAddressField;
	private CheckBox scanButtonCheckBox;
	private boolean scanButtonChecked;
	private CheckBox hideStatusBarCheckBox;
	private boolean hideStatusBarChecked;
	
	private CheckBox validateScanCharCheckBox;
	private boolean validateScanCharChecked;
	
	private EditText validateCharField;
	private String strvalidateChar;
	
	// Back button
	private Button backButton; 
	private Button logButton;
	private Button goButton;

	private TextView tvVersionInfo;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_browser_settings);
		writeToAppLog("in oncreate");

		context = getApplicationContext();
		
		// Defaults below apply only when a key is absent: a stored empty string stays empty, so a
		// cleared field comes back blank rather than reverting to the default.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
		//Get the settings of address from sharedpreference
        strHomeUrlAddress = prefs.getString(PREF_HOME_URL, getString(R.string.default_home_url));
        
		//Get the settings of scanButton from Shared Preferences
        scanButtonChecked = prefs.getBoolean(PREF_SCAN_BUTTON_CHECKED, false);
        
        //Get the settings of hideStatusBar from Shared Preferences
        hideStatusBarChecked = prefs.getBoolean(PREF_HIDE_STATUS_BAR_CHECKED, false);
       
        validateScanCharChecked = prefs.getBoolean(PREF_VALIDATE_SCAN_CHAR_CHECKED, false);
        
        // A 62-character default set of A to Z, a to z and 0 to 9, used only when
        // PREF_VALIDATE_CHAR was never saved.
        final String alphanumeCharSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        strvalidateChar = prefs.getString(PREF_VALIDATE_CHAR, alphanumeCharSet);
        
        backButton = (Button) findViewById(R.id.backButton);
        logButton = (Button) findViewById(R.id.logButton);
        goButton = (Button) findViewById(R.id.goButton);

        homeUrlAddressField = (EditText) findViewById(R.id.urlAddress);
        
        scanButtonCheckBox = (CheckBox) findViewById(R.id.scanButton);
        hideStatusBarCheckBox = (CheckBox) findViewById(R.id.hideStatusBar);
        
        validateScanCharCheckBox = (CheckBox) findViewById(R.id.validateScanChar);
        validateCharField = (EditText) findViewById(R.id.validateChar);
        
        // Set home url address url
		homeUrlAddressField.setText(strHomeUrlAddress);
		
        // Set button switch
		scanButtonCheckBox.setChecked(scanButtonChecked);
		
		hideStatusBarCheckBox.setChecked(hideStatusBarChecked);
		
		validateCharField.setText(strvalidateChar);
		validateScanCharCheckBox.setChecked(validateScanCharChecked);
	
		writeToAppLog("before hide/show ActionBar");
		// Applies the saved status-bar choice as soon as the screen opens, so it matches the
		// checkbox.
		if (hideStatusBarChecked) {
			hideStatusBar();
		} else {
			showStatusBar();
		}
		writeToAppLog("after hide/show ActionBar");
		
		//Set the on click action for buttons
        backButton.setOnClickListener(new View.OnClickListener() { 
        	// Saves every view before finishing, so edits never confirmed with Enter are still
        	// kept; RESULT_OK marks a plain return.
        	public void onClick(View arg0) {
        		writeToAppLog(" in backButton onClick");
    			updateSettingMenu();
    			setResult(RESULT_OK);
    			finish();
            }
    	});
        logButton.setOnClickListener(new View.OnClickListener() {

			// The popup and its buttons are rebuilt on every click, and popupWindow is replaced
			// with the new one once the old one is dismissed.
			Button btnShowLog, btnEmailLog, btnCancel ;

			public void onClick(View v) {
				writeToAppLog(" in logButton.setOnClickListener - onClick");
				
				 // Popup width is the screen width in pixels minus 40, so 720 gives 680; the
				 // height wraps the popup's content.
				 Display display = getWindowManager().getDefaultDisplay();
				 Point size = new Point();
				    //may need API level 13 for getSize()
				 	display.getSize(size);
					int width = size.x;
					int height = size.y;
					writeToAppLog(" screenResolution wxh = "+size.x+"x"+size.y);
					
				LayoutInflater layoutInflater = (LayoutInflater)PTBrowserSettings.
						this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
				        
				View popupView = layoutInflater.inflate(R.layout.popup_log_menu, null);
				// Dismissing first keeps only one popup on screen when Log is tapped again.
				if (popupWindow != null) popupWindow.dismiss();
						popupWindow = new PopupWindow(popupView, 
						width-40, 
						LayoutParams.WRAP_CONTENT);
				writeToAppLog("after new PopupWindow");
						
				btnShowLog = (Button)popupView.findViewById(R.id.btnShowLog);
					btnShowLog.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							writeToAppLog("in btnShowLog onClick");
							
							//Handle Click Event
							final Intent showLogIntent = new Intent(PTBrowserSettings.this, ShowLog.class);
							// The popup stays open while ShowLog runs; onActivityResult dismisses
							// it on RESULT_OK.
							startActivityForResult(showLogIntent, REQCODE_SHOW_LOG);
						}});
				
				btnEmailLog = (Button)popupView.findViewById(R.id.btnEmailLog);
					btnEmailLog.setOnClickListener(new Button.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							writeToAppLog("in btnEmailLog onClick");
								
							final Intent emailLogIntent = new Intent(PTBrowserSettings.this, EmailLog.class);
							// EmailLog finishes with RESULT_OK once its chooser returns, which is
							// what lets onActivityResult close the popup after emailing.
							startActivityForResult(emailLogIntent, REQCODE_EMAIL);
						
						}});
				
				btnCancel = (Button)popupView.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View arg0) {
							writeToAppLog(" in btnCancel.setOnClickListener - onClick");
							// popupWindow holds this popup here, since a newer one is only made
							// after this one is dismissed.
							popupWindow.dismiss();
						}});
			
				// Anchored to the bottom edge with no offset.
				popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0); 
			}	
		});
        
        goButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		writeToAppLog(" in goButton.setOnClickListener - onClick");
			updateSettingMenu();
			// Same save as Back, but RESULT_FIRST_USER tells the caller that Go was pressed.
			setResult(RESULT_FIRST_USER);
			finish();
    	}});
        
        // Enter or D-pad center on key down saves the trimmed URL at once, while the field keeps
        // its untrimmed text; commit writes before the handler returns.
        homeUrlAddressField.setOnKeyListener(new View.OnKeyListener(){
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
	                boolean handled = false;
	                if (event.getAction() == KeyEvent.ACTION_DOWN) {

	                    switch (keyCode) {
	                        case KeyEvent.KEYCODE_ENTER:
	                        case KeyEvent.KEYCODE_DPAD_CENTER:
			                	strHomeUrlAddress = homeUrlAddressField.getText().toString();
			        			strHomeUrlAddress = strHomeUrlAddress.trim();
			        			writeToAppLog("strHomeUrlAddress=" + strHomeUrlAddress) ;
			        			
			        			//Save the address to SharedPreference
			        			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			        			SharedPreferences.Editor editor = prefs.edit();
			        			editor.putString(PREF_HOME_URL, strHomeUrlAddress);
			        			editor.commit();
			        			
			                    handled = true;
			                    break;
			        
	                            default:
	                            break;
	                    }//switch keyCode
                	}//if event KEY_DOWN
                    return handled;
			}//onKey 
        });//setOnKeyListener


        // Same save-on-Enter for the allowed character set. Trimming removes spaces at either end,
        // so a space can only be kept inside the set. An all-blank entry is stored as an empty
        // string, which onCreate then loads instead of the default.
        validateCharField.setOnKeyListener(new View.OnKeyListener(){
    		public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
	                	strvalidateChar = validateCharField.getText().toString();
	        			strvalidateChar = strvalidateChar.trim();
	        			writeToAppLog("strvalidateChar=" + strvalidateChar) ;
	        			
	        			//Save the validate characters to SharedPreference
	        			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        			SharedPreferences.Editor editor = prefs.edit();
	        			editor.putString(PREF_VALIDATE_CHAR, strvalidateChar);
	        			editor.commit();
	        			
			                    handled = true;
			                    break;
			        
	                            default:
	                            break;
	                    }//switch keyCode
            	}//if event KEY_DOWN
                return handled;
        	}//onKey 
        });//setOnKeyListener
        
        tvVersionInfo = (TextView) findViewById(R.id.versionInfo);
        
        // A failed package lookup leaves versionInfo with its layout text and only logs the
        // exception.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        
        try{
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        String ver = pInfo.versionName;
	        int vcode = pInfo.versionCode;
	        tvVersionInfo.setText("Version: " +ver+ " vcode:" + vcode + " sdk:" + sdkVersion);
	        writeToAppLog(" - Version: " +ver+ " vcode:" + vcode + " sdk:" + sdkVersion); 
        }
        catch(Exception e ){
        	writeToAppLog(" - Version: Exception - " + e.toString());
        }

	}//onCreate()
	
	@Override
	public void onBackPressed() {
		   writeToAppLog("in onBackPressed");
		   super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A popup still shown goes with the screen, so its window is not leaked.
		if (popupWindow != null) popupWindow.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Commits only the checkbox that changed, chosen by view id, and a status-bar change also
	 * takes effect at once. The cast requires view to be a CheckBox, and an id not in the switch
	 * commits an empty edit.
	 */
	public void onCheckboxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		switch (view.getId()) {
		
			case R.id.scanButton:
				scanButtonChecked = checked;
				editor.putBoolean(PREF_SCAN_BUTTON_CHECKED, scanButtonChecked);
				if (scanButtonChecked)
					writeToAppLog("scanButton checked true");
				else
					writeToAppLog("scanButton checked false");
				break;
				
			case R.id.hideStatusBar:
				hideStatusBarChecked = checked;
				editor.putBoolean(PREF_HIDE_STATUS_BAR_CHECKED, hideStatusBarChecked);
				if (hideStatusBarChecked) {
					hideStatusBar();
					writeToAppLog("hideStatusBar checked true");
				}
				else {
					showStatusBar();
					writeToAppLog("hideStatusBar checked false");
				}
				break;
				
			case R.id.validateScanChar:
				validateScanCharChecked = checked;
				editor.putBoolean(PREF_VALIDATE_SCAN_CHAR_CHECKED, validateScanCharChecked);
				if (validateScanCharChecked)
					writeToAppLog("validateScanCha checked true");
				else
					writeToAppLog("validateScanCha checked false");
				break;
		}
		editor.commit();
    }//onCheckboxClicked
	
	
	/**
	 * Below API 16 the window's FLAG_FULLSCREEN is set. From 16 on, the decor view gets
	 * SYSTEM_UI_FLAG_FULLSCREEN, which replaces any other system UI flags on it.
	 */
	public void hideStatusBar() {
		writeToAppLog("hideStatusBar");
		if (android.os.Build.VERSION.SDK_INT < 16) {
	        getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN
	        );
	    } else {
	        View decorView = getWindow().getDecorView();
	        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	        decorView.setSystemUiVisibility(uiOptions);
	    }
	}
	
	/**
	 * Reverses hideStatusBar with the same API split; SYSTEM_UI_FLAG_VISIBLE is zero, so every
	 * system UI flag on the decor view is cleared.
	 */
	public void showStatusBar() {
		writeToAppLog("showStatusBar");
		if (android.os.Build.VERSION.SDK_INT < 16) {
	        getWindow().clearFlags(
		            WindowManager.LayoutParams.FLAG_FULLSCREEN
		    ); 
	    } else {
	        View decorView = getWindow().getDecorView();
	        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
	        decorView.setSystemUiVisibility(uiOptions);
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are started only from buttons inside the popup. If this screen was
		// recreated meanwhile, the popup went with the old one and popupWindow is null.
		switch(requestCode) {

		// Any other result code leaves the popup showing, so the user can pick again.
		case REQCODE_SHOW_LOG:
			if (resultCode == Activity.RESULT_OK && popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
			
		case REQCODE_EMAIL:
			if (resultCode == Activity.RESULT_OK && popupWindow != null) {
				popupWindow.dismiss();
			}
			
			break;
		}
	}
	
	/**
	 * Reads all five values from the views rather than the cached fields and commits them in one
	 * edit. The current screen state overwrites whatever the key listeners or checkbox clicks
	 * stored earlier.
	 */
	private void updateSettingMenu() {
		// Update Setting menu if anything changed
		strHomeUrlAddress = homeUrlAddressField.getText().toString();
		strHomeUrlAddress = strHomeUrlAddress.trim();
		
		strvalidateChar = validateCharField.getText().toString();
		strvalidateChar = strvalidateChar.trim();
		
		//Save the settings to SharedPreference
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_HOME_URL, strHomeUrlAddress);
		editor.putString(PREF_VALIDATE_CHAR, strvalidateChar);
		editor.putBoolean(PREF_SCAN_BUTTON_CHECKED, scanButtonCheckBox.isChecked());
		editor.putBoolean(PREF_HIDE_STATUS_BAR_CHECKED, hideStatusBarCheckBox.isChecked());
		editor.putBoolean(PREF_VALIDATE_SCAN_CHAR_CHECKED, validateScanCharCheckBox.isChecked());
		editor.commit();
        
        writeToAppLog("updateSettingMenu - strHomeUrlAddress=" + strHomeUrlAddress) ;
        writeToAppLog("updateSettingMenu - strvalidateChar=" + strvalidateChar) ;
        }
	/**
	 * Same appender as EmailLog's, writing to the same Application.log, with this screen's TAG
	 * marking its lines.
	 */
	private void writeToAppLog(String msg) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ",Locale.US);
		String dateTime = s.format(new Date());

		File logFile;
		logFile = new File(getExternalFilesDir(null), "Application.log");

		try {
			FileOutputStream fos = new FileOutputStream(logFile, true);
			PrintWriter pw = new PrintWriter(fos);
			pw.println(dateTime + ": " + TAG + msg + "\r\n");
			pw.flush();
			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}//writeToAppLog(String msg)
}//PTBrowserSettings
