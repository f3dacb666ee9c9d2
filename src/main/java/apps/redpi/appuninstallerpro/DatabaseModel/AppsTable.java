/*
 * Defines the schema of the SQLite "entry" table: its name, the CREATE TABLE statement, and the
 * column names that the statement and queries share.
 */
package apps.redpi.appuninstallerpro.DatabaseModel;

import android.provider.BaseColumns;

public class AppsTable {

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    public static final String TABLE_NAME = "entry";
    /**
     * The _ID column from BaseColumns becomes the integer primary key, while all four other
     * columns are TEXT, so size and date are stored as strings; without IF NOT EXISTS, running
     * this on an existing table fails.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AppsTable.TABLE_NAME + " (" +
                    AppTableColumns._ID + " INTEGER PRIMARY KEY," +
                    AppTableColumns.COLUMN_NAME_APP_NAME + TEXT_TYPE + COMMA_SEP +
                    AppTableColumns.COLUMN_NAME_UNINSTALL_DATE + TEXT_TYPE + COMMA_SEP +
                    AppTableColumns.COLUMN_NAME_APP_SIZE + TEXT_TYPE + COMMA_SEP +
                    AppTableColumns.COLUMN_NAME_PACKAGE_NAME + TEXT_TYPE + " )";


    /**
     * Column names of the entry table
     * in app database.
     */
    public static abstract class AppTableColumns implements BaseColumns {
        public static final String COLUMN_NAME_APP_NAME = "app_ame";
        public static final String COLUMN_NAME_UNINSTALL_DATE = "uninstall_date";
        public static final String COLUMN_NAME_APP_SIZE = "app_size";
        public static final String COLUMN_NAME_PACKAGE_NAME = "package_name";
    }
}
