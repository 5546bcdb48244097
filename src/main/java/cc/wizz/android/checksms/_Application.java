/*
 * Keeps a static reference to the running Application so other classes can reach the application
 * context without one of their own. It starts a Mint session when the process starts, closes it on
 * termination, and initializes and preloads SdkHelper. The static helpers read the package's
 * version code and name through that context. getAppContext() throws a NullPointerException if it
 * is called before the constructor has stored the instance.
 */
package cc.wizz.android.checksms;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cc.wizz.android.checksms.util.Logger;
import cc.wizz.android.checksms.util.SdkHelper;

import com.splunk.mint.Mint;

/**
 * Application class: initializes crash reporting and the SDK helpers.
 */
public class _Application extends Application {
	/**
	 * Class tag
	 */
	public static final String logTag = _Application.class.getSimpleName()+": ";

	private static Application instance;

	public _Application() {
		// Set in the constructor as well as in onCreate, so static fields such as
		// _Main.packageManager can get a context as early as possible.
		_Application.instance = this;
	}

	@Override
	public void onCreate() {
		_Application.instance = this;
		super.onCreate();
		Logger.log(logTag +"onCreate() (pid: "+processId+")");
		//
		try {
			// A failure to start the session is logged, and startup goes on.
			Mint.initAndStartSession(getAppContext(), "YOUR_MINT_API_KEY");
		} catch(Exception ex) {
			Logger.log(ex,"Failed to init Splunk Mint");
		}
		//
		SdkHelper.initSdk(getAppContext());
		SdkHelper.preload(getAppContext());

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.log(logTag +"*** onLowMemory() ***");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logger.log(logTag +"onTerminate()");
		//
		try {
			Mint.closeSession(getAppContext());
		} catch(Exception ex) {
			Logger.log(ex,"Failed to close Splunk Mint");
		}

	}

	//
	// Helper methods
	//
	public static Application getInstance() {
		return _Application.instance;
	}
	//
	public static Context getAppContext() {
		return getInstance().getApplicationContext();
	}

	public static int getVersionCode() {
		// -1 is returned when the package info cannot be read.
		int vc = -1;
		try {
			vc = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionCode;
		} catch(Exception ex) {}
		return vc;
	}

	public static String getVersionName() {
		// "[n/a]" is returned when the version name cannot be read.
		String vn = "[n/a]";
		try {
			vn = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;
		} catch(Exception ex) {}
		return vn;
	}

	/**
	 * Captured once when the class loads; _Main logs it and passes it to killProcess on destroy.
	 */
	public static final Integer processId = android.os.Process.myPid();

	public void customAppMethod() {
		Logger.log(logTag+"customAppMethod()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
