/*
 * Tests the list screen opened by Device.openList: sorting by tab, the letter index and its
 * scroll, the locked tabs, uninstall requests for one row or several checked rows, and the removal
 * broadcast. shown reads row tags or index letters, row finds a row by its package tag, tap clicks
 * and idles, and nextDelete takes the oldest recorded start and checks that it is ACTION_DELETE.
 */
package lgc.quickAppUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lgc.quickAppUninstaller.activity.MainActivity;
import lgc.quickAppUninstaller.db.DatabaseHelper;
import lgc.quickAppUninstaller.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Sorted by first letter: pass under "#", alpha before avocado under A, the app's own package
	 * under K, then M, N, W and Z.
	 */
	private static final List<String> BY_LETTER = Arrays.asList("com.example.pass",
			"com.example.alpha", "com.example.avocado", "lgc.quickAppUninstaller", "com.example.mail",
			"com.example.notes", "com.example.wechat", "com.example.zoom");

	private MainActivity main;

	@Before
	public void openList() throws Exception {
		main = Device.openList();
	}

	/** The package names of the rows, or the letters of the index. */
	private List<String> shown(int listId) {
		ViewGroup list = main.findViewById(listId);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// List rows are read by their tag, index entries by their text.
			shown.add(listId == R.id.apps_list ? (String) child.getTag() : ((TextView) child).getText().toString());
		}
		return shown;
	}

	private View row(String pkg) {
		return main.findViewById(R.id.apps_list).findViewWithTag(pkg);
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
		Device.idle();
	}

	private void tapLetter(String letter) {
		ViewGroup letters = main.findViewById(R.id.letter_search_list);
		// An index entry's child position equals its place in the shown letters.
		letters.getChildAt(shown(R.id.letter_search_list).indexOf(letter)).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static CheckBox box(View row) {
		return row.findViewById(R.id.app_selected_box);
	}

	private Uri nextDelete() {
		// Returns null when nothing was started, and getAction would then throw
		// NullPointerException.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		return intent.getData();
	}

	/** Taps a locked tab (the coin dialog shows, the list stays), activates, and taps it again. */
	private void tapLockedThenActivated(int tab) {
		tap(tab);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A locked tap leaves the current list in place.
		assertEquals(BY_LETTER, shown(R.id.apps_list));
		// Sets the saved activation flag directly; the next tap unlocks, so the activity reads the
		// flag when a tab is tapped.
		main.getSharedPreferences("myUninstaller", Context.MODE_PRIVATE).edit().putBoolean("activated", true).commit();
		tap(tab);
	}

	@Test
	public void listsPersonalAppsByFirstLetter() {
		assertEquals(BY_LETTER, shown(R.id.apps_list));
		View alpha = row("com.example.alpha");
		// Label plus version, where version "1.5" comes from the five letters of "Alpha".
		assertEquals("Alpha 版本:1.5", text(alpha, R.id.app_name));
		// 5000 bytes shows as "5.00 kB", in steps of 1000.
		assertEquals("5.00 kB", text(alpha, R.id.app_size));
		assertEquals("2024-03-01", text(alpha, R.id.app_date));
		assertNotNull(((ImageView) alpha.findViewById(R.id.app_icon)).getDrawable());
		// The list opens with a hint toast.
		assertEquals("点击应用即可卸载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void letterScrollsToItsFirstRowAndTogglesTip() {
		// Each letter appears once, "#" first.
		assertEquals(Arrays.asList("#", "A", "K", "M", "N", "W", "Z"), shown(R.id.letter_search_list));
		// Scroll position is the number of rows before the letter times this row height.
		int rowHeight = Integer.parseInt(main.getString(R.string.row_height));
		View own = row("lgc.quickAppUninstaller");
		TextView ownTip = own.findViewById(R.id.tips_letter);
		TextView alphaTip = row("com.example.alpha").findViewById(R.id.tips_letter);

		tapLetter("K");
		// K's first row has three rows before it (pass, alpha, avocado), so the scroll is three
		// row heights.
		assertEquals(3 * rowHeight, ((ScrollView) main.findViewById(R.id.scrollor)).getScrollY());
		assertEquals(View.VISIBLE, ownTip.getVisibility());
		assertEquals("K", ownTip.getText().toString());
		// Tapping the same letter again hides its tip.
		tapLetter("K");
		assertEquals(View.INVISIBLE, ownTip.getVisibility());
		tapLetter("K");
		// Showing A's tip hides K's, so at most one tip is visible; A has one row before it,
		// giving one row height.
		tapLetter("A");
		assertEquals(View.INVISIBLE, ownTip.getVisibility());
		assertEquals(View.VISIBLE, alphaTip.getVisibility());
		assertEquals(rowHeight, ((ScrollView) main.findViewById(R.id.scrollor)).getScrollY());
	}

	@Test
	public void dateTabSortsNewestFirstAndAllTabRestores() {
		tap(R.id.date_apps_btn);
		// Newest first: the app's own package was installed when the test ran, then 2025, 2024,
		// 2023, 2022, 2021, 2020 and 2019.
		assertEquals(Arrays.asList("lgc.quickAppUninstaller", "com.example.wechat", "com.example.alpha",
				"com.example.mail", "com.example.pass", "com.example.avocado", "com.example.notes",
				"com.example.zoom"), shown(R.id.apps_list));
		// The index hides whenever rows are not in letter order.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.letter_search_list).getVisibility());
		tap(R.id.all_apps_btn);
		assertEquals(BY_LETTER, shown(R.id.apps_list));
		assertEquals(View.VISIBLE, main.findViewById(R.id.letter_search_list).getVisibility());
	}

	@Test
	public void systemTabIsLockedUntilActivated() {
		tapLockedThenActivated(R.id.sys_apps_btn);
		assertEquals(Arrays.asList("com.android.beta", "com.android.camera"), shown(R.id.apps_list));
		// The index is rebuilt from the system apps' letters only.
		assertEquals(Arrays.asList("B", "C"), shown(R.id.letter_search_list));
		tap(R.id.personal_apps_btn);
		assertEquals(BY_LETTER, shown(R.id.apps_list));
	}

	@Test
	public void sizeTabIsLockedUntilActivatedThenSortsLargestFirst() {
		tapLockedThenActivated(R.id.size_apps_btn);
		// Largest first by code size: 20000, 12000, 9000, 5000, 3000, 1500 and 800; the app's own
		// package comes last.
		assertEquals(Arrays.asList("com.example.zoom", "com.example.avocado", "com.example.pass",
				"com.example.alpha", "com.example.wechat", "com.example.mail", "com.example.notes",
				"lgc.quickAppUninstaller"), shown(R.id.apps_list));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.letter_search_list).getVisibility());
	}

	@Test
	public void tappingRowAsksToDeleteItsPackage() {
		row("com.example.mail").performClick();
		// A tap asks the system to uninstall through ACTION_DELETE with a package: URI; nothing is
		// removed yet.
		assertEquals(Uri.parse("package:com.example.mail"), nextDelete());
	}

	@Test
	public void batchDeleteAsksForEachCheckedPackage() {
		View batchBar = main.findViewById(R.id.batch_mode);
		// The batch bar stays hidden until a box is checked.
		assertEquals(View.INVISIBLE, batchBar.getVisibility());
		box(row("com.example.alpha")).performClick();
		box(row("com.example.zoom")).performClick();
		assertEquals(View.VISIBLE, batchBar.getVisibility());

		tap(R.id.delete_btn);
		// The most recent request comes back first.
		assertEquals(Uri.parse("package:com.example.zoom"), nextDelete());
		assertEquals(Uri.parse("package:com.example.alpha"), nextDelete());
		// One request per checked box and no more; afterwards the boxes are cleared and the bar
		// hides again.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(box(row("com.example.alpha")).isChecked());
		assertFalse(box(row("com.example.zoom")).isChecked());
		assertEquals(View.INVISIBLE, batchBar.getVisibility());
	}

	@Test
	public void batchBarHidesWhenLastBoxIsUncheckedOrOnCancel() {
		View batchBar = main.findViewById(R.id.batch_mode);
		box(row("com.example.alpha")).performClick();
		// The second click unchecks the box, and with none checked the bar hides.
		box(row("com.example.alpha")).performClick();
		assertEquals(View.INVISIBLE, batchBar.getVisibility());

		box(row("com.example.mail")).performClick();
		tap(R.id.cancel_btn);
		assertFalse(box(row("com.example.mail")).isChecked());
		assertEquals(View.INVISIBLE, batchBar.getVisibility());
		tap(R.id.delete_btn);
		// After cancel, delete has nothing left to ask for.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void reSortingDropsTheChecks() {
		box(row("com.example.alpha")).performClick();
		// Switching the sort rebuilds the rows, so earlier checks are lost and delete then starts
		// nothing.
		tap(R.id.date_apps_btn);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.batch_mode).getVisibility());
		tap(R.id.delete_btn);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void removalBroadcastTakesRowAndRecordAway() {
		// Taps only start uninstall requests; notes stays because no removal broadcast arrives for
		// it.
		row("com.example.notes").performClick();
		row("com.example.alpha").performClick();
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha"));
		// Reaches the receiver the activity registered; idle delivers it on the main looper.
		main.sendBroadcast(removed);
		Device.idle();

		List<String> left = new ArrayList<String>(BY_LETTER);
		left.remove("com.example.alpha");
		assertEquals(left, shown(R.id.apps_list));
		List<String> saved = new ArrayList<String>();
		for (AppInfo app : new DatabaseHelper(main).getAppsByType(AppInfo.PERSONAL_APP)) {
			saved.add(app.packageName);
		}
		// The record is deleted from the database too, and the remaining records keep the row
		// order.
		assertEquals(left, saved);
	}
}
