/*
 * Drives the app as a user would, on Robolectric's device. install registers fake packages with
 * the package-manager shadow; launch resolves the manifest's launcher intent, starts it and polls
 * until the enter button is enabled, which marks the end of the scan; enter clicks it and builds
 * the activity that IndexActivity asked for. Packages must be installed before launch, because the
 * scan reads them when the start screen opens.
 */
package lgc.quickAppUninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import lgc.quickAppUninstaller.activity.IndexActivity;
import lgc.quickAppUninstaller.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the app on Robolectric's device as a person would: the launcher starts it, the scan ends,
 * enter opens the list.
 */
public final class Device {

	/**
	 * Runs every task queued on the main looper; tests call it after clicks so posted work is
	 * finished before they assert.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the manifest names for MAIN/LAUNCHER and waits for the scan. */
	public static IndexActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest names no launcher activity, and start would then throw.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		IndexActivity index = (IndexActivity) start(intent);
		Button enter = index.findViewById(R.id.enter_btn);
		// Polls up to 1000 times at 10 ms, about ten seconds: sleeping lets the background scan
		// advance and idle delivers its posted results. If the button never enables, launch still
		// returns and the later assertions fail.
		for (int i = 0; i < 1000 && !enter.isEnabled(); i++) {
			Thread.sleep(10);
			idle();
		}
		return index;
	}

	/** Taps enter and starts the activity it asks for. */
	public static MainActivity enter(IndexActivity index) throws Exception {
		index.findViewById(R.id.enter_btn).performClick();
		// Robolectric only records the started intent, so start has to build the activity itself.
		MainActivity main = (MainActivity) start(shadowOf(index).getNextStartedActivity());
		idle();
		return main;
	}

	private static Activity start(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup moves the activity through create, start, post-create, resume and visible, so its
		// views are ready.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Installs eight personal apps (with the app's own) and two system apps, starts, taps enter. */
	public static MainActivity openList() throws Exception {
		// The labels cover the index cases: "1Password" files under "#", lower-case "avocado"
		// under A, and "微信" under W by its first spell. Robolectric's own package makes the eighth
		// personal app.
		install("com.example.pass", "1Password", false, 9000, "2022-05-05");
		install("com.example.alpha", "Alpha", false, 5000, "2024-03-01");
		install("com.example.avocado", "avocado", false, 12000, "2021-01-01");
		install("com.example.mail", "Mail", false, 1500, "2023-08-08");
		install("com.example.notes", "Notes", false, 800, "2020-02-02");
		install("com.example.wechat", "微信", false, 3000, "2025-06-30");
		install("com.example.zoom", "Zoom", false, 20000, "2019-09-09");
		install("com.android.beta", "Beta", true, 7000, "2018-01-01");
		install("com.android.camera", "Camera", true, 2000, "2018-02-02");
		return enter(launch());
	}

	/** Installs a package whose APK file was last changed on date (yyyy-MM-dd). */
	public static void install(String pkg, String label, boolean system, long codeSize, String date)
			throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File apk = new File(context.getCacheDir(), pkg + ".apk");
		// An empty file is enough: it exists so its modification time can be set, and the app
		// takes the install date from that time.
		new FileOutputStream(apk).close();
		// Adds 43,200,000 ms, twelve hours, so the time is midday of the given day and still falls
		// on that date when read in a zone up to twelve hours away.
		apk.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + 43200000L);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// "Alpha" has five letters, giving "1.5", which the list row shows.
		info.versionName = "1." + label.length();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		// FLAG_SYSTEM alone decides whether the scan files the app as system or personal.
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED
				| (system ? ApplicationInfo.FLAG_SYSTEM : 0);
		PackageStats stats = new PackageStats(pkg);
		// Only codeSize is set; cache and data stay 0, so the saved app size equals codeSize.
		stats.codeSize = codeSize;
		shadowOf(context.getPackageManager()).addPackage(info, stats);
	}
}
