/*
 * Shows SD card, RAM and installed-app figures, then scans the installed packages on a background
 * thread. Each app's label, package name, version, install date, first letter and type are saved
 * to the database, and its icon goes into a static map keyed by package name. Package sizes arrive
 * later through observers and are kept by scan position; once the scan has ended and every
 * position has a size, they are written in one transaction. When the scan thread returns, it posts
 * a message to the handler, which shows the counts and enables the button that opens MainActivity.
 */
package lgc.quickAppUninstaller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lgc.quickAppUninstaller.R;
import lgc.quickAppUninstaller.db.DatabaseHelper;
import lgc.quickAppUninstaller.model.AppInfo;
import lgc.quickAppUninstaller.utils.PhoneUtil;

/**<p>主界面</p>
 */
public class IndexActivity extends Activity implements OnClickListener {
	/**
	 * Static, so it is shared by every instance of this activity; it is cleared at the start of
	 * each scan and then filled from the reader thread.
	 */
	public static Map<String, Drawable> appsIcon = new HashMap<String, Drawable>();
	
	DatabaseHelper dbHelper;
	
	Button enterAppBtn;
	
	TextView totalMemoryView;
	TextView availMemoryView;
	
	TextView totalSDMemoryView;
	TextView availSDMemoryView;
	
	TextView personalAppsView;
	TextView sysAppsView;
	
	Thread appLetterThread;
	Thread appReaderThread;
	
	/**
	 * Message code the reader thread posts to the handler when the scan is done.
	 */
	final int PARAM_APP_READER = 99;

	
	/**
	 * These counters are written on the reader thread and read by the handler only after the
	 * finish message is posted.
	 */
	private int personalAppsCount = 0;
	private int sysAppsCount = 0;
	
	private int appsCount = 0;
	private boolean isScanFinished = false;
	/** Sizes keyed by scan position; the size callbacks put into it from binder threads. */
	private Map<Integer, Long> appsSize = Collections.synchronizedMap(new HashMap<Integer, Long>());
	
