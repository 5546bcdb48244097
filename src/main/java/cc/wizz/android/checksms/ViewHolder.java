/*
 * Caches one list row's child views; AppListAdapter fills it when inflating a row and stores it as
 * that row's tag.
 */
package cc.wizz.android.checksms;

import android.widget.ImageView;
import android.widget.TextView;

//
// view holder
//
class ViewHolder {

	final AppListAdapter adapter;
	//
	public TextView nameView;
	public TextView fullNameView;
	public TextView versionView;
	public ImageView iconView;
	//
	ViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}

}
