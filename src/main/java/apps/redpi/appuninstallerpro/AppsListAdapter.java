/*
 * Binds a list of AppData to rows showing icon, name, size, install date, a checkbox and an info
 * button, and filters that list by a case-insensitive name match. Checking a row adds its AppData
 * to the uninstall list shared with MainActivity, and unchecking removes it. The activity's button
 * appears when that list reaches one entry and hides when it drops to zero. The info button looks
 * up the app's requested permissions through PackageManager and shows them in a single dialog that
 * is reused.
 */
package apps.redpi.appuninstallerpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppsListAdapter extends BaseAdapter implements Filterable {

	private final String NONE = "None";
	private final String NOT_AVAILABLE = "Not available";
	/**
	 * Built on the first showDialog call and reused afterwards; the three TextViews below point
	 * into its content view and are assigned only then.
	 */
	private AlertDialog dialog;
	private MainActivity mActivity;
	private List<AppData> mAppsList;
	private List<AppData> mUninstallList;
	/**
	 * Complete list that every filter pass searches, so each new query starts from all apps
	 * instead of the previous result; mAppsList holds what is currently shown.
	 */
	private List<AppData> mAppsListFixed;
	private TextView packageNameView;
	private TextView versionView;
	private TextView permissionsView;

	public AppsListAdapter(MainActivity activity, List<AppData> appsList,
			List<AppData> uninstallList) {
		mActivity = activity;
		mAppsList = appsList;
		// Both fields start as the same list object until a non-empty filter replaces mAppsList.
		mAppsListFixed = appsList;
		mUninstallList = uninstallList;
	}

	@Override
	public int getCount() {
		return mAppsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces the shown list and passes it to the activity, so both work from the
				// filtered entries until the next filter pass.
				mAppsList = (List<AppData>) results.values;
				mActivity.updateAppsList(mAppsList);
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null or empty query yields the full list object itself, so clearing the search
				// makes mAppsList and mAppsListFixed the same list again.
				if (TextUtils.isEmpty(constraint)) {
					results.values = mAppsListFixed;
					results.count = mAppsListFixed.size();
				} else {
					int length = mAppsListFixed.size();
					List<AppData> filteredResults = new ArrayList<AppData>();

					for (int i = 0; i < length; i++) {
						AppData item = mAppsListFixed.get(i);
						// Both sides are lowercased, so the query "map" matches an app named
						// "Street Map".
						if (item.appName.toString().toLowerCase()
								.contains(constraint.toString().toLowerCase()))
							filteredResults.add(item);
					}

					results.values = filteredResults;
					results.count = filteredResults.size();
				}
				return results;
			}
		};
	}

	@Override
	public View getView(int pos, View v, ViewGroup g) {
		final AppData appData = mAppsList.get(pos);

		ViewHolder holder;
		// A new row inflates its layout once and keeps its child views in a ViewHolder tag;
		// recycled rows reuse those lookups.
		if (v == null) {
			holder = new ViewHolder();
			v = mActivity.getLayoutInflater()
					.inflate(R.layout.apps_list_item, null);
			holder.appLogo = v.findViewById(R.id.appImage);
			holder.appName = v.findViewById(R.id.appName);
			holder.appSize = v.findViewById(R.id.appSize);
			holder.installDate = v.findViewById(R.id.installDate);
			holder.selectBox = v.findViewById(R.id.selectBox);
			holder.appInfo = v.findViewById(R.id.appInfo);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Listeners are reattached on every bind because a recycled row would otherwise act on the
		// AppData it showed before.
		holder.appInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					PackageInfo info = mActivity.getPackageManager()
							.getPackageInfo(appData.packageName,
									PackageManager.GET_PERMISSIONS);
					// showDialog renders a null permission array as "Not available" and an empty
					// one as "None".
					showDialog(appData.appName, info.requestedPermissions,
							appData.version, appData.packageName);
				} catch (PackageManager.NameNotFoundException e) {
					// Reached when the package can no longer be found; the error is only printed
					// and no dialog appears.
					e.printStackTrace();
				}
			}
		});

		holder.selectBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;
				// The checkbox has already toggled by the time onClick runs, so its state is the
				// new choice. A size of 1 after adding means the list was empty before.
				if (cb.isChecked()) {
					appData.isChecked = true;
					mUninstallList.add(appData);
					if (mUninstallList.size() == 1)
						mActivity.showButton();
				} else {
					appData.isChecked = false;
					mUninstallList.remove(appData);
					if (mUninstallList.size() == 0)
						mActivity.hideButton();
				}
				// The title is refreshed on every toggle, whichever way it went.
				mActivity.changeTitle();
			}
		});

		holder.appName.setText(appData.appName);
		holder.appLogo.setImageDrawable(appData.appLogo);
		// Checked state comes from the model so a recycled row does not carry over the previous
		// item's tick.
		holder.selectBox.setChecked(appData.isChecked);
		holder.appSize.setText(appData.appSize);
		holder.installDate.setText(appData.installTimeReadable);
		return v;
	}

	private class ViewHolder {
		private ImageView appLogo;
		private TextView appName;
		private TextView appSize;
		private TextView installDate;
		private CheckBox selectBox;
		private ImageView appInfo;
	}

	public void showDialog(CharSequence title, String[] permissions,
			String versionName, String packageName) {

		String perAvailable = "";
		// The dialog and its inflated view are built once; later calls only update the title and
		// the three text fields.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(mActivity,
					AlertDialog.THEME_HOLO_LIGHT)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();

			LayoutInflater li = mActivity.getLayoutInflater();
			View v = li.inflate(R.layout.app_info_layout, null);
			dialog.setView(v);
			versionView = v.findViewById(R.id.version);
			permissionsView = v.findViewById(R.id.permissions);
			packageNameView = v.findViewById(R.id.packageName);

		}
		dialog.setTitle(title);
		packageNameView.setText(packageName);
		versionView.setText(versionName);
		if (permissions != null) {
			if (permissions.length == 0)
				perAvailable = NONE;
			else {
				// Each permission goes on its own line with a trailing newline; for example {"A",
				// "B"} gives "A\nB\n".
				for (int i = 0; i < permissions.length; i++)
					perAvailable += permissions[i] + "\n";
			}
		} else {
			perAvailable = NOT_AVAILABLE;
		}
		permissionsView.setText(perAvailable);
		dialog.show();
	}
}
