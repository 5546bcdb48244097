/*
 * Main list screen: scans the installed packages, keeps those granted any of eleven SMS, MMS or
 * WAP push permissions, and shows them through AppListAdapter, which reads the same appList
 * instance this activity fills. onCreate builds appList and the adapter, and onPostCreate runs the
 * first scan. The options menu and the empty-result dialog's retry button trigger later rescans.
 * Rows whose title starts with a space are a header or a placeholder rather than a package; the
 * adapter shows only their body, and clicks ignore them. The static packageManager is taken from
 * _Application's context when this class loads, so the application instance must already exist.
 */
package cc.wizz.android.checksms;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cc.wizz.android.checksms.model.Details;
import cc.wizz.android.checksms.util.Logger;

import com.google.a.a.a.n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* main class */
public class _Main extends ListActivity {

	//
	// Class tag
	//
	static final String logTag = _Main.class.getSimpleName() +" ";

	//
	// Properties
	//
	static final PackageManager packageManager = _Application.getAppContext().getPackageManager();
	protected _Application app;
	//
	private List<PackageInfo> installedPackages = null;
	private AppListAdapter appAdapter = null;
	/**
	 * Shared with appAdapter: loadApplications clears and refills it in place, so it must not be
	 * replaced after onCreate.
	 */
	private ArrayList<Details> appList = null;
	private ListView listView = null;
	//
	private Boolean showTrustedApps = true;

	//
	// Event handlers
	//

