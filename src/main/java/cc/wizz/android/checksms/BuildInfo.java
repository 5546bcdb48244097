/*
 * Exposes the device's SDK level and release string for version checks.
 */
package cc.wizz.android.checksms;

import android.os.Build;

public interface BuildInfo {

	static final int sdkVersion = Build.VERSION.SDK_INT;
	static final String releaseVersion = Build.VERSION.RELEASE;

	
}
