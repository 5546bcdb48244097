/*
 * Writes debug and error messages to Android's log under one shared tag and builds an explicit
 * intent for a screen inside the system Settings app; the error form passes the exception so its
 * stack trace is logged too.
 */
package cc.wizz.android.checksms.util;

import android.content.Intent;
import android.util.Log;

//
// logging to Android's log, and the App Ops screen's intent
//
public class Logger {

	/**
	 * Tests find log entries by this tag, so renaming it breaks their checks.
	 */
	static final String logTag = "CheckSMS";

	public static void log(String message) {
		Log.d(logTag, message);
	}

	public static void log(Exception ex, String message) {
		Log.e(logTag, message, ex);
	}

	/**
	 * The system Settings' App Ops screen, as Android 4.3 and 4.4 have it.
	 */
	public static Intent appOpsIntent() {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.Settings");
		intent.putExtra(":android:show_fragment", "com.android.settings.applications.AppOpsSummary");
		return intent;
	}
}
