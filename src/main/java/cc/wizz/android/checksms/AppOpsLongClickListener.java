/*
 * Long-pressing any list row opens the screen given by Logger.appOpsIntent(). A failed launch is
 * ignored, and the press is always reported as handled.
 */
package cc.wizz.android.checksms;

import android.view.View;
import android.widget.AdapterView;

import cc.wizz.android.checksms.util.Logger;

//
// listener when long clicking item
//
class AppOpsLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

	final _Main activity;
	//
	AppOpsLongClickListener(_Main activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		try {
			activity.startActivity(Logger.appOpsIntent());
		} catch(Exception ex) {}
		return true;
	}
}
