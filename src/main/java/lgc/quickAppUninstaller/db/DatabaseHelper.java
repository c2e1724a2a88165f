/*
 * Stores one row per installed app in a single SQLite table and serves writes, deletes and
 * type-filtered queries over it. Bulk writes share the handle wDB: startWriteDBTransaction opens
 * it and begins a transaction, saveAppInfo and saveAppSize write through it, and
 * endWriteDBTransaction commits and closes it, so those two writers belong between the start and
 * end calls. Every other method opens its own handle and closes it, along with any cursor, in
 * finally, printing exceptions instead of throwing them. getFirstLetter and getAppSortNum let a
 * caller map a letter to its first position in the list from getAppsByType, because all three
 * group or order by firstLetter.
 */
package lgc.quickAppUninstaller.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import lgc.quickAppUninstaller.model.AppInfo;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Database file name handed to SQLiteOpenHelper by the one-argument constructor.
	 */
	private static String dbName="myQuickAppUninstaller";
	private static String tableName="appInfo";
	private static final int VERSION=1;
	Context context;
	/**
	 * Write handle shared by the transaction methods; it stays null until startWriteDBTransaction,
	 * and saveAppInfo or saveAppSize called before then fail with a NullPointerException that is
	 * caught and printed, writing nothing.
	 */
	SQLiteDatabase wDB=null;
	
	
	/**
	 * Uses the fixed database name and version 1 with the default cursor factory.
	 */
	public DatabaseHelper(Context context) {
		super(context,dbName,null,VERSION);
		this.context=context;
	}

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created; id INTEGER PRIMARY
	 * KEY aliases the SQLite rowid, so inserts that omit id get one assigned.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String SQL="create table "+tableName+" (id INTEGER PRIMARY KEY,appName varchar(100),packageName varchar(100),versionName varchar(20),installDate varchar(20),appSize long,appType varchar(20),firstLetter varchar(20))";
		db.execSQL(SQL);
	}

	/**
	 * 开始一个数据库写的操作
	 * */
	public void startWriteDBTransaction(){
		// The handle is kept in wDB so the save methods can write inside this one transaction.
		wDB=getWritableDatabase();
		wDB.beginTransaction();
	}
	/**
	 * 关闭一个数据库操作
	 * */
	public void endWriteDBTransaction(){
		// Marks the transaction successful unconditionally, so every write since
		// startWriteDBTransaction commits; without a prior start this does nothing.
		if(wDB!=null){
			wDB.setTransactionSuccessful();
			wDB.endTransaction();
			wDB.close();
		}
	}
	
	/**
	 * 保存应用信息
	 * */
	public void saveAppInfo(AppInfo app){
		try {
			// id is left out so SQLite assigns it.
			ContentValues values=new ContentValues();
			values.put("appName", app.appName);
			values.put("packageName", app.packageName);
			values.put("versionName", app.versionName);
			values.put("installDate", app.installDate);
			values.put("appSize", app.appSize);
			values.put("appType", app.appType);
			values.put("firstLetter", app.firstLetter);
			wDB.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据应用包名，删除应用信息
	 * */
	public void deleteAppByPkgName(String pkgName){
		SQLiteDatabase db=null;
		try {
			db=getWritableDatabase();
			// String.valueOf turns a null name into the text "null", so null matches only rows
			// storing that literal; every row with the given package name is removed, duplicates
			// included.
			db.delete(tableName, " packageName=?", new String[]{String.valueOf(pkgName)});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)db.close();
		}
	}
	
	/**
	 * 获取第一条应用记录的id
	 * */
	public int getFirstRecordId(){
		int id=0;
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=getReadableDatabase();
			// limit 0,1 means offset 0 and one row, and with no order by, the first row is
			// whichever SQLite returns first; an empty table leaves id at 0.
			String sql="select id from "+tableName+" limit 0,1";
			cursor=db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				id=cursor.getInt(cursor.getColumnIndex("id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return id;
	}
	
	/**
	 * 通过应用类型，来获取所有有应用的首字母
	 * */
	public String[] getFirstLetter(String appType){
		String[] result=null;
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=getReadableDatabase();
			// group by yields one row per distinct letter in ascending order, so stored letters A,
			// C, A, B give ["A","B","C"].
			String sql="select firstLetter from "+tableName+" where appType=? group by firstLetter order by firstLetter asc";
			cursor=db.rawQuery(sql, new String[]{String.valueOf(appType)});
			// Sized from the cursor count so each distinct letter fills one slot; no matches give
			// an empty array, and null comes only from an exception.
			result=new String[cursor.getCount()];
			int i=0;
			while(cursor.moveToNext()){
				String firstLetter=cursor.getString(cursor.getColumnIndex("firstLetter"));
				result[i]=firstLetter;
				i++;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return null;
	}
	
	/**
	 * 根据首字母，获取排在该首字母之前的应用数量
	 * */
	public int getAppSortNum(String appType,String firstLetter){
		int num=0;
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=getReadableDatabase();
			// Counts rows of this type whose letter sorts before the given one under SQLite text
			// comparison; with letters A, A, B, C and "C" the result is 3, the index of the first
			// C in getAppsByType's list, and "#" sorts before letters.
			String sql="select count(*) as num from "+tableName+" where appType=? and firstLetter <? order by firstLetter asc";
			cursor=db.rawQuery(sql, new String[]{String.valueOf(appType), String.valueOf(firstLetter)});
			while(cursor.moveToNext()){
				num=cursor.getInt(cursor.getColumnIndex("num"));
			}
			return num;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return 0;
	}
	
	/**
	 * 保存应用大小
	 * */
	public void saveAppSize(int id,String appSize){
		try {
			ContentValues values=new ContentValues();
			// The column is declared long, which gives it NUMERIC affinity in SQLite, so numeric
			// text passed here is stored as a number and sorts numerically in getAppsSortedBySize.
			values.put("appSize", appSize);
			// Writes through wDB, so startWriteDBTransaction must come first; id+"" binds the id
			// as text for the where clause.
			wDB.update(tableName, values, "id=?", new String[]{id+""});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 清空应用列表
	 * */
	public void clearDatabase(){
		SQLiteDatabase db=null;
		try {
			db=getWritableDatabase();
			// A null where clause deletes every row but keeps the table.
			db.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)db.close();
		}
	}
	
	/**
	 * 根据应用类型，来获取所有应用
	 * */
	public List<AppInfo> getAppsByType(String appType){
		List<AppInfo> appList=new ArrayList<AppInfo>();
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=getReadableDatabase();
			// Ordering by firstLetter keeps apps sharing a letter contiguous, matching
			// getFirstLetter and getAppSortNum; no matches give an empty list, and null comes only
			// from an exception.
			String sql="select * from "+tableName+" where appType=? order by firstLetter asc";
			cursor=db.rawQuery(sql, new String[]{String.valueOf(appType)});
			while(cursor.moveToNext()){
				AppInfo app=new AppInfo();
				app.id=cursor.getInt(cursor.getColumnIndex("id"));
				app.appName=cursor.getString(cursor.getColumnIndex("appName"));
				app.packageName=cursor.getString(cursor.getColumnIndex("packageName"));
				app.versionName=cursor.getString(cursor.getColumnIndex("versionName"));
				app.installDate=cursor.getString(cursor.getColumnIndex("installDate"));
				app.appSize=cursor.getLong(cursor.getColumnIndex("appSize"));
				app.appType=cursor.getString(cursor.getColumnIndex("appType"));
				app.firstLetter=cursor.getString(cursor.getColumnIndex("firstLetter"));
				appList.add(app);
			}
			return appList;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return null;
	}
	
	/**
	 * 根据应用类型，来获取已按安装日期进行排序的所有应用
	 * */
	public List<AppInfo> getAppsSortedByDate(String appType){
		List<AppInfo> appList=new ArrayList<AppInfo>();
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=getReadableDatabase();
			// installDate is text, so desc orders by string comparison and gives newest first only
			// if dates are stored year-first with zero padding.
			String sql="select * from "+tableName+" where appType=? order by installDate desc";
			cursor=db.rawQuery(sql, new String[]{String.valueOf(appType)});
			while(cursor.moveToNext()){
				AppInfo app=new AppInfo();
				app.appName=cursor.getString(cursor.getColumnIndex("appName"));
				app.packageName=cursor.getString(cursor.getColumnIndex("packageName"));
				app.versionName=cursor.getString(cursor.getColumnIndex("versionName"));
				app.installDate=cursor.getString(cursor.getColumnIndex("installDate"));
				app.appSize=cursor.getLong(cursor.getColumnIndex("appSize"));
				app.appType=cursor.getString(cursor.getColumnIndex("appType"));
				app.firstLetter=cursor.getString(cursor.getColumnIndex("firstLetter"));
				appList.add(app);
			}
			return appList;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return null;
	}
	
	/**
	 * 根据应用类型，来获取已按应用大小进行排序的所有应用
	 * */
	public List<AppInfo> getAppsSortedBySize(String appType){
		List<AppInfo> appList=new ArrayList<AppInfo>();
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=getReadableDatabase();
			String sql="select * from "+tableName+" where appType=? order by appSize desc";
			cursor=db.rawQuery(sql, new String[]{String.valueOf(appType)});
			while(cursor.moveToNext()){
				AppInfo app=new AppInfo();
				app.appName=cursor.getString(cursor.getColumnIndex("appName"));
				app.packageName=cursor.getString(cursor.getColumnIndex("packageName"));
				app.versionName=cursor.getString(cursor.getColumnIndex("versionName"));
				app.installDate=cursor.getString(cursor.getColumnIndex("installDate"));
				app.appSize=cursor.getLong(cursor.getColumnIndex("appSize"));
				app.appType=cursor.getString(cursor.getColumnIndex("appType"));
				app.firstLetter=cursor.getString(cursor.getColumnIndex("firstLetter"));
				appList.add(app);
			}
			return appList;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return null;
	}
	
	/**
	 * Left empty, so raising VERSION keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
