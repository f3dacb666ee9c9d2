package apps.redpi.appuninstallerpro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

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
	private List<AppData> uninstallList = new ArrayList<AppData>();
	private AppsListAdapter appsAdapter;
	private Button uninstallButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadApps();
		appsAdapter = new AppsListAdapter(this, appsList, uninstallList);
		((ListView) findViewById(R.id.appsList)).setAdapter(appsAdapter);
		uninstallButton = (Button) findViewById(R.id.uninstall);
		uninstallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (AppData appData : uninstallList) {
					Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
							Uri.parse("package:" + appData.packageName));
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
	}

	// One AppData for each installed app that is not a system app.
	private void loadApps() {
		PackageManager pm = getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo appInfo = info.applicationInfo;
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
		for (AppData appData : new ArrayList<AppData>(uninstallList)) {
			try {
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
				shownList.remove(appData);
				uninstallList.remove(appData);
			}
		}
		db.close();
		appsAdapter.notifyDataSetChanged();
		if (uninstallList.isEmpty())
			hideButton();
		changeTitle();
	}

	public void updateAppsList(List<AppData> list) {
		shownList = list;
	}

	public void showButton() {
		uninstallButton.setVisibility(View.VISIBLE);
	}

	public void hideButton() {
		uninstallButton.setVisibility(View.GONE);
	}

	public void changeTitle() {
		if (uninstallList.isEmpty())
			setTitle(R.string.app_name);
		else
			setTitle(getString(R.string.selected, uninstallList.size()));
	}
}
