/*
 * Dialog button handler that closes the dialog and rescans installed packages on its activity,
 * with the scanning toast.
 */
package cc.wizz.android.checksms;

import android.content.DialogInterface;

//
// retry listener
//
class RetryClickListener implements DialogInterface.OnClickListener {

	final _Main activity;
	//
	RetryClickListener(_Main activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loadApplications(true);
	}
}
