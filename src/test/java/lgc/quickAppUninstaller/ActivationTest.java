/*
 * Tests the coin lock on the system-apps and size tabs. respond reads the listener the app handed
 * to the platform stub, using reflection, and calls it as the platform would. tap clears the
 * dialog shadow, clicks a tab and runs the looper, so any dialog it returns was opened by that
 * click. firstRow reads the package tag of the top list row, which shows whether the tab really
 * switched lists. The second half of the first test builds a fresh activity, which shows that the
 * unlock is kept beyond one activity.
 */
package lgc.quickAppUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;

import java.lang.reflect.Field;

import lgc.quickAppUninstaller.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	/**
	 * The message a locked tab shows; the current balance is appended as Java prints a float, so
	 * 99.5f reads "99.5".
	 */
	private static final String WARNING = "查看系统应用和按大小排序需要激活，激活需要100个M币。您当前的M币：";

	private MainActivity main;

	@Before
	public void openList() throws Exception {
		// Every test starts on the personal list sorted by letter, with nine packages installed.
		main = Device.openList();
	}

	/** A test's own call: a platform response delivered through the listener the app set. */
	private static void respond(int code, float coins) throws Exception {
		// The field is static, so get(null) reads it; if the app never set a listener the cast
		// call throws NullPointerException.
		Field kept = DianJinPlatform.class.getDeclaredField("appActivatedListener");
		kept.setAccessible(true);
		((AppActivatedListener) kept.get(null)).onAppActivatedResponse(code, coins);
	}

	/** Taps a tab; returns the coin dialog it opened, or null. */
	private static AlertDialog tap(MainActivity activity, int id) {
		// Without the reset, a dialog left over from an earlier tap would be returned as if this
		// tap had opened it.
		ShadowAlertDialog.reset();
		activity.findViewById(id).performClick();
		// Runs the main-looper work that the click posted, so the dialog or rebuilt list exists
		// before it is read.
		Device.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String firstRow(MainActivity activity) {
		// Rows carry their package name as the view tag.
		return (String) ((ViewGroup) activity.findViewById(R.id.apps_list)).getChildAt(0).getTag();
	}

	@Test
	public void offerWallEarnsNothingAndRewardUnlocks() throws Exception {
		AlertDialog dialog = tap(main, R.id.sys_apps_btn);
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		// The negative button opens the offer wall; the stub answers code 8 with 0 coins, so the
		// app toasts a zero reward and the size tab below still asks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle();
		assertEquals("奖励M币:0", ShadowToast.getTextOfLatestToast());
		assertNotNull(tap(main, R.id.size_apps_btn));

		// Code 7 with 150 coins unlocks: the size tab opens with no dialog and zoom first, the
		// largest at 20000 bytes.
		respond(7, 150f);
		assertEquals("奖励M币:150.0", ShadowToast.getTextOfLatestToast());
		assertNull(tap(main, R.id.size_apps_btn));
		assertEquals("com.example.zoom", firstRow(main));

		// The activation outlasts the activity; leaving the list unregisters its receiver.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		// The new activity opens the system tab straight away; beta sorts before camera.
		assertNull(tap(again.get(), R.id.sys_apps_btn));
		assertEquals("com.android.beta", firstRow(again.get()));
		// The count is taken just before destroy, so exactly one receiver must go away.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		again.destroy();
		assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void rewardBelowCostOrUnknownCodeKeepsLocked() throws Exception {
		// 99.5 coins is below the cost of 100, so the tab stays locked and the dialog shows that
		// balance.
		respond(7, 99.5f);
		assertEquals(WARNING + "99.5", shadowOf(tap(main, R.id.sys_apps_btn)).getMessage().toString());

		// An unrecognised code toasts ERROR and changes nothing: the balance shown stays 99.5, not
		// 500.
		respond(3, 500f);
		assertEquals("奖励M币:ERROR", ShadowToast.getTextOfLatestToast());
		assertEquals(WARNING + "99.5", shadowOf(tap(main, R.id.size_apps_btn)).getMessage().toString());

		// Exactly 100 coins is enough, so the cost check includes its bound.
		respond(7, 100f);
		assertNull(tap(main, R.id.sys_apps_btn));
		assertEquals("com.android.beta", firstRow(main));
	}
}