	long startTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.total_info);
		findViews();
		setListeners();
		readPhoneInfo();
	}
	
	private void findViews() {
		dbHelper = new DatabaseHelper(this);
		totalMemoryView = findViewById(R.id.total_ranmemory);
		availMemoryView = findViewById(R.id.available_ranmemory);

		totalSDMemoryView = findViewById(R.id.total_sdmemory);
		availSDMemoryView = findViewById(R.id.available_sdmemory);
		
		personalAppsView = findViewById(R.id.personal_apps_count);
		sysAppsView = findViewById(R.id.sys_apps_count);
		
		enterAppBtn = findViewById(R.id.enter_btn);
		// Stays disabled until the handler receives the finish message, so MainActivity cannot
		// open before the scan has run.
		enterAppBtn.setEnabled(false);
	}
	
	private void setListeners() {
		enterAppBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.enter_btn) {
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
		}
	}

	/*---------------------------------------------
	 * 读取手机信息：SD卡、内存、应用数量等
	 */
	private void readPhoneInfo() {
		// The memory figures are read synchronously; only the app count starts a thread.
		calcSDCardMemory();
		calcRandomMemory();
		calcAppsCount();
	}
	
	/**
	 * <p>计算SD卡存储信息
	 */
	private void calcSDCardMemory() {
		long[] sdMemory = PhoneUtil.getSDCardMemory();
		if(sdMemory == null) {
			Toast.makeText(this.getApplicationContext(), getString(R.string.sdcard_warning), 
					Toast.LENGTH_SHORT).show();
		}else {
			// Index 0 holds the total and index 1 the available space, both shown with the size_m
			// suffix.
			totalSDMemoryView.setText(sdMemory[0] + getString(R.string.size_m));
			availSDMemoryView.setText(sdMemory[1] + getString(R.string.size_m));
		}
	}
	
	private void calcRandomMemory() {
		availMemoryView.setText(PhoneUtil.getAvailRandomMemory(this));
		totalMemoryView.setText(PhoneUtil.getTotalRandomMemory(this));
	}
	
	/**
	 * <p>计算应用数量
	 */
	private void calcAppsCount() {
		// A new thread starts only while no scan is pending; the handler sets the field back to
		// null when a scan ends.
		if(appReaderThread == null) {
			appReaderThread = new Thread(appReaderRun);
			appReaderThread.start();
		}
	}
	
	/*---------------------------------------------------------------------
	 * 读取应用信息并保存到数据库中
	 */
	private void readAppsInfo() {
		startTime = System.currentTimeMillis();
		
		PackageManager pm = getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		// Resets the counters, icons and sizes, so a repeated scan starts from zero.
		clearAppsInfo();
		dbHelper.startWriteDBTransaction();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo app = new AppInfo();
			app.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			app.appName = app.appName.trim();
			app.packageName = packageInfo.packageName;
			app.versionName = packageInfo.versionName;
			app.installDate = getInstallDate(packageInfo.applicationInfo.sourceDir);
			appsIcon.put(app.packageName, packageInfo.applicationInfo.loadIcon(getPackageManager()));
			// Called before appsCount is incremented, so the observer and the catch branch both
			// use this app's position. For example, the third package is requested while appsCount
			// is 2, so its size goes under key 2.
			getPackageSize(app.packageName);
			// Uses the first character of the trimmed label; an empty label gives "#".
			app.firstLetter = PhoneUtil.convertToFirstSpell(app.appName.substring(0, Math.min(1, app.appName.length())));
			appsCount++;
			// A clear FLAG_SYSTEM bit marks the app as personal; otherwise it is counted as a
			// system app.
			if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				app.appType = AppInfo.PERSONAL_APP;
				personalAppsCount++;
			} else {
				app.appType = AppInfo.SYSTEM_APP;
				sysAppsCount++;
			}
			
			dbHelper.saveAppInfo(app);
		}
		dbHelper.endWriteDBTransaction();
		// The flag is set before the check because every size callback may already have arrived.
		// Whichever runs last, this call or the final callback, finds both conditions true and
		// writes the sizes.
		isScanFinished = true;
		judeToSavePkgSizes();
	}
	
	private void clearAppsInfo() {
		if(appsIcon != null && appsIcon.size() > 0) {
			appsIcon.clear();
		}
		personalAppsCount = 0;
		sysAppsCount = 0;
		isScanFinished = false;
		appsCount = 0;
		appsSize.clear();
	}
	
	private String getInstallDate(String dir) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Uses the last-modified time of the source directory path. If that file cannot be read,
		// lastModified gives 0 and the date falls on the epoch day.
		return sdf.format(new Date(new File(dir).lastModified()));
	}
	
	/**-------------------------------------------------------------
	 ** 根据包名读取应用程序占用空间的大小
	 * @param pkgName
	 */
	private void getPackageSize(String pkgName) {
		if (pkgName != null) {
			PackageManager pm = this.getPackageManager();
			Method getPackageSizeInfo;
			// getPackageSizeInfo is looked up by reflection and answers through the observer,
			// possibly after the scan loop has ended. Any failure is printed, and that package
			// then counts as size 0.
			try {
				getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
						String.class, IPackageStatsObserver.class);
				getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
			} catch (Exception e) {
				e.printStackTrace();
				appsSize.put(appsCount, 0L);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Synchronized so that the completeness check and the database writes run on one thread at a
	 * time.
	 */
	private synchronized void judeToSavePkgSizes() {
		// Writes only when every scanned position has a size, for example 50 apps scanned and 50
		// entries in the map.
		if(isScanFinished && (appsCount == appsSize.size())) {
			int recordId = dbHelper.getFirstRecordId();
			dbHelper.startWriteDBTransaction();
			// The size at scan position i goes to record id first+i, so the ids must run
			// consecutively.
			for (int i = 0; i < appsSize.size(); i++) {
				// The size is stored as its decimal string.
				dbHelper.saveAppSize(recordId, String.valueOf(appsSize.get(i)));
				recordId++;
			}
			dbHelper.endWriteDBTransaction();
		}
	}
	
	private void showRunningTime(String flag) {
		long interTime = System.currentTimeMillis() - startTime;
		// Gives whole seconds since the scan started; for example, 2500 ms shows as 2.
		int secs = (int) interTime / 1000;
		System.out.println(flag + "-->" + secs + "s");
	}
	
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		// Created on the reader thread before appsCount counts this app, so it is the scan position.
		private final int index = appsCount;

		/***
		 * 回调函数，
		 * 
		 * @param pStats
		 *            返回数据封装在PackageStats对象中
		 * @param succeeded
		 *            代表回调成功
		 */
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			if(pStats != null) {
				long cacheSize = pStats.cacheSize;
				long dataSize = pStats.dataSize;
				long codeSize = pStats.codeSize;
				// The sum is in bytes; for example, a cache of 1000, data of 2000 and code of 5000
				// give 8000.
				long totalSize = cacheSize + dataSize + codeSize;
				appsSize.put(index, totalSize);
			} else {
				appsSize.put(index, 0L);
			}
			// Each callback retries the save, so the last size to arrive can complete the write.
			judeToSavePkgSizes();
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case PARAM_APP_READER:
				personalAppsView.setTextColor(Color.WHITE);
				sysAppsView.setTextColor(Color.WHITE);
				personalAppsView.setTextSize(20);
				sysAppsView.setTextSize(20);
				personalAppsView.setText(personalAppsCount + "");
				sysAppsView.setText(sysAppsCount + "");
				enterAppBtn.setEnabled(true);
				// Clearing the reference lets calcAppsCount start a later scan.
				appReaderThread = null;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	Runnable appReaderRun = new Runnable() {
		@Override
		public void run() {
			// The database is emptied first so the records, and their record ids, come only from
			// this scan.
			dbHelper.clearDatabase();
			readAppsInfo();
			// Posted only after readAppsInfo returns, so the handler sees the final counts.
			handler.obtainMessage(PARAM_APP_READER).sendToTarget();
		}
	};
}
