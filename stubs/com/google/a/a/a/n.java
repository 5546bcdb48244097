// Stand-in for the usage-tracking library, which no registry serves here; its name stays as the code
// calls it. It only logs each activity's start and stop; it sends nothing anywhere.
package com.google.a.a.a;

import android.app.Activity;
import android.util.Log;

public class n {

	static final String logTag = "Tracker";
	private static final n instance = new n();

	public static n a() {
		return instance;
	}

	// activity started
	public void a(Activity activity) {
		Log.i(logTag, "start " + activity.getClass().getSimpleName());
	}

	// activity stopped
	public void b(Activity activity) {
		Log.i(logTag, "stop " + activity.getClass().getSimpleName());
	}
}
