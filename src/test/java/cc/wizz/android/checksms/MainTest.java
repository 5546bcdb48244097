/*
 * Checks _Main's behaviour on a Robolectric device seeded through Launch.install. Each test
 * installs packages, launches with the launcher intent, then drives the list, the options menu and
 * the dialogs, and asserts on rows, toasts, started intents and log output. The helpers idle the
 * main looper after every action so posted work has run before anything is asserted. BuildInfo
 * keeps the release in a static field, so tests that fake another device overwrite it and the
 * After method restores the real value, keeping each test independent.
 */
package cc.wizz.android.checksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.wizz.android.checksms.model.Details;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * A scan shows this toast when it starts; tests reset the toasts and look for it again to
	 * prove a new scan ran.
	 */
	static final String SCANNING = "Scanning applications...";

	/**
	 * Both are set by launch, which every test must call before rows, menu or select.
	 */
	ActivityController<_Main> controller;
	_Main activity;

	static void install(String name, String label, String... permissions) {
		Launch.install(RuntimeEnvironment.getApplication().getPackageManager(), name, label, permissions);
	}

	/** Starts _Main the way the launcher does. */
	void launch() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		controller = Robolectric.buildActivity(_Main.class, intent).setup();
		activity = controller.get();
	}

	/**
	 * Collects titles, which are package names for package rows and space-led text for header
	 * rows.
	 */
	List<String> rows() {
		List<String> rows = new ArrayList<>();
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((Details) list.getAdapter().getItem(i)).getTitle());
		}
		return rows;
	}

	Menu menu() {
		// Idling first lets a pending menu rebuild, for instance after invalidateOptionsMenu,
		// finish before the menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getOptionsMenu();
	}

	void select(int id) {
		menu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Matches a substring against entries under the given tag only, so the same text under another
	 * tag does not count.
	 */
	boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** BuildInfo reads the release once per class loader: the tests set it in place, as another device has it. */
	static void setRelease(String release) throws Exception {
		// getField finds only a public field.
		Field field = BuildInfo.class.getField("releaseVersion");
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		// Unsafe writes the static slot directly and skips the access checks that Field.set
		// applies, so this works even if the field is final.
		unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), release);
	}

	@After
	public void restoreRelease() throws Exception {
		// Runs after every test so a faked release never reaches a later test in the same class
		// loader.
		setRelease(Build.VERSION.RELEASE);
	}

	@Test
	public void startShowsListScreenAndReachesLogTrackerAndCrashReporting() {
		launch();
		assertTrue(ShadowToast.showedToast(SCANNING));
		assertTrue(activity.getListView().isShown());
		assertTrue(logged("CheckSMS", "_Application: onCreate()"));
		assertTrue(logged("CheckSMS", "_Main onPostCreate()"));
		assertTrue(logged("Mint", "session started"));
		assertTrue(logged("Tracker", "start _Main"));
		// The stop entry is written only once the activity is stopped, so the controller is paused
		// and then stopped first.
		controller.pause().stop();
		assertTrue(logged("Tracker", "stop _Main"));
	}

	@Test
	public void scanListsPackagesWithSmsPermissionsSortedUnderHeader() {
		install("org.zeta", "Zeta", "android.permission.RECEIVE_SMS");
		install("org.alpha", "Alpha", "android.permission.SEND_MMS", "android.permission.INTERNET");
		install("org.nolabel", null, "android.permission.READ_SMS");
		// Clean requests only INTERNET, so it is left out; the other three each request an SMS or
		// MMS permission.
		install("org.clean", "Clean", "android.permission.INTERNET");
		launch();
		// The expected order agrees with comparing the labels case-sensitively: Alpha and Zeta
		// come before org.nolabel, since capitals sort ahead of lowercase letters.
		assertEquals(List.of(" SMS/MMS/WAP ACCESS", "org.alpha", "org.zeta", "org.nolabel"), rows());
		// The count of 3 covers the package rows and leaves out the header.
		assertEquals("3 suspicious applications found...", ShadowToast.getTextOfLatestToast());
		ListView list = activity.getListView();
		// Position 1 is the first package row, because position 0 is the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Alpha", ((TextView) row.findViewById(R.id.pkg_name)).getText().toString());
		assertEquals("org.alpha", ((TextView) row.findViewById(R.id.pkg_fullname)).getText().toString());
		assertEquals("1.0", ((TextView) row.findViewById(R.id.pkg_version)).getText().toString());
		// A package without a label shows its package name as the body.
		assertEquals("org.nolabel", ((Details) list.getAdapter().getItem(3)).getBody());
	}

	@Test
	public void eachOfTheElevenPermissionsQualifiesAndOnlyWhenGranted() {
		String[] permissions = { "BROADCAST_SMS", "BROADCAST_WAP_PUSH", "READ_MMS", "READ_SMS", "RECEIVE_MMS",
				"RECEIVE_SMS", "RECEIVE_WAP_PUSH", "SEND_MMS", "SEND_SMS", "WRITE_MMS", "WRITE_SMS" };
		for (String permission : permissions) {
			install("org." + permission, permission, "android.permission." + permission);
		}
		// Built by hand with flag 0, so READ_SMS is requested but not granted.
		PackageInfo denied = new PackageInfo();
		denied.packageName = "org.denied";
		denied.requestedPermissions = new String[] { "android.permission.READ_SMS" };
		denied.requestedPermissionsFlags = new int[] { 0 };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(denied);
		launch();
		List<String> rows = rows();
		// Eleven granted packages plus the header make 12 rows; the denied package adds none.
		assertEquals(12, rows.size());
		assertFalse(rows.contains("org.denied"));
	}

	@Test
	public void nothingFoundShowsRowAndDialogWhoseButtonsRetryAndClose() {
		launch();
		// When nothing matches, the list holds a single header-style row.
		assertEquals(List.of(" NO SUSPICIOUS APP FOUND"), rows());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No suspicious applications found on this device!", shadowOf(dialog).getMessage());
		// Resetting here lets the next check prove that the negative button started a fresh scan.
		ShadowToast.reset();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ShadowToast.showedToast(SCANNING));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The retry shows a new dialog instance and does not reshow the old one.
		assertTrue(again != dialog && again.isShowing());
		click(again, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// The process is killed only once the activity is destroyed, using the id that
		// _Application stored.
		controller.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(_Application.processId));
	}

	@Test
	public void tappingPackageRowOpensItsSettingsAndHeaderDoesNothing() {
		install("org.alpha", "Alpha", "android.permission.SEND_SMS");
		launch();
		ListView list = activity.getListView();
		// A click on the header row starts no activity.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("Settings...", ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:org.alpha", started.getDataString());
	}

	@Test
	public void trustedAppsMenuHidesAndShowsGoogleAndAndroidPackages() {
		install("com.google.maps", "Maps", "android.permission.READ_SMS");
		install("com.android.mms", "Messaging", "android.permission.READ_SMS");
		install("org.alpha", "Alpha", "android.permission.READ_SMS");
		launch();
		// Three matching packages plus the header make four rows.
		assertEquals(4, rows().size());
		select(R.id.mnTrustedApps);
		// Hiding removes both the com.google and the com.android package and keeps org.alpha.
		assertEquals(List.of(" SMS/MMS/WAP ACCESS", "org.alpha"), rows());
		// The menu title switches to the wording for the next action.
		assertEquals(activity.getString(R.string.mnTrustedAppsShow), menu().findItem(R.id.mnTrustedApps).getTitle());
		select(R.id.mnTrustedApps);
		// Shown again, the trusted packages follow org.alpha.
		assertEquals(List.of(" SMS/MMS/WAP ACCESS", "org.alpha", "com.google.maps", "com.android.mms"), rows());
		assertEquals(activity.getString(R.string.mnTrustedAppsHide), menu().findItem(R.id.mnTrustedApps).getTitle());
	}

	@Test
	public void refreshScansAgain() {
		install("org.gone", "Gone", "android.permission.READ_SMS");
		launch();
		ShadowToast.reset();
		// The package set changes after launch, so the refreshed rows prove the package manager
		// was queried again.
		shadowOf(activity.getPackageManager()).removePackage("org.gone");
		install("org.new", "New", "android.permission.SEND_SMS");
		select(R.id.mnRefresh);
		assertTrue(ShadowToast.showedToast(SCANNING));
		assertEquals(List.of(" SMS/MMS/WAP ACCESS", "org.new"), rows());
	}

	@Test
	public void appOpsMenuHiddenHereShownOnKitKatAndOpensAppOps() throws Exception {
		launch();
		// On the test device's default release the App Ops item is hidden and no long-press
		// listener is installed.
		assertFalse(menu().findItem(R.id.mnAppOps).isVisible());
		assertNull(activity.getListView().getOnItemLongClickListener());
		setRelease("4.4");
		// Invalidating makes the menu be prepared again, so the faked release takes effect without
		// a relaunch.
		activity.invalidateOptionsMenu();
		assertTrue(menu().findItem(R.id.mnAppOps).isVisible());
		select(R.id.mnAppOps);
		assertEquals("App Ops", ShadowToast.getTextOfLatestToast());
		assertEquals("com.android.settings.Settings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressOpensAppOpsOnKitKat() throws Exception {
		// Set before launch, because the listener is missing when the activity starts on another
		// release; a patch release such as 4.4.1 also qualifies.
		setRelease("4.4.1");
		install("org.alpha", "Alpha", "android.permission.SEND_SMS");
		launch();
		ListView list = activity.getListView();
		// The listener is called directly for the first package row, and true means the long press
		// was consumed.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		assertEquals("com.android.settings.Settings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionAndClosesOnOk() {
		launch();
		select(R.id.mnAbout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Version 1.0 rev 1\n(c) 2013-2014"));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
	}
}
