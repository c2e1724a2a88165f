/*
 * Reads storage and memory figures from Android and derives an uppercase initial from a name,
 * using pinyin4j for characters above code 128. getSDCardMemory returns raw megabyte counts, while
 * the two memory methods return strings from Formatter.formatFileSize. convertToFirstSpell uses
 * isLetter both to short-cut names already starting with a letter and to check its converted
 * result, falling back to "#".
 */
package lgc.quickAppUninstaller.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 与安卓手机相关的操作助手，包括内存信息、拼音首字母转换
 * */
public class PhoneUtil {
	
	/**
	 * 获取内置SD卡的内存信息
	 * 返回值 总内存（long[0]）、可用内存（long[1]），单位MB
	 * */
	public static long[] getSDCardMemory() {
        // Stays null when external storage is not mounted.
        long[] sdCardInfo=null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            sdCardInfo=new long[2];
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSize();
            long bCount = sf.getBlockCount();//总块数
            long availBlocks = sf.getAvailableBlocks();
            
            // Bytes are block size times block count, divided by 1024 twice with integer
            // truncation, so 4096 × 1,000,000 gives 3906 MB.
            sdCardInfo[0] = bSize * bCount/1024/1024;//总内存
            sdCardInfo[1] = bSize * availBlocks/1024/1024;//可用内存
        }
        return sdCardInfo;
    }
	
	/**
	 * 获取当前可用运行内存
	 * */
	public static String getAvailRandomMemory(Activity act) {
		ActivityManager am = (ActivityManager) act.getSystemService(act.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills mi in place; availMem is in bytes.
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(act.getBaseContext(), mi.availMem);// 将获取的内存大小规格化
    }
 
	/**
	 * 获取总的运行内存
	 * */
    public static String getTotalRandomMemory(Activity act) {
    	 String memInfoPath = "/proc/meminfo";// 系统内存信息文件
         String[] memInfoFields;
         long initial_memory = 0;
   
         try {
             FileReader fileReader = new FileReader(memInfoPath);
             BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
             // 读取meminfo第一行，系统总内存大小
             memInfoFields = bufferedReader.readLine().split("\\s+");
             // A first line such as "MemTotal: 2048000 kB" splits into three fields, the middle
             // one in kB; multiplying by 1024L gives bytes as a long, and an IOException leaves
             // the total at zero.
             initial_memory = (Integer.valueOf(memInfoFields[1]).intValue()) * 1024L;
             bufferedReader.close();
             fileReader.close();
   
         } catch (IOException e) {
             System.out.println("problems with reading memory file!");
         }
         return Formatter.formatFileSize(act.getBaseContext(), initial_memory);
    }
    
    /**
     * 中文转拼音首字母
     * */
    public static String convertToFirstSpell(String chinese) {   
    	String pinyinName ="";   
    	try {
    		// A name starting with an ASCII letter is returned whole in uppercase, so "chrome"
    		// gives "CHROME".
    		if(isLetter(chinese)){
    			return chinese.toUpperCase();
    		}
    		char[] nameChar = chinese.toCharArray();   
    		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();   
    		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);   
    		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);   
    		for (int i = 0; i < nameChar.length; i++) {   
    			if (nameChar[i] > 128) {   
    				// Takes the first letter of the first reading; a character above 128 with no
    				// reading makes this lookup fail, which lands in the catch and yields "#".
    				pinyinName +=PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].charAt(0);   
    			} else {   
    				pinyinName +=nameChar[i];   
    			}   
    		}   
    		// The converted name must start with a letter, so "3D Maps" gives "#"; an empty or
    		// null input also ends at "#" through the catch.
    		return isLetter(pinyinName)?pinyinName.toUpperCase():"#";   
    	} catch (Exception e) {   
    		e.printStackTrace();   
    	}   
    	return "#";   
    }   
    
    /**
     * 判断首字符是否为英文字母
     * */
    public static boolean isLetter(String str) {   
        // Only ASCII letters count; an empty string throws here, which convertToFirstSpell catches
        // but other callers do not.
        char c = str.charAt(0);
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
   }  
}
