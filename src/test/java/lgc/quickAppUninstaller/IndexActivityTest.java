/*
 * Tests the start screen: the card and memory summary, the toast when no card is mounted, and the
 * scan that saves each installed app to DatabaseHelper and caches its icon in the static
 * IndexActivity.appsIcon. Each test sets the shadow state before Device.launch, because the screen
 * reads it while starting.
 */
package lgc.quickAppUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import lgc.quickAppUninstaller.activity.IndexActivity;
import lgc.quickAppUninstaller.db.DatabaseHelper;
import lgc.quickAppUninstaller.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	private static String text(IndexActivity index, int id) {
		return ((TextView) index.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryShowsCardAndMemory() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 4096-byte blocks: 3,000,000 of them are 11718 MB, 1,000,000 are 3906 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000000, 1000000, 1000000);
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512,000,000 bytes shows as "512 MB", so memory is formatted in steps of 1000, unlike the
		// card sizes.
		memory.availMem = 512000000L;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		IndexActivity index = Device.launch();
		assertEquals("11718MB", text(index, R.id.total_sdmemory));
		assertEquals("3906MB", text(index, R.id.available_sdmemory));
		assertEquals("512 MB", text(index, R.id.available_ranmemory));
		// Total RAM comes from the shadow's defaults, so only the number-and-unit form is checked.
		assertTrue(text(index, R.id.total_ranmemory).matches("[\\d.]+ [KMGT]?B"));
		// With a card mounted, no toast is shown at all.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void summaryWarnsWithoutCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		IndexActivity index = Device.launch();
		assertEquals("未检测到SD卡", ShadowToast.getTextOfLatestToast());
		// With no card the size fields are left empty.
		assertEquals("", text(index, R.id.total_sdmemory));
	}

	@Test
	public void scanSavesAppsAndSizes() throws Exception {
		Device.install("com.example.alpha", "Alpha", false, 5000, "2024-03-01");
		// The lower-case label checks that first letters are upper-cased; the blank label checks
		// the "#" fallback.
		Device.install("com.example.beta", "beta", true, 7000, "2023-01-02");
		Device.install("com.example.wechat", "微信", false, 3000, "2025-06-30");
		Device.install("com.example.blank", " ", false, 100, "2025-01-01");

		IndexActivity index = Device.launch();
		assertTrue(index.findViewById(R.id.enter_btn).isEnabled());
		// The app's own package is the fourth personal app.
		assertEquals("4", text(index, R.id.personal_apps_count));
		assertEquals("1", text(index, R.id.sys_apps_count));

		// A second helper on the same database reads back what the scan wrote.
		DatabaseHelper db = new DatabaseHelper(index);
		Map<String, AppInfo> saved = new HashMap<String, AppInfo>();
		for (AppInfo app : db.getAppsByType(AppInfo.PERSONAL_APP)) {
			saved.put(app.packageName, app);
		}
		// get(0) holds because only one system app is installed.
		AppInfo beta = db.getAppsByType(AppInfo.SYSTEM_APP).get(0);
		assertEquals("com.example.beta", beta.packageName);
		assertEquals(7000, beta.appSize);
		assertEquals("B", beta.firstLetter);
		assertEquals(5000, saved.get("com.example.alpha").appSize);
		assertEquals("2024-03-01", saved.get("com.example.alpha").installDate);
		AppInfo wechat = saved.get("com.example.wechat");
		assertEquals("微信", wechat.appName);
		// The Chinese label is indexed by its first spell, W.
		assertEquals("W", wechat.firstLetter);
		assertEquals(3000, wechat.appSize);
		assertEquals("#", saved.get("com.example.blank").firstLetter);
		// The static icon map is keyed by package name and still holds entries after the scan.
		assertTrue(IndexActivity.appsIcon.get("com.example.wechat") != null);
	}
}
