package apps.redpi.appuninstallerpro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Defines a helper for creating a SQLite database
public class HistorySQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "AppsHistory.db";

	public static final int DATABASE_VERSION = 1;

	public HistorySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// This method creates a database and executes an SQL statement to
	// create a table that stores the different elements.
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The column is spelled app_ame, so queries against this table must use that name.
		final	String CREATE = "CREATE TABLE entry ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "app_ame TEXT,"
				+ "uninstall_date TEXT,"
				+ "app_size TEXT,"
				+ "package_name TEXT )";

		db.execSQL(CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
