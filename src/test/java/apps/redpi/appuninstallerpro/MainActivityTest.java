/*
 * Robolectric tests that install Start's sample apps before each test, launch MainActivity and
 * drive it through its views: listing, case-insensitive search, ticking, the info dialog,
 * uninstalling with history, and the drawer. Helpers find rows by their shown app name among the
 * list's child views, and most reads first run pending main-looper work so layout has caught up.
 */
package apps.redpi.appuninstallerpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MainActivityTest {

	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Start.installSamples();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.findViewById(R.id.appsList);
	}

	private void idle() {
		// Runs main-looper work due within 100 ms of fake time, such as relayout after a data
		// change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private List<String> names() {
		idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(Start.text(list.getChildAt(i), R.id.appName).toString());
		return names;
	}

	private View row(String name) {
		// An absent name gives index -1, so getChildAt returns null and the caller fails with a
		// NullPointerException.
		return list.getChildAt(names().indexOf(name));
	}

	private void search(String text, int count) throws InterruptedException {
		((EditText) activity.findViewById(R.id.search)).setText(text);
		// Filter results arrive later, so this polls up to 200 times, about two seconds, idling
		// the looper each time; on timeout it returns quietly and the caller's assertion fails.
		for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void tick(String name) {
		row(name).findViewById(R.id.selectBox).performClick();
	}

	private boolean buttonShown() {
		return activity.findViewById(R.id.uninstall).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listsUserAppsOnly() {
		assertEquals(List.of("App Uninstaller", "Alpha Notes", "Weather Now",
				"Map Walker"), names());
		assertEquals("3.15 MB", Start.text(row("Alpha Notes"), R.id.appSize));
		assertEquals("Nov 14, 2023", Start.text(row("Alpha Notes"), R.id.installDate));
	}

	@Test
	public void searchIgnoresCaseAndEmptyShowsAll() throws Exception {
		search("wEaTh", 1);
		assertEquals(List.of("Weather Now"), names());
		search("", 4);
		assertEquals(4, names().size());
	}

	@Test
	public void tickingShowsButtonAndCountsInTitle() {
		tick("Alpha Notes");
		assertEquals(true, buttonShown());
		tick("Map Walker");
		assertEquals("2 selected", activity.getTitle().toString());
		// Unticking one of two keeps the button; only the last untick hides it and restores the
		// title.
		tick("Alpha Notes");
		assertEquals(true, buttonShown());
		tick("Map Walker");
		assertEquals(false, buttonShown());
		assertEquals("App Uninstaller", activity.getTitle().toString());
	}

	private String info(String name, int id) {
		row(name).findViewById(R.id.appInfo).performClick();
		// Each call clicks the info button again, so the latest dialog belongs to this row.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return Start.text(dialog.findViewById(id), id).toString();
	}

	@Test
	public void infoDialogShowsPackageVersionAndPermissions() {
		assertEquals("com.example.notes", info("Alpha Notes", R.id.packageName));
		assertEquals("2.1", info("Alpha Notes", R.id.version));
		assertEquals("android.permission.INTERNET\nandroid.permission.CAMERA\n",
				info("Alpha Notes", R.id.permissions));
		// Weather Now was installed with an empty permission array and Map Walker with null, and
		// the dialog shows the two differently.
		assertEquals("None", info("Weather Now", R.id.permissions));
		assertEquals("Not available", info("Map Walker", R.id.permissions));
	}

	@Test
	public void uninstallRemovesGoneAppAndWritesHistory() {
		tick("Alpha Notes");
		tick("Weather Now");
		activity.findViewById(R.id.uninstall).performClick();
		// Only this first request gets a result; Alpha Notes is still installed, so it stays
		// ticked.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.getAction());
		assertEquals("package:com.example.weather", request.getDataString());
		// Removing the package makes getPackageInfo throw, which is how onActivityResult decides
		// an app is gone.
		shadowOf(activity.getPackageManager()).deletePackage("com.example.weather");
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(List.of("App Uninstaller", "Alpha Notes", "Map Walker"), names());
		assertEquals(true, ((CheckBox) row("Alpha Notes").findViewById(R.id.selectBox)).isChecked());
		assertEquals("1 selected", activity.getTitle().toString());
		Cursor c = new HistorySQLiteHelper(activity).getReadableDatabase()
				.rawQuery("SELECT app_ame, app_size, package_name FROM entry", null);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		// 850 << 10 = 870,400 bytes, shown as 870 kB.
		assertEquals("Weather Now 870 kB com.example.weather",
				c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
	}

	@Test
	public void drawerShowsHistoryHighlightedAndAppsAgain() {
		// Written straight to the table so the history screen has a row without an uninstall.
		new HistorySQLiteHelper(activity).getWritableDatabase().execSQL(
				"INSERT INTO entry (app_ame, uninstall_date, app_size) VALUES (?, ?, ?)",
				new Object[] { "Old Game", "Jan 2, 2024", "40 MB" });
		ListView drawer = activity.findViewById(R.id.drawer);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		drawer.performItemClick(drawer.getChildAt(1), 1, 0);
		// The item click hid the drawer, so it is opened again to check the highlighted item.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		ListView history = activity.findViewById(R.id.historyList);
		assertEquals("Old Game\nJan 2, 2024  40 MB",
				((TextView) history.getChildAt(0)).getText().toString());
		assertEquals(activity.getColor(R.color.selected),
				((ColorDrawable) drawer.getChildAt(1).getBackground()).getColor());
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		assertEquals(true, list.isShown());
		assertEquals(false, history.isShown());
	}
}
