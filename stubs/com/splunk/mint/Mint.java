// Stand-in for the crash-reporting service's client library, which no registry serves here.
// It only logs the session's start and close; it sends nothing anywhere.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

	static final String logTag = "Mint";

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(logTag, "session started for " + context.getPackageName());
	}

	public static void closeSession(Context context) {
		Log.i(logTag, "session closed for " + context.getPackageName());
	}
}
