/*
 * Dialog button handler that closes the dialog and then finishes the activity it was built with.
 */
package cc.wizz.android.checksms;

import android.content.DialogInterface;

//
// dismiss and finish listener
//
class FinishClickListener implements DialogInterface.OnClickListener {

	final _Main activity;
	//
	FinishClickListener(_Main activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
