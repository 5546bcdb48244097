package cc.wizz.android.checksms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wizz.android.checksms.model.Details;

import java.util.List;

//
// custom adapter
//
class AppListAdapter extends ArrayAdapter<Details> {

	final _Main activity;
	
	private Context context;
	private List<Details> items = null;

	/**
	 * items is the activity's own list, not a copy. Changes show after notifyDataSetChanged.
	 */
	public AppListAdapter(_Main activity, Context context, int textViewResourceId, List<Details> appList) {
		super(context, textViewResourceId, appList);
		this.activity = activity;
		this.context = context;
		this.items = appList;
	}

	@Override
	public Details getItem(int position) {
		// Null-safe only for a missing list. A position out of range still throws.
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not identify a package across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// Inflated with no parent, so the row root's layout_* attributes are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.pkg_row, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new ViewHolder(this);
			//
			holder.nameView = (TextView) convertView.findViewById(R.id.pkg_name);
			holder.fullNameView = (TextView) convertView.findViewById(R.id.pkg_fullname);
			holder.versionView = (TextView) convertView.findViewById(R.id.pkg_version);
			holder.iconView = (ImageView) convertView.findViewById(R.id.pkg_image);

			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}

		Details rowData = items.get(position);
		if (rowData != null) {
			try {
				// Every bind resets visibility first, because a recycled row may have had views
				// hidden as a header row.
				holder.nameView.setVisibility(View.VISIBLE);
				holder.fullNameView.setVisibility(View.VISIBLE);
				holder.versionView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);
				// A space-prefixed title marks a header or placeholder row. Only its label is
				// shown.
				if (rowData.getTitle().startsWith(" ")) {
					holder.nameView.setText(rowData.getBody());
					holder.fullNameView.setVisibility(View.GONE);
					holder.versionView.setVisibility(View.GONE);
					holder.iconView.setVisibility(View.GONE);
				} else {
					holder.nameView.setText(rowData.getBody());
					holder.fullNameView.setText(rowData.getTitle());
					holder.versionView.setText(rowData.getFooter());
					try {
						// The icon is looked up on every bind. A package that is gone gets the
						// launcher icon instead.
						Drawable icon = _Main.packageManager.getApplicationIcon(_Main.packageManager.getApplicationInfo(rowData.getTitle(), 0));
						holder.iconView.setImageDrawable(icon);
					} catch (PackageManager.NameNotFoundException e) {
						holder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any other failure leaves the row partly bound, possibly with a recycled row's
				// old content.
				e.printStackTrace();
			}
		}

		return convertView;
	}
}
