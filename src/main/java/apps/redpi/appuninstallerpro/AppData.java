/*
 * Mutable record of one installed app: display strings, raw size and install time values, and
 * selection and deletion flags.
 */
package apps.redpi.appuninstallerpro;

import android.graphics.drawable.Drawable;

public class AppData {

	public Drawable appLogo;
	public CharSequence appName;
	public String packageName;
	public String appSize;
	public long appSizeValue;
	public long installTime;
	public String installTimeReadable;
	public boolean isChecked;
	public String version;
	public boolean isDeleted;

	public AppData() {

	}

}
