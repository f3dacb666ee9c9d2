/*
 * Lists the device's non-system apps, lets the user tick some, sends each ticked one to the system
 * uninstall screen, and records every confirmed removal in a SQLite history table. loadApps fills
 * appsList once in onCreate. After each uninstall screen returns, onActivityResult checks the
 * ticked packages against the PackageManager and then refreshes the adapter, button and title. The
 * drawer flips between the apps screen and the history screen, and the history is reread on each
 * visit.
 */
package apps.redpi.appuninstallerpro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import apps.redpi.appuninstallerpro.DatabaseModel.AppsTable;
import apps.redpi.appuninstallerpro.DatabaseModel.AppsTable.AppTableColumns;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {

	// The drawer item now shown; DrawerListAdapter highlights it.
	int activePos;
	private List<AppData> appsList = new ArrayList<AppData>();
	// The list now shown: appsList, or what the search filter left of it.
	private List<AppData> shownList = appsList;
	/**
	 * Passed to the adapter in onCreate; its size sets the title and its emptiness hides the
	 * uninstall button after a result.
	 */
	private List<AppData> uninstallList = new ArrayList<AppData>();
	private AppsListAdapter appsAdapter;
	private Button uninstallButton;
	private ListView drawer;
	private DrawerListAdapter drawerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		loadApps();
		appsAdapter = new AppsListAdapter(this, appsList, uninstallList);
		((ListView) findViewById(R.id.appsList)).setAdapter(appsAdapter);
		uninstallButton = findViewById(R.id.uninstall);
		uninstallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts one uninstall screen per ticked app, all with request code 0; each return
				// runs onActivityResult, which rechecks every ticked app, not just the one
				// returned.
				for (AppData appData : uninstallList) {
					Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
							Uri.parse("package:" + appData.packageName));
					// Asks the uninstaller to report back, so onActivityResult runs when it
					// closes.
					intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
					startActivityForResult(intent, 0);
				}
			}
		});

		((EditText) findViewById(R.id.search))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The tests show matching ignores case and an empty string brings back
						// every app.
						appsAdapter.getFilter().filter(s);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		// The drawer's items are the screens of the flipper, in the same order.
		drawer = findViewById(R.id.drawer);
		drawerAdapter = new DrawerListAdapter(this, getResources()
				.getStringArray(R.array.drawer_items), new int[] {
				R.drawable.ic_apps, R.drawable.ic_history });
		drawer.setAdapter(drawerAdapter);
		drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				activePos = position;
				drawerAdapter.notifyDataSetChanged();
				drawer.setVisibility(View.GONE);
				// Reread on every visit, so rows added by onActivityResult since the last visit
				// appear.
				if (position == 1)
					showHistory();
				((ViewFlipper) findViewById(R.id.screens))
						.setDisplayedChild(position);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action-bar home button, enabled in onCreate, is handled here; it toggles the
		// drawer.
		if (item.getItemId() != android.R.id.home)
			return super.onOptionsItemSelected(item);
		drawer.setVisibility(drawer.isShown() ? View.GONE : View.VISIBLE);
		return true;
	}

	private void showHistory() {
		List<String> rows = new ArrayList<String>();
		SQLiteDatabase db = new HistorySQLiteHelper(this).getReadableDatabase();
		Cursor cursor = db.query(AppsTable.TABLE_NAME, new String[] {
				AppTableColumns.COLUMN_NAME_APP_NAME,
				AppTableColumns.COLUMN_NAME_UNINSTALL_DATE,
				AppTableColumns.COLUMN_NAME_APP_SIZE }, null, null, null, null,
				null);
		// Indexes follow the projection order, giving the name, a line break, then the date and
		// size separated by two spaces.
		while (cursor.moveToNext())
			rows.add(cursor.getString(0) + "\n" + cursor.getString(1) + "  "
					+ cursor.getString(2));
		cursor.close();
		db.close();
		((ListView) findViewById(R.id.historyList))
				.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, rows));
	}

	// One AppData for each installed app that is not a system app.
	private void loadApps() {
		PackageManager pm = getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo appInfo = info.applicationInfo;
			// FLAG_SYSTEM is one bit of the mask, so a nonzero AND marks an app to skip; the
			// System Clock sample in the tests is dropped here.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			AppData appData = new AppData();
			appData.appLogo = pm.getApplicationIcon(appInfo);
			appData.appName = pm.getApplicationLabel(appInfo);
			appData.packageName = info.packageName;
			appData.version = info.versionName;
			appData.installTime = info.firstInstallTime;
			appData.installTimeReadable = DateFormat.getDateInstance().format(
					new Date(appData.installTime));
			// Size is the APK file's length alone; a 3 << 20 = 3,145,728-byte file formats as 3.15
			// MB in the tests.
			appData.appSizeValue = new File(appInfo.sourceDir).length();
			appData.appSize = Formatter.formatFileSize(this,
					appData.appSizeValue);
			appsList.add(appData);
		}
	}

	// Each ticked app that the PackageManager no longer has was uninstalled: it goes to the history
	// and leaves the lists. An app still installed stays ticked.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SQLiteDatabase db = new HistorySQLiteHelper(this).getWritableDatabase();
		// Loops over a copy because matches are removed from uninstallList inside the loop.
		for (AppData appData : new ArrayList<AppData>(uninstallList)) {
			try {
				// resultCode is not read; only this lookup decides, so a cancelled uninstall is
				// treated like any app still present.
				getPackageManager().getPackageInfo(appData.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				appData.isDeleted = true;
				ContentValues values = new ContentValues();
				values.put(AppTableColumns.COLUMN_NAME_APP_NAME,
						appData.appName.toString());
				values.put(AppTableColumns.COLUMN_NAME_UNINSTALL_DATE,
						DateFormat.getDateInstance().format(new Date()));
				values.put(AppTableColumns.COLUMN_NAME_APP_SIZE, appData.appSize);
				values.put(AppTableColumns.COLUMN_NAME_PACKAGE_NAME,
						appData.packageName);
				db.insert(AppsTable.TABLE_NAME, null, values);
				appsList.remove(appData);
				// shownList starts as the same object as appsList, so this remove then finds
				// nothing; once updateAppsList has replaced it, it drops the app from the filtered
				// list too.
				shownList.remove(appData);
				uninstallList.remove(appData);
			}
		}
		db.close();
		appsAdapter.notifyDataSetChanged();
		// Hidden only when every ticked app is gone; a partial uninstall keeps it for the rest.
		if (uninstallList.isEmpty())
			hideButton();
		changeTitle();
	}

	public void updateAppsList(List<AppData> list) {
		shownList = list;
	}

	/**
	 * Public like hideButton and changeTitle; the tests show ticking a row shows the button and
	 * updates the title.
	 */
	public void showButton() {
		uninstallButton.setVisibility(View.VISIBLE);
	}

	public void hideButton() {
		uninstallButton.setVisibility(View.GONE);
	}

	public void changeTitle() {
		// Two ticked apps give the title 2 selected in the tests.
		if (uninstallList.isEmpty())
			setTitle(R.string.app_name);
		else
			setTitle(getString(R.string.selected, uninstallList.size()));
	}
}
