/*
 * Prints what the start screen shows: every TextView that has an id, under its resource entry
 * name, plus the last toast and whether enter is enabled. It then taps enter and prints each row's
 * name, size and date. It asserts nothing, and with no install call the list holds only what
 * Robolectric's package manager has by default.
 */
package lgc.quickAppUninstaller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lgc.quickAppUninstaller.activity.IndexActivity;
import lgc.quickAppUninstaller.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (mvn -B test -Dtest=Launcher): runs it on Robolectric's device as a phone's
 * launcher would and prints what the start screen and the list screen show. It installs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		IndexActivity index = Device.launch();
		System.out.println("== start screen");
		print(index, index.findViewById(android.R.id.content));
		// Prints null when no toast has been shown.
		System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("enter enabled: " + index.findViewById(R.id.enter_btn).isEnabled());

		MainActivity main = Device.enter(index);
		System.out.println("== list screen (enter tapped)");
		System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		ViewGroup rows = main.findViewById(R.id.apps_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			System.out.println("row " + i + ": " + text(row, R.id.app_name) + " | "
					+ text(row, R.id.app_size) + " | " + text(row, R.id.app_date));
		}
	}

	private static void print(Activity activity, View view) {
		// Views without an id are skipped, since getResourceEntryName would throw
		// Resources.NotFoundException for NO_ID.
		if (view instanceof TextView && view.getId() != View.NO_ID) {
			System.out.println(activity.getResources().getResourceEntryName(view.getId()) + ": "
					+ ((TextView) view).getText());
		}
		// Walks the tree depth first, so fields print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(activity, ((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
