/*
 * Puts fake apps into Robolectric's package manager and offers a runnable test that launches
 * MainActivity on them, prints each row's name, size and date, and renders the window to a PNG.
 * Each install writes a temp file of the requested size as the APK, because the activity takes app
 * sizes from the file's length.
 */
package apps.redpi.appuninstallerpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * The README's start: Robolectric stands in for an Android device. This plays the device's part
 * (a few installed apps), launches MainActivity, prints its rows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Installs an app with a package file of the given size; no permissions given means none. */
	static void install(String label, String packageName, String version,
			long installTime, int size, boolean system, int color,
			String... permissions) throws Exception {
		// The length set below, with no data written, is what MainActivity reports as the size;
		// the file is removed when the JVM exits.
		File apk = File.createTempFile(packageName, ".apk");
		apk.deleteOnExit();
		RandomAccessFile file = new RandomAccessFile(apk, "rw");
		file.setLength(size);
		file.close();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.firstInstallTime = installTime;
		// Empty varargs give an empty array, while an explicit null cast stays null; the info
		// dialog shows these differently.
		info.requestedPermissions = permissions;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication()
				.getPackageManager());
		pm.installPackage(info);
		pm.setApplicationIcon(packageName, new ColorDrawable(color));
	}

	static void installSamples() throws Exception {
		// Sizes are shifted byte counts, for example 3 << 20 = 3,145,728 and 850 << 10 = 870,400;
		// System Clock is the only sample flagged as a system app, so the list never shows it.
		install("Alpha Notes", "com.example.notes", "2.1", 1699963200000L,
				3 << 20, false, 0xFF3949AB, "android.permission.INTERNET",
				"android.permission.CAMERA");
		install("Weather Now", "com.example.weather", "5.0", 1710000000000L,
				850 << 10, false, 0xFFE53935);
		install("Map Walker", "com.example.maps", "1.4", 1720000000000L,
				12 << 20, false, 0xFF00897B, (String[]) null);
		install("System Clock", "com.example.clock", "9", 1600000000000L,
				1 << 20, true, 0xFF757575);
	}

	@Test
	public void start() throws Exception {
		installSamples();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		ViewGroup list = activity.findViewById(R.id.appsList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(text(row, R.id.appName) + " | "
					+ text(row, R.id.appSize) + " | " + text(row, R.id.installDate));
		}
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this draw real pixels into the bitmap.
		root.draw(new Canvas(screen));
		// Opening fails unless the target directory already exists.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static CharSequence text(View row, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) row.findViewById(id)).getText();
	}
}
