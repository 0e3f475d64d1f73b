/*
 * Builds a support email for the app's log. On first creation it fills the message box with the
 * OS, SDK, device model and app version. It lists Application.log as the attachment if that file
 * exists, then at once opens an email-app chooser with an ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent. Each step is also appended to Application.log through writeToAppLog, so the attachment
 * and the log are the same file. When the chooser request returns, onActivityResult closes the
 * screen with RESULT_OK whatever the outcome.
 */
package com.aldarix.ptbrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EmailLog extends Activity {
	private static final String TAG = "PTBrowser - EmailLog ";
    /**
     * Request code for the chooser; onActivityResult acts only on this value, so any other result
     * leaves the screen open.
     */
    private static final int REQCODE_SEND_EMAIL = 4;  
	
    private Button btnSend, btnClose;
    private EditText textTo, textCc, textSubject, textMessage;
    
    /**
     * Attachment list shown in listViewFiles; the adapter wraps this same list, so
     * notifyDataSetChanged is needed after each add. emailSend picks the intent shape from its
     * size: none, one or several.
     */
    ArrayList<Uri> arrayUri = new ArrayList<Uri>();
    ArrayAdapter<Uri> fileListAdapter;
    private ListView listViewFiles;
    
    /**
     * These look up the same ids as textTo, textCc, textSubject and textMessage, so each pair
     * points at one widget; emailSend reads the first set.
     */
    private EditText textToField;
    private EditText textCcField;
    private EditText textSubjectField;
	private EditText textMessageField;
    private Uri logUri;
    private File logFile;
    private String emailAttachedFg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emaillog);
		writeToAppLog(" - onCreate()");
		
        btnSend = (Button)findViewById(R.id.btnSend);
        btnClose = (Button)findViewById(R.id.btnCancel);
        textTo = (EditText)findViewById(R.id.textTo);
        textCc = (EditText)findViewById(R.id.textCc);
        textSubject = (EditText)findViewById(R.id.textSubject);
		textMessage = (EditText)findViewById(R.id.textMessage);
		textSubjectField = (EditText) findViewById(R.id.textSubject);
		
		fileListAdapter = new ArrayAdapter<Uri> (
				this, android.R.layout.simple_list_item_1, arrayUri);
		listViewFiles = (ListView) findViewById(R.id.fileList);
		listViewFiles.setAdapter(fileListAdapter);

        String osVersion = android.os.Build.VERSION.RELEASE;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        textMessage.append("OS=[" + osVersion + "]" + "\r\n");
        textMessage.append("sdk=["+ sdkVersion +"]" + "\r\n");
        String devInfo = getDeviceName();
		textMessage.append("Model=["+devInfo+"]" + "\r\n");
        // Each of these log calls writes the whole message text so far, so the log holds growing
        // copies of the header.
        writeToAppLog(textMessage.getText().toString());
        
        try{
	        // Flags 0 asks only for basic package data; a failed lookup just leaves out the
	        // AppVers line.
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        String versionName = pInfo.versionName;
			textMessage.append("AppVers=["+versionName+"]" + "\r\n");
			writeToAppLog(textMessage.getText().toString());
        }
        catch(Exception e ){
        	writeToAppLog(" get versionName error="+e.toString());
        }
        
        textMessage.append("\r\n" + "All the Debug Logs ..." +"\r\n");
        writeToAppLog(textMessage.getText().toString());
        
        // This is the file writeToAppLog appends to, and the calls above normally create it, so it
        // is attached unless those writes failed.
        logFile = new File(getExternalFilesDir(null), "Application.log");
		if (logFile.exists()) {
			logUri = Uri.fromFile(logFile) ;
			arrayUri.add(logUri);
			fileListAdapter.notifyDataSetChanged();
			writeToAppLog("EmailLog onCreate() - attached file Application.log");
		}

        textToField = (EditText) findViewById(R.id.textTo);
        // Consumes Enter and D-pad center on key down so the field never receives them; every
        // other key and every key-up passes through.
        textToField.setOnKeyListener(new View.OnKeyListener() {
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		boolean handled = false;
        		if (event.getAction() == KeyEvent.ACTION_DOWN) {
        			switch (keyCode) {
        			case KeyEvent.KEYCODE_DPAD_CENTER:
        				handled = true;
        				break;
        			case KeyEvent.KEYCODE_ENTER:
        				handled = true;
        				break;
        			default:
        				break;
        			}
        		}
        		return handled;
        	}
        });//setOnKeyListener
        
        textCcField = (EditText) findViewById(R.id.textCc);
        textCcField.setOnKeyListener(new View.OnKeyListener() {
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		boolean handled = false;
        		if (event.getAction() == KeyEvent.ACTION_DOWN) {
        			switch (keyCode) {
        			case KeyEvent.KEYCODE_DPAD_CENTER:
        				handled = true;
        				break;
        			case KeyEvent.KEYCODE_ENTER:
        				handled = true;
        				break;
        			default:
        				break;
        			}
        		}
        		return handled;
        	}
        });//setOnKeyListener
        
		textSubjectField = (EditText) findViewById(R.id.textSubject);
		// Works like the To and Cc listeners, but each of the two keys also hides the soft
		// keyboard for this field's window.
		textSubjectField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// hide the soft keyboard
						InputMethodManager imm = (InputMethodManager) EmailLog.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(textSubjectField.getWindowToken(), 0);
						handled = true;
						break;
					case KeyEvent.KEYCODE_ENTER:
						InputMethodManager imm2 = (InputMethodManager) EmailLog.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm2.hideSoftInputFromWindow(textSubjectField.getWindowToken(), 0);
						handled = true;
						break;
					default:
						break;
					}
				}
				return handled;
			}
		});//setOnKeyListener
        
		textMessageField = (EditText) findViewById(R.id.textMessage);
		// Enter is consumed here too, so an Enter key event never reaches the message body as a
		// line break.
		textMessageField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// hide the soft keyboard
						InputMethodManager imm = (InputMethodManager) EmailLog.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(textMessageField.getWindowToken(), 0);
						
						handled = true;
						break;
					case KeyEvent.KEYCODE_ENTER:
						InputMethodManager imm2 = (InputMethodManager) EmailLog.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm2.hideSoftInputFromWindow(textMessageField.getWindowToken(), 0);
						
						handled = true;
						break;
					default:
						break;
					}
				}
				return handled;
			}
		});//setOnKeyListener
        
        // Runs as soon as the screen is built, so fields are read at this moment. Anything typed
        // afterwards is not part of the email. A recreated screen waits for the open chooser.
        if (savedInstanceState == null) emailSend(); 
        
	}
	
	/**
	 * Builds the Model line. If the model already begins with the manufacturer (case-sensitive),
	 * the model alone is used; otherwise the two are joined. For example, manufacturer abc with
	 * model Z5 gives Abc Z5, while model abc Z5 gives Abc Z5.
	 */
	public String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}
	
	/**
	 * Upper-cases only the first character: null or empty gives an empty string, an upper-case
	 * start returns s unchanged, and abc becomes Abc.
	 */
	private String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	}

	private void emailSend() {

		// To and Cc are one-element arrays holding the raw field text, even when it is empty or
		// holds several addresses in one string.
		String[] to = {textTo.getText().toString()};
        String[] cc = {textCc.getText().toString()}; 
		String subject = textSubject.getText().toString(); 
		String message = textMessage.getText().toString(); 
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND); 
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(Intent.EXTRA_CC, cc);
		
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject); 
		emailIntent.putExtra(Intent.EXTRA_TEXT,message); 

		writeToAppLog(" - btnSend To: " + to[0] + " cc: " + cc[0] +
				"Subject: " + subject + "msg= " + message) ;
		// need  to "send multiple" to get more than one attachment

		if (arrayUri.isEmpty()) {
			// With no attachment, only the text extras are sent.
			emailIntent.setAction(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
		}
        else if (arrayUri.size() == 1) {
    		emailIntent.setAction(Intent.ACTION_SEND);
    		// A single attachment goes into EXTRA_STREAM as one Uri, while the multiple branch
    		// passes the whole ArrayList; the action tells the receiver which form to read.
    		emailIntent.putExtra(Intent.EXTRA_STREAM, arrayUri.get(0));
    		emailIntent.setType("text/plain");
        }
        else {
        	emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
    		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayUri);
    		emailIntent.setType("image/*");
        }
        
        try {
			// The chooser runs for result so that onActivityResult can close this screen when it
			// returns. If starting it throws ActivityNotFoundException, a toast is shown, the
			// failure is logged and the screen stays open.
			startActivityForResult(Intent.createChooser(emailIntent,"Choose an Email client :"),REQCODE_SEND_EMAIL);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(EmailLog.this, "there are no email clients installed.", 
					Toast.LENGTH_SHORT).show();
			writeToAppLog(" - there are no email clients installed msg = " + ex.toString());
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {

		// Whatever the chooser returns, this request ends the screen with RESULT_OK, which is the
		// code PTBrowserSettings waits for before dismissing its popup.
		case REQCODE_SEND_EMAIL:
			if (resultCode == Activity.RESULT_OK) {
				writeToAppLog(" Email Log Result_OK");
			} else {
				writeToAppLog(" Email Log not OK Result code=" + resultCode);
			}

	        //return to the previous activity
	        setResult(RESULT_OK);
            finish();
			break;
		}
	}
	
	/**
	 * Appends one entry, stamped with millisecond time and numeric zone offset, to Application.log
	 * in the app's external files directory. The file is opened and closed on every call. println
	 * plus the explicit \r\n leaves a blank line after each entry. Only FileNotFoundException is
	 * caught and printed, so if the file cannot be opened that entry is dropped.
	 */
	private void writeToAppLog(String msg) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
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
	
	
}
