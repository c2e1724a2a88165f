/*
 * Lists the installed apps of one type (personal or system), read from DatabaseHelper, and lets
 * the user uninstall one app by tapping its row or several by checking boxes. The activity also
 * keeps the list in step with package-removal broadcasts. loadAllApps and the sort buttons replace
 * appsList, then updateAppListView posts through handler so that showAppsList rebuilds every row
 * on the main thread. A side letter index, built by loadLettersList, scrolls to the row whose
 * index the database gives for a letter. The system list and size sorting stay locked until an
 * "activated" preference is set, which happens once the DianJinPlatform reward callback reports
 * enough currency.
 */
package lgc.quickAppUninstaller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.webservice.WebServiceListener;

import java.util.List;

import lgc.quickAppUninstaller.db.DatabaseHelper;
import lgc.quickAppUninstaller.model.AppInfo;
import lgc.quickAppUninstaller.utils.WindowUtil;

/**
 * Main Class for APP list display and uninstall operating
 *
 */
public class MainActivity extends Activity implements OnClickListener {

    Button allAppsBtn, sizeSortBtn, dateSortBtn, personalAppsBtn, sysAppsBtn,
            batchDelBtn, cancelBtn;

    /**
     * The tips_letter label most recently shown by showLetterTips; null until the first letter
     * click.
     */
    TextView displayTextView = null;

    LinearLayout lettersListView, appListView, batchModeView = null;

    /**
     * Has a leading space so each row reads as the app name, a space, this label, then the version
     * name.
     */
    String versionCode;

    /**
     * The app type passed to every database query here; it starts as personal apps and only the
     * two tab buttons change it.
     */
    String appListType = AppInfo.PERSONAL_APP;

    /**
     * Rows to display, in display order; loadAllApps and the sort buttons replace it before each
     * rebuild.
     */
    List<AppInfo> appsList;

    private UninstallReciever uninstallReciever;

    DatabaseHelper dbHelper;

    /**
     * Checked package names, each followed by a comma, after one leading comma, e.g. ",a,b,"; a
     * length of 1 means nothing is checked.
     */
    private String pkgNames = ",";

    /**
     * Pixel height given to every row, and the multiplier that turns a row index into a scroll
     * offset.
     */
    int rowHeight = 0;

    /**
     * Set by calcFontSize in loadLettersList before any letter is added, then read by
     * addOneLetter.
     */
    int fontSize = 0;

    ScrollView scrollView;

    /**
     * The only message code handleMessage acts on; it makes the handler call showAppsList.
     */
    final int SHOW_APP_LIST = 0x00;

    final int UNINSTALL_APP = 0x01;

    /**
     * Static, so it outlives a single activity instance; holds the last total the reward callback
     * reported, shown in the tips dialog and compared with the cost.
     */
    private static Float totalCoins = 0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // Must run first: setListeners, loadAllApps and registerReciever all use the views,
        // dbHelper and receiver it creates.
        findViews();
        setListeners();
        loadAllApps();
        registerReciever();
        // Registers the reward listener that can later set the activated flag.
        initial91AdsData();

