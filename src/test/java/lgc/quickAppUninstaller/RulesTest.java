/*
 * Checks two rules directly, without any screen: PhoneUtil.convertToFirstSpell, which turns a
 * label into one upper-case letter per character or "#", and the DatabaseHelper queries that build
 * the letter index and the scroll position for a letter.
 */
package lgc.quickAppUninstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import lgc.quickAppUninstaller.db.DatabaseHelper;
import lgc.quickAppUninstaller.model.AppInfo;
import lgc.quickAppUninstaller.utils.PhoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void firstSpellOfAsciiChineseDigitAndEmptyLabels() {
		assertEquals("A", PhoneUtil.convertToFirstSpell("a"));
		// Each character gives a letter, so "Zoom" yields four, all upper-cased.
		assertEquals("ZOOM", PhoneUtil.convertToFirstSpell("Zoom"));
		// Chinese characters give the initials of their spelling: W and X.
		assertEquals("WX", PhoneUtil.convertToFirstSpell("微信"));
		assertEquals("#", PhoneUtil.convertToFirstSpell("1"));
		assertEquals("#", PhoneUtil.convertToFirstSpell("★"));
		// Digits, symbols and an empty label all fall back to "#".
		assertEquals("#", PhoneUtil.convertToFirstSpell(""));
	}

	@Test
	public void lettersAreListedOnceAndPositionCountsRowsBefore() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Rows are saved between the start and end calls; their other fields stay null or 0.
		db.startWriteDBTransaction();
		String[][] rows = {{"W", AppInfo.PERSONAL_APP}, {"A", AppInfo.PERSONAL_APP},
				{"#", AppInfo.PERSONAL_APP}, {"A", AppInfo.PERSONAL_APP}, {"C", AppInfo.PERSONAL_APP},
				{"B", AppInfo.SYSTEM_APP}};
		for (String[] row : rows) {
			AppInfo app = new AppInfo();
			app.firstLetter = row[0];
			app.appType = row[1];
			db.saveAppInfo(app);
		}
		db.endWriteDBTransaction();

		// Distinct, sorted and limited to one type: A appears once, and the system app's B is left
		// out.
		assertArrayEquals(new String[] {"#", "A", "C", "W"}, db.getFirstLetter(AppInfo.PERSONAL_APP));
		assertEquals(0, db.getAppSortNum(AppInfo.PERSONAL_APP, "#"));
		assertEquals(1, db.getAppSortNum(AppInfo.PERSONAL_APP, "A"));
		// The count of same-type rows with an earlier letter: "#", A and A come before C, giving
		// 3.
		assertEquals(3, db.getAppSortNum(AppInfo.PERSONAL_APP, "C"));
		assertEquals(4, db.getAppSortNum(AppInfo.PERSONAL_APP, "W"));
		// Types are counted apart, so B is 0 even though personal rows sort before it.
		assertEquals(0, db.getAppSortNum(AppInfo.SYSTEM_APP, "B"));
	}
}
