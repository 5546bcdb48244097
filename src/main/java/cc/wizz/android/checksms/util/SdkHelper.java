/*
 * Two start-up calls that only write to the log: one records the SDK level and the release held by
 * BuildInfo, the other fetches the context's package manager and logs its class name.
 */
package cc.wizz.android.checksms.util;

import android.content.Context;

import cc.wizz.android.checksms.BuildInfo;

//
// start-up helpers called by the Application
//
public class SdkHelper {

	/**
	 * Logs the platform the app runs on. BuildInfo reads its values here, once.
	 */
	public static void initSdk(Context context) {
		Logger.log("SdkHelper: SDK " + BuildInfo.sdkVersion + ", release " + BuildInfo.releaseVersion);
	}

	/**
	 * Gets the package manager ready before the list screen scans with it.
	 */
	public static void preload(Context context) {
		Logger.log("SdkHelper: preload " + context.getPackageManager().getClass().getSimpleName());
	}
}
