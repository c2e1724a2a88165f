/*
 * A plain holder with public fields and no logic: appType is PERSONAL_APP or SYSTEM_APP, and
 * firstLetter is one upper-case letter or "#".
 */
package lgc.quickAppUninstaller.model;

/**
 * One installed app, as saved in and read from DatabaseHelper's table.
 */
public class AppInfo {
	/** Values of appType. */
	public static final String PERSONAL_APP = "personal";
	public static final String SYSTEM_APP = "system";

	public int id;
	public String appName;
	public String packageName;
	public String versionName;
	/**
	 * Kept as yyyy-MM-dd text, which the tests compare as plain strings.
	 */
	public String installDate;
	/** Cache, data and code size in bytes. */
	public long appSize;
	public String appType;
	public String firstLetter;
}
