/*
 * Reads the default display's pixel width or height for an activity, returning 0 when the activity
 * is null.
 */
package lgc.quickAppUninstaller.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class WindowUtil {
	
	public static int getWindowWidth(Activity ctx){
		int width=0;
		if(ctx!=null){
			DisplayMetrics dm=new DisplayMetrics();
			Display display=ctx.getWindowManager().getDefaultDisplay();
			// getMetrics fills dm in place; both methods repeat this lookup and differ only in the
			// field they read.
			display.getMetrics(dm);
			width=dm.widthPixels;
		}
		return width;
	}
	public static int getWindowHeight(Activity ctx){
		int height=0;
		if(ctx!=null){
			DisplayMetrics dm=new DisplayMetrics();
			Display display=ctx.getWindowManager().getDefaultDisplay();
			display.getMetrics(dm);
			height=dm.heightPixels;
		}
		return height;
	}
}