        Toast.makeText(this, getString(R.string.click_to_uninstall),
                Toast.LENGTH_LONG).show();
    }

    private void findViews() {
        allAppsBtn = findViewById(R.id.all_apps_btn);
        dateSortBtn = findViewById(R.id.date_apps_btn);
        sizeSortBtn = findViewById(R.id.size_apps_btn);
        personalAppsBtn = findViewById(R.id.personal_apps_btn);
        sysAppsBtn = findViewById(R.id.sys_apps_btn);

        batchDelBtn = findViewById(R.id.delete_btn);
        cancelBtn = findViewById(R.id.cancel_btn);

        appListView = findViewById(R.id.apps_list);
        lettersListView = findViewById(R.id.letter_search_list);
        scrollView = findViewById(R.id.scrollor);
        batchModeView = findViewById(R.id.batch_mode);

        versionCode = " " + getString(R.string.version_code);

        // Integer.parseInt throws NumberFormatException if this string resource is not a plain
        // integer.
        rowHeight = Integer.parseInt(getString(R.string.row_height));

        uninstallReciever = new UninstallReciever();
        dbHelper = new DatabaseHelper(this);

    }

    private void registerReciever() {
        // The data scheme is needed because package broadcasts carry a package: URI, and an
        // IntentFilter with no scheme does not match intents that have data.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(uninstallReciever, filter);
    }

    /**
     * The more letters there are, the smaller the text, so the index fits; counts above 27 fall
     * back to 17, and windows at least 900 high add 2. For example, 22 letters on a 1000-high
     * window gives 14 + 2 = 16. The result is also written to the fontSize field.
     */
    private int calcFontSize(int lettersCount) {

        int winHeight = WindowUtil.getWindowHeight(this);
        if (lettersCount <= 19)
            fontSize = 17;
        else if (lettersCount <= 21)
            fontSize = 15;
        else if (lettersCount <= 23)
            fontSize = 14;
        else if (lettersCount <= 25)
            fontSize = 13;
        else if (lettersCount <= 27)
            fontSize = 12;
        else
            fontSize = 17;

        if (winHeight >= 900) {
            fontSize = fontSize + 2;
        }

        return fontSize;
    }

    /**
     * The sort and batch buttons share onClick(View); each tab gets its own listener, which resets
     * the sort highlight to "all" because loadAllApps reloads the default order.
     */
    private void setListeners() {
        allAppsBtn.setOnClickListener(this);
        dateSortBtn.setOnClickListener(this);
        sizeSortBtn.setOnClickListener(this);

        batchDelBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        personalAppsBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showAppsTypeStyle(personalAppsBtn);
                showSortBtnStyle(allAppsBtn);

                appListType = AppInfo.PERSONAL_APP;
                loadAllApps();

            }
        });
        sysAppsBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The system list opens only once the activated flag is set; otherwise the dialog
                // explains how to earn it.
                if (isAppActivated()) {
                    showAppsTypeStyle(sysAppsBtn);
                    showSortBtnStyle(allAppsBtn);

                    appListType = AppInfo.SYSTEM_APP;
                    loadAllApps();
                } else {
                    showTipsDialog();
                }
            }
        });
    }

    /**
     * Read all apps save them in list if found.
     */
    private void loadAllApps() {
        // Loads the current type in default order, queues a row rebuild, and rebuilds the letter
        // index at once, which also makes it visible again.
        appsList = dbHelper.getAppsByType(appListType);
        updateAppListView();
        loadLettersList();
    }

    /**
     * Show apps list store them in app List
     */
    private void showAppsList() {
        if (appsList != null) {
            // Returns to the top so the new list starts at its first row.
            scrollView.scrollTo(scrollView.getLeft(), 0);
            // Rows are rebuilt in list order, so a row's child index equals its list index. The
            // letter jump and showLetterTips rely on this. The new rows start unchecked, so the
            // checked names and the batch bar are cleared with the old rows.
            appListView.removeAllViews();
            pkgNames = ",";
            batchModeView.setVisibility(View.INVISIBLE);
            final int length = appsList.size();
            for (int i = 0; i < length; i++) {
                addOneRow(appsList.get(i));
            }
        }
    }

    /**
     * Inflates one row and tags it with the package name; the row click and removeAppInList read
     * this tag, and the checkbox carries the same name.
     */
    private void addOneRow(AppInfo app) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View view = layoutInflater.inflate(R.layout.app_row, null);
        view.setTag(app.packageName);
        MyCheckBox checkbox = view.findViewById(R.id.app_selected_box);
        checkbox.setValue(app.packageName);
        ImageView appIcon = view.findViewById(R.id.app_icon);
        TextView appName = view.findViewById(R.id.app_name);

        TextView appSize = view.findViewById(R.id.app_size);
        TextView appDate = view.findViewById(R.id.app_date);

        // Icons come from a map keyed by package name held on IndexActivity.
        appIcon.setImageDrawable(IndexActivity.appsIcon.get(app.packageName));

        appName.setText(app.appName + versionCode + app.versionName);

        appSize.setText(formatFileSize(app.appSize));
        appDate.setText(app.installDate);
        view.setBackgroundResource(R.drawable.row_view_click);

        // add onclick listener for checkbox
        checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                MyCheckBox thisBox = (MyCheckBox) buttonView;
                if (isChecked) {
                    // Appending after the trailing comma keeps the ",a,b," shape; any check shows
                    // the batch bar.
                    pkgNames += thisBox.getValue() + ",";
                    batchModeView.setVisibility(View.VISIBLE);

                } else {
                    String pkgName = "," + thisBox.getValue() + ",";
                    // Replacing ",b," with "," drops only that entry, e.g. ",a,b," becomes ",a,";
                    // when only "," is left, the bar hides.
                    pkgNames = pkgNames.replace(pkgName, ",");
                    if (pkgNames.length() == 1) {
                        batchModeView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row tap uninstalls that one package, whatever its checkbox state.
                unintallApp(v.getTag().toString());
            }
        });

        // Every row gets the same fixed height, which the letter jump needs to compute offsets.
        appListView.addView(view, LayoutParams.FILL_PARENT, rowHeight);
    }

    /**
     * Splitting ",a,b," gives "", "a" and "b"; the empty first item is skipped, and one system
     * uninstall screen is started per remaining name.
     */
    private void uninstallAppsInBatch() {
        if (pkgNames.length() > 1) {
            String[] values = pkgNames.split(",");
            for (int i = 0; i < values.length; i++) {
                if (!values[i].equals("")) {
                    unintallApp(values[i]);
                }
            }
            // Unchecking fires each checkbox listener, which removes that name and can hide the
            // batch bar.
            cancelAllCheckboxes();
        }
    }

    private void cancelAllCheckboxes() {
        final int length = appListView.getChildCount();
        for (int i = 0; i < length; i++) {
            View view = appListView.getChildAt(i);
            MyCheckBox checkbox = view.findViewById(R.id.app_selected_box);
            checkbox.setChecked(false);
        }
        // Resets the string even if some checked name had no row left to uncheck.
        pkgNames = ",";
    }

    /**
     * Call system uninstall activity to uninstall apk when user click package
     * name of list view
     *
     * <br>
     * Value of pkgName is package name
     */
    public void unintallApp(String pkgName) {
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation; any actual
        // removal arrives later through UninstallReciever.
        Uri pkgUri = Uri.parse("package:" + pkgName);
        Intent intent = new Intent(Intent.ACTION_DELETE, pkgUri);
        startActivity(intent);
    }

    /**
     * Format file size. KB or M
     */
    private String formatFileSize(long size) {
        return Formatter.formatFileSize(this, size);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_btn || v.getId() == R.id.cancel_btn) {
            if (v.getId() == R.id.delete_btn) {
                uninstallAppsInBatch();
            } else if (v.getId() == R.id.cancel_btn) {
                // Hides the bar directly, since the checkbox listeners only hide it when pkgNames
                // drops back to a single comma.
                batchModeView.setVisibility(View.INVISIBLE);
                cancelAllCheckboxes();
            }
        } else if (v.getId() == R.id.all_apps_btn) {
            showSortBtnStyle(allAppsBtn);
            appsList = dbHelper.getAppsByType(appListType);
            // The letter index is shown only for this default order; the date and size sorts hide
            // it.
            lettersListView.setVisibility(View.VISIBLE);
            updateAppListView();
        } else if (v.getId() == R.id.date_apps_btn) {
            showSortBtnStyle(dateSortBtn);
            appsList = dbHelper.getAppsSortedByDate(appListType);
            lettersListView.setVisibility(View.INVISIBLE);
            updateAppListView();
        } else if (v.getId() == R.id.size_apps_btn) {
            // Size sorting is locked behind the same activated flag as the system list.
            if (isAppActivated()) {
                showSortBtnStyle(sizeSortBtn);
                appsList = dbHelper.getAppsSortedBySize(appListType);
                lettersListView.setVisibility(View.INVISIBLE);
                updateAppListView();

            } else {
                showTipsDialog();
            }
        }
    }

    /**
     * Clears the old letters, fetches the first letters for the current type, and sizes the font
     * from the full array length, counting null or empty entries even though those are not added.
     */
    private void loadLettersList() {
        lettersListView.removeAllViews();
        lettersListView.setVisibility(View.VISIBLE);
        String[] letters = dbHelper.getFirstLetter(appListType);
        if (letters != null) {
            final int length = letters.length;
            fontSize = calcFontSize(length);

            for (int i = 0; i < length; i++) {
                if (letters[i] != null && !"".equals(letters[i])) {
                    addOneLetter(letters[i]);
                }
            }
        }
    }

    /**
     * A tap asks the database for the row index of that letter, marks that row, and scrolls to
     * index times rowHeight, e.g. index 5 with rowHeight 60 scrolls to 300.
     */
    private void addOneLetter(String letter) {
        TextView tv = new TextView(this);
        tv.setText(letter);
        tv.setTextSize(fontSize);
        tv.setGravity(Gravity.CENTER);

        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    TextView selTV = (TextView) v;
                    int sortNum = dbHelper.getAppSortNum(appListType,
                            selTV.getText().toString());
                    showLetterTips(sortNum, selTV.getText().toString());
                    scrollView
                            .scrollTo(appListView.getLeft(), sortNum * rowHeight);
                } catch (Exception e) {
                    // Any failure in the lookup or scroll is printed and the tap is dropped, so
                    // the activity keeps running.
                    e.printStackTrace();
                }
            }
        });
        lettersListView.addView(tv);
    }

    /**
     * Writes the letter into the tips label of the row at index; at most one label is visible, a
     * repeat tap on the same row toggles it, and a different row hides the previous label first.
     */
    private void showLetterTips(int index, String showText) {
        View selectedRow = appListView.getChildAt(index);
        TextView tempTextView = selectedRow.findViewById(R.id.tips_letter);
        tempTextView.setText(showText);

        if (tempTextView == displayTextView) {
            if (displayTextView.getVisibility() == View.VISIBLE) {
                displayTextView.setVisibility(View.INVISIBLE);
            } else {
                displayTextView.setVisibility(View.VISIBLE);
            }

        } else {
            if (displayTextView != null) {
                displayTextView.setVisibility(View.INVISIBLE);
            }
            displayTextView = tempTextView;
            displayTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets both tabs to the plain style, then gives the chosen one the dark text colour and the
     * selected background.
     */
    private void showAppsTypeStyle(Button btn) {
        personalAppsBtn.setBackgroundResource(R.drawable.tab_item_null);
        sysAppsBtn.setBackgroundResource(R.drawable.tab_item_null);
        personalAppsBtn.setTextColor(Color.WHITE);
        sysAppsBtn.setTextColor(Color.WHITE);

        btn.setTextColor(0xFF2D3640);
        btn.setBackgroundResource(R.drawable.tab_item_bg);
    }

    /**
     * Only the chosen sort button keeps the selected background.
     */
    private void showSortBtnStyle(Button btn) {
        allAppsBtn.setBackgroundResource(R.drawable.menus_item_null);
        dateSortBtn.setBackgroundResource(R.drawable.menus_item_null);
        sizeSortBtn.setBackgroundResource(R.drawable.menus_item_null);

        btn.setBackgroundResource(R.drawable.menus_item_selected);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate; the ad platform is torn down with the
        // activity.
        unregisterReceiver(uninstallReciever);
        DianJinPlatform.destroy();
    }

    /**
     * If on app uninstalled, remove app in list for display
     *
     */
    private class UninstallReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String uri = intent.getDataString();
            // The data string has the form "package:name", so the text after the first colon is
            // the package name.
            String pkgName = uri.substring(uri.indexOf(":") + 1, uri.length());
            // An update sends this broadcast with EXTRA_REPLACING; the app stays installed.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                removeAppInfo(pkgName);
            }
        }
    }

    /**
     * Removing a queued but not yet run request first means several calls in one pass lead to a
     * single rebuild; run then sends SHOW_APP_LIST to handler.
     */
    private void updateAppListView() {

        handler.removeCallbacks(run);
        handler.post(run);

    }

    /**
     * Created during field initialisation, so it uses the looper of the thread that builds the
     * activity, and showAppsList runs there.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_APP_LIST:
                    showAppsList();
                    break;
            }
        }
    };

    final Runnable run = new Runnable() {

        @Override
        public void run() {
            handler.obtainMessage(SHOW_APP_LIST).sendToTarget();
        }
    };

    /**
     * Finds the first row whose tag equals the package name, removes only that row and stops;
     * appsList itself is left unchanged.
     */
    private void removeAppInList(String pkgName) {
        final int length = appListView.getChildCount();
        View view;
        String name;
        for (int i = 0; i < length; i++) {
            view = appListView.getChildAt(i);
            name = view.getTag().toString();
            if (pkgName.equals(name)) {
                appListView.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Deleting the database record as well keeps later reloads and sorts from showing the removed
     * app.
     */
    private void removeAppInfo(String pkgName) {
        removeAppInList(pkgName);
        dbHelper.deleteAppByPkgName(pkgName);

    }

    // -------------------------------------------------------------------
    // Code for ADS

    public void initial91AdsData() {

        // Sets up the platform before setAdsListeners registers the reward callback.
        DianJinPlatform.initialize(this, 0,
                "YOUR_APP_KEY");

        setAdsListeners();

    }

    /**
     * Name of the preferences file holding the "activated" flag, shared by activateApp and
     * isAppActivated.
     */
    private String activeName = "myUninstaller";

    /**
     * The message is the warning text followed by the current totalCoins; the one button opens the
     * offer wall with sensor orientation.
     */
    public void showTipsDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.mcoin_tips));

        String strMessage = getString(R.string.mcoin_warning) + totalCoins;

        alert.setMessage(strMessage);

        alert.setNegativeButton(getString(R.string.mcoin_credit),
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DianJinPlatform.showOfferWall(MainActivity.this,
                                DianJinPlatform.Oriention.SENSOR);
                    }
                });
        alert.show();
    }

    public void setAdsListeners() {

        DianJinPlatform.setAppActivatedListener(new AppActivatedListener() {

            /**
             * 回调接口 积分墙激活任务后会调用此方法, 返回值有以下几种: DianJinPlatform.INQUIRE_CURRENCY
             * 查询成功(奖励和扣除积分成功) DianJinPlatform.SPEND_CURRENCY_SUCCESS 扣除积分成功
             * DianJinPlatform.SPEND_CURRENCY_FAILED 扣除积分失败 DianJinPlatform.GET_TOKEN
             * 查询成功(token获取成功) DianJinPlatform.CONNECT_EXCEPTION 网络异常
             * DianJinPlatform.NO_USER_INFO 未知用户 DianJinPlatform.CHEAT 用户作弊(刷分)
             * DianJinPlatform.OTHER_EXCEPTION 其它异常 DianJinPlatform.NO_TASK 没有玩任务
             * DianJinPlatform.NO_CHEAT 没有作弊
             */
            @Override
            public void onAppActivatedResponse(int responseCode,
                                               Float totalCurrency) {
                // Only code 7 stores the reported total and tries activation; code 8 shows a zero
                // reward and every other code shows an error toast.
                switch (responseCode) {
                    case 8: {
                        Toast.makeText(MainActivity.this, "奖励M币:0",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 7: {
                        // 奖励成功
                        String strToast = "奖励M币:" + totalCurrency;

                        Toast.makeText(MainActivity.this, strToast,
                                Toast.LENGTH_SHORT).show();
                        // Stored before activateApp runs, because that method compares this static
                        // value, not the callback argument.
                        totalCoins = totalCurrency;

                        activateApp();
                        break;
                    }
                    default: {
                        // 不存在的返回代码
                        // 有错误发生
                        Toast.makeText(MainActivity.this, "奖励M币:ERROR",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

        });

    }

    public void activateApp() {
        // Activates when the total reaches the cost, e.g. a cost of 100 and a total of 120 sets
        // the flag; the whole total, not just the cost, is then passed to spendPoints.
        if (totalCoins >= getCommonCost()) {
            SharedPreferences preference = getSharedPreferences(activeName, MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("activated", true);
            // commit writes synchronously, so isAppActivated sees the flag as soon as this
            // returns.
            editor.commit();

            spendPoints(totalCoins);
        }

    }

    public boolean isAppActivated() {
        SharedPreferences preference = getSharedPreferences(activeName, MODE_PRIVATE);
        // Stays false until activateApp has written the flag.
        return preference.getBoolean("activated", false);
    }

    public void spendPoints(Float totalPoints) {
        // The consume response is received but not acted on.
        DianJinPlatform.consume(this, totalPoints,
                new WebServiceListener<Integer>() {
                    @Override
                    public void onResponse(int responseCode, Integer operate) {

                    }
                });
    }

    public Float getCommonCost() {
        String commonCost = getString(R.string.mcoin_commoncost);

        // The cost comes from a string resource; a non-numeric value throws NumberFormatException.
        return new Float(commonCost);
    }
}
