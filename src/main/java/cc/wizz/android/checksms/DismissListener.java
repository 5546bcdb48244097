/*
 * Dialog button handler that only closes the dialog; the stored activity is kept but never used.
 */
package cc.wizz.android.checksms;

import android.content.DialogInterface;

//
// dismiss listener
//
class DismissListener implements DialogInterface.OnClickListener {

	final _Main activity;
	//
	DismissListener(_Main activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
