/*
 * Runs one full start of the app under Robolectric and prints what a user would see, asserting
 * nothing. install seeds the shadow package manager, and MainTest reuses it for its own devices.
 * start launches _Main with the launcher's intent and flushes the main looper. It then reads the
 * log, the adapter's rows, the latest toast and dialog, and draws the window's decor view into a
 * PNG.
 */
package cc.wizz.android.checksms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import cc.wizz.android.checksms.model.Details;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: `mvn -q test -Dtest=Launch`. Robolectric is the app's host here: a device with a few packages
 * installed, where the real _Application and then _Main start through the launcher intent. Prints the log,
 * the rows, the toast and any dialog, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** Installs a package as a phone has it: its permissions requested and granted, and a label. */
	static void install(PackageManager pm, String name, String label, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = "1.0";
		info.requestedPermissions = permissions;
		// The flags array runs parallel to the permission names and every entry is marked granted;
		// with no permissions both arrays are empty.
		info.requestedPermissionsFlags = new int[permissions.length];
		java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		// The package manager returns this label without looking up resources; a null here leaves
		// the package without a label, which MainTest uses for its fallback case.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(info);
	}

	@Test
	public void start() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		install(pm, "com.android.mms", "Messaging", "android.permission.READ_SMS", "android.permission.SEND_SMS");
		install(pm, "org.example.flashlight", "Flashlight", "android.permission.RECEIVE_SMS");
		install(pm, "org.example.notes", "Notes", "android.permission.INTERNET");

		// Starting from the launcher intent also runs the manifest's _Application before _Main, as
		// on a device.
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		_Main main = Robolectric.buildActivity(_Main.class, launch).setup().get();
		// Flushing the main looper runs anything the activity posted, such as the scan, its toast
		// or a dialog, before the output below is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		System.out.println("== rows");
		ListAdapter rows = main.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Details row = (Details) rows.getItem(i);
			// Header rows keep their text in the body and a title starting with a space, so only
			// the body is printed for them.
			System.out.println(row.getTitle().startsWith(" ") ? row.getBody()
					: row.getBody() + " | " + row.getTitle() + " | " + row.getFooter());
		}
		System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup has laid it out; the NATIVE graphics
		// mode set on the class makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must exist or
		// FileOutputStream throws FileNotFoundException.
		File file = new File("target", "screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved: " + file.getAbsolutePath());
	}
}