	/*
	 * List item OnClick listener
	 */
	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		Details temp = appList.get(position);
		// Header and placeholder titles start with a space and have no package to open. For real
		// rows the title is the package name, which is turned into a package: URI for the app
		// details screen.
		if (!temp.getTitle().startsWith(" ")) {
			try {
				Toast toast = Toast.makeText(view.getContext(), "Settings...", Toast.LENGTH_SHORT);
				toast.show();
				startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + temp.getTitle())));
			} catch (Exception ex) {
			}
		}
	}

	/*
	 * Menu click listener
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnTrustedApps:
				// Flips the check state by hand, copies it into showTrustedApps, and switches the
				// title between the hide and show labels before reloading without a toast.
				item.setChecked(!item.isChecked());
				showTrustedApps = item.isChecked();
				Logger.log(logTag+"item checked: " + showTrustedApps.toString());
				item.setTitle(showTrustedApps?R.string.mnTrustedAppsHide:R.string.mnTrustedAppsShow);
			loadApplications(false);
			break;
		case R.id.mnRefresh:
			// Rescans the installed packages, so apps installed or removed since the last scan show.
			loadApplications(true);
			break;
		case R.id.mnAppOps:
			Toast.makeText(this, getResources().getString(R.string.mnAppOps), Toast.LENGTH_SHORT).show();
			try {
				// If the launch fails the exception is dropped, and the toast above has already
				// been shown.
				startActivity(Logger.appOpsIntent());
			} catch (Exception ex) {
			}
			break;
		case R.id.mnAbout:
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name)).setMessage(
					"Version " + _Application.getVersionName() + " rev " + _Application.getVersionCode() + "\n(c) 2013-2014 - Example Apps\n").setPositiveButton(getResources().getString(R.string.btOK), new DismissListener(this)).show();
			break;
		default:
		}
		// Every branch falls through to this, so the method returns the superclass result even for
		// the items handled here.
		return super.onOptionsItemSelected(item);
	}

	//
	// Activity-specific methods
	//

	/*
	 * Load/reload applications
	 */
	public void loadApplications(boolean showToast) {
		try {
			// Runs first, so each call rebuilds the list from scratch. appList must already exist;
			// onCreate creates it before onPostCreate calls this method.
			appList.clear();
			//get all installed applications
			installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			//show scanning toast
			if (showToast) {
				Toast.makeText(this, "Scanning applications...", Toast.LENGTH_SHORT).show();
			}
			//loop on installed packages
			for (PackageInfo pkgInfo : installedPackages) {
				// A package qualifies if any one of the eleven permissions is granted to it by
				// name.
				if ( //
				packageManager.checkPermission("android.permission.BROADCAST_SMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.BROADCAST_WAP_PUSH", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.READ_MMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.READ_SMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.RECEIVE_MMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.RECEIVE_SMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.RECEIVE_WAP_PUSH", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.SEND_MMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.SEND_SMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.WRITE_MMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //
						|| packageManager.checkPermission("android.permission.WRITE_SMS", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED //

				) {
					// Packages outside the com.google. and com.android. prefixes are always kept;
					// packages under those prefixes are kept only while showTrustedApps is true.
					// Example: with the flag off, com.android.mms is skipped, while
					// org.example.sms is added either way.
					if ( //
					(
							//always add alien apps 
							!pkgInfo.packageName.startsWith("com.google.") //
									&& !pkgInfo.packageName.startsWith("com.android.") //
					)
					//add trusted app, conditional on the showTrustedApp flag
							|| showTrustedApps
					) {
						Logger.log(logTag + " found: " + pkgInfo.packageName);
						//add application
						Details temp = new Details();
						temp.setTitle(pkgInfo.packageName);
						// The label falls back to the package name when the application info
						// cannot be found.
						try {
							temp.setBody((String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgInfo.packageName, 0)));
						} catch (PackageManager.NameNotFoundException e) {
							temp.setBody(pkgInfo.packageName);
							e.printStackTrace();
						}
						temp.setFooter(pkgInfo.versionName);
						appList.add(temp);
					}
				}
			}
			//
			if (appList.size() <= 0) {
				//Entry for no app found
				Details temp = new Details();
				// The leading space marks this as a row with no package. The dialog below appears
				// only while trusted apps are shown, so hiding them can leave this row alone with
				// no dialog.
				temp.setTitle(" NO SUSPICIOUS APP FOUND");
				temp.setBody(" NO SUSPICIOUS APP FOUND");
				appList.add(temp);
				//
				if (showTrustedApps) {
					//
					new AlertDialog.Builder(this).setTitle("Applications").setMessage("No suspicious applications found on this device!") //
							.setPositiveButton(getResources().getString(R.string.btOK), new FinishClickListener(this)) //
							.setNegativeButton(getResources().getString(R.string.btKO), new RetryClickListener(this)).show();
				}
			} else {
				//
				if (showToast) {
					// The size is taken before the header row is added, so it counts only the
					// matching packages.
					Toast toast = Toast.makeText(this, appList.size() + " suspicious applications found...", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				//Entry for header
				Details temp = new Details();
				// With its leading space, this header sorts ahead of any label starting with a
				// letter or digit: ' ' is 0x20, below '0' (0x30) and 'A' (0x41).
				temp.setTitle(" SMS/MMS/WAP ACCESS");
				temp.setBody(" SMS/MMS/WAP ACCESS");
				appList.add(temp);
				//
				Collections.sort(appList, new LabelComparator(this));
				//
			}
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			// Moves the selection to the first item after any header views, so each reload starts
			// at the top, where the header row sorts.
			listView.setSelectionAfterHeaderView();
		} catch (Exception ex) {
			// A failure in the scan is only logged; appList keeps whatever entries were added
			// before the failure.
			Logger.log(ex, "_loadData: ");
		}
	}

	//
	// Override activity methods
	//

	@Override
	protected void onStart() {
		//
		super.onStart();
		//
		Logger.log(logTag + "onStart()");
		//
		try {
			//
			n.a().a(this);
			//
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onPause() {
		//
		super.onPause();
		//
		Logger.log(logTag + "onPause()");
	}

	@Override
	protected void onResume() {
		//
		super.onResume();
		//
		Logger.log(logTag + "onResume()");
	}

	@Override
	protected void onRestart() {
		//
		super.onRestart();
		//
		Logger.log(logTag + "onRestart()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//
		Logger.log(logTag + "onDestroy()... Bye");
		// Ends the whole process once the activity is destroyed, so the next launch starts a new
		// process and runs _Application's setup again.
		Process.killProcess(_Application.processId);
	}

	@Override
	protected void onStop() {
		//
		super.onStop();
		//
		Logger.log(logTag + "onStop()");
		try {
			//
			n.a().b(this);
			//
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//
		super.onSaveInstanceState(outState);
	}

	/**
	 * The first scan runs here rather than in onCreate, after appList, the adapter and listView
	 * have all been set up.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		//
		super.onPostCreate(savedInstanceState);
		//
		Logger.log(logTag + "onPostCreate()");
		//
		loadApplications(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//
		Logger.log(logTag + "onCreate() (pid: "+_Application.processId+")");
		//
		app = (_Application) getApplication();
		app.customAppMethod();

		//
		try {
			Intent intent = getIntent();
			intent.getAction();
			intent.getData();
		} catch (Exception ex) {
		}

		setContentView(R.layout.main);
		//Locked to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Created before the adapter, because AppListAdapter keeps this exact list as its data.
		appList = new ArrayList<Details>();
		appAdapter = new AppListAdapter(this, this, R.layout.pkg_row, appList);
		setListAdapter(appAdapter);
		//
		listView = getListView();
		//
		if (BuildInfo.sdkVersion == 18 || BuildInfo.releaseVersion.equalsIgnoreCase("4.4") || BuildInfo.releaseVersion.equalsIgnoreCase("4.4.0") || BuildInfo.releaseVersion.equalsIgnoreCase("4.4.1")) {
			// Long-press is wired only when the SDK level is 18 or the release string is 4.4,
			// 4.4.0 or 4.4.1, ignoring case.
			listView.setOnItemLongClickListener(new AppOpsLongClickListener(this));
		}

	}

	/*
	 * Create options menu from the xml
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wizz_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (BuildInfo.sdkVersion == 18 || BuildInfo.releaseVersion.equalsIgnoreCase("4.4") || BuildInfo.releaseVersion.equalsIgnoreCase("4.4.0") || BuildInfo.releaseVersion.equalsIgnoreCase("4.4.1")) {
			// Only ever turns the item on, under the same version test as onCreate; on other
			// versions the item keeps the visibility set by the menu resource.
			menu.findItem(R.id.mnAppOps).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
}
