package org.caltavio.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The unlocked-entry helpers share one static map; a String.valueOf(null) field still contributes
 * the text "null" to the key.
 */
public class SDCUtil {
	
	static Map<String, Object> unlockedMap = new HashMap<String, Object>();
	
	/**
	 * <p>Replaces the placeholders %s1 ... %s9 in source with the given arguments.</p>
	 * <p>The last non-null argument decides how many placeholders are replaced;
	 * every argument before it must then be non-null as well.</p>
	 * 
	 * @param source
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg4
	 * @param arg5
	 * @param arg6
	 * @param arg7
	 * @param arg8
	 * @param arg9
	 * @return String
	 */
	public static String Flang(String source, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		// With every argument null, the loop-free branches all fail and source is returned
		// unchanged.
		String rtstr = source;
		// Placeholders are replaced in order %s1 to %s9, so text brought in by an earlier argument
		// is replaced again if it holds a later placeholder. String.replace throws
		// NullPointerException for a null argument below the last non-null one.
		if (arg9 != null) {
			// Replacement is literal, so "%s1" also matches the start of "%s10" and of "%s1x".
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
			rtstr = rtstr.replace("%s3", arg3);
			rtstr = rtstr.replace("%s4", arg4);
			rtstr = rtstr.replace("%s5", arg5);
			rtstr = rtstr.replace("%s6", arg6);
			rtstr = rtstr.replace("%s7", arg7);
			rtstr = rtstr.replace("%s8", arg8);
			rtstr = rtstr.replace("%s9", arg9);
		} else if (arg8 != null) {
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
			rtstr = rtstr.replace("%s3", arg3);
			rtstr = rtstr.replace("%s4", arg4);
			rtstr = rtstr.replace("%s5", arg5);
			rtstr = rtstr.replace("%s6", arg6);
			rtstr = rtstr.replace("%s7", arg7);
			rtstr = rtstr.replace("%s8", arg8);
		} else if (arg7 != null) {
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
			rtstr = rtstr.replace("%s3", arg3);
			rtstr = rtstr.replace("%s4", arg4);
			rtstr = rtstr.replace("%s5", arg5);
			rtstr = rtstr.replace("%s6", arg6);
			rtstr = rtstr.replace("%s7", arg7);
		} else if (arg6 != null) {
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
			rtstr = rtstr.replace("%s3", arg3);
			rtstr = rtstr.replace("%s4", arg4);
			rtstr = rtstr.replace("%s5", arg5);
			rtstr = rtstr.replace("%s6", arg6);
		} else if (arg5 != null) {
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
			rtstr = rtstr.replace("%s3", arg3);
			rtstr = rtstr.replace("%s4", arg4);
			rtstr = rtstr.replace("%s5", arg5);
		} else if (arg4 != null) {
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
			rtstr = rtstr.replace("%s3", arg3);
			rtstr = rtstr.replace("%s4", arg4);
		} else if (arg3 != null) {
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
			rtstr = rtstr.replace("%s3", arg3);
		} else if (arg2 != null) {
			rtstr = rtstr.replace("%s1", arg1);
			rtstr = rtstr.replace("%s2", arg2);
		} else if (arg1 != null) {
			rtstr = rtstr.replace("%s1", arg1);
		}
		
		return rtstr;
	}
	public static String Flang(String source, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		return Flang(source, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, null);
	}
	public static String Flang(String source, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		return Flang(source, arg1, arg2, arg3, arg4, arg5, arg6, arg7, null, null);
	}
	public static String Flang(String source, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		return Flang(source, arg1, arg2, arg3, arg4, arg5, arg6, null, null, null);
	}
	public static String Flang(String source, String arg1, String arg2, String arg3, String arg4, String arg5) {
		return Flang(source, arg1, arg2, arg3, arg4, arg5, null, null, null, null);
	}
	public static String Flang(String source, String arg1, String arg2, String arg3, String arg4) {
		return Flang(source, arg1, arg2, arg3, arg4, null, null, null, null, null);
	}
	public static String Flang(String source, String arg1, String arg2, String arg3) {
		return Flang(source, arg1, arg2, arg3, null, null, null, null, null, null);
	}
	public static String Flang(String source, String arg1, String arg2) {
		return Flang(source, arg1, arg2, null, null, null, null, null, null, null);
	}
	public static String Flang(String source, String arg1) {
		return Flang(source, arg1, null, null, null, null, null, null, null, null);
	}
	public static String Flang(String source) {
		return Flang(source, null, null, null, null, null, null, null, null, null);
	}
	
	/**
	 * Returns the text between the first beginStr and the first endStr found from there, or ""
	 * when either is missing or nothing lies between. Example: ("a<b>xy</b>", "<b>", "</b>") gives
	 * t=1, endText "<b>xy</b>", l=3, t2=5, so "xy".
	 */
	public static String getFSWEBMarkedString(String beginText, String beginStr, String endStr) {
		int t = beginText.indexOf(beginStr);
		if (t >= 0) {
			String endText = beginText.substring(t);
			int l = 0;
			
			l += beginStr.length();
			// endStr is searched from the end of beginStr, so it may equal beginStr; an endStr
			// right after beginStr gives "".
			int t2 = endText.indexOf(endStr, l);
			if (t2 >= 0 && t2 > l) {
				return endText.substring(l, t2);
			}
		}
		return "";
	}
	
	/**
	 * init unlockedMap
	 */
	public static void initUnlockedArray(){
		// Replaces the map rather than clearing it, unlike releaseUnlockedArray.
		unlockedMap = new HashMap<String, Object>();
	}
	/**
	 * release unlockedMap
	 */
	public static void releaseUnlockedArray(){
		unlockedMap.clear();
	}
	/**
	 * add info into unlockedMap
	 * @param path
	 * @param rootName
	 * @param addr
	 * @param svrType
	 * @param userId
	 */
	public static void addUnlockedArray(String path, String rootName, String addr, int svrType, String userId){
		// The five fields are joined with commas, so fields that contain commas can produce the
		// same key for different inputs.
		String sRoot = path + "," + rootName + "," + addr + "," + svrType + "," + userId;
		unlockedMap.put(sRoot, 1);
	}
	/**
	 * check unlockedMap contain target
	 * @param path
	 * @param rootName
	 * @param addr
	 * @param svrType
	 * @param userId
	 * 
	 * @return boolean
	 */
	public static boolean chkUnlockedArray(String path, String rootName, String addr, int svrType, String userId){
		Object obj = null;
		String sRoot = path + "," + rootName + "," + addr + "," + svrType + "," + userId;
		obj = unlockedMap.get(sRoot);
		if(obj == null){
			return false;
		}else{
			// Only the stored value 1 counts as unlocked.
			if(Integer.parseInt(obj.toString()) == 1){
				return true;
			}else{
				return false;
			}
		}
	}
	/**
	 * remove info from unlockedMap
	 * @param path
	 * @param rootName
	 * @param addr
	 * @param svrType
	 * @param userId
	 */
	public static void removeUnlockedArray(String path, String rootName, String addr, int svrType, String userId){
		String sRoot = path + "," + rootName + "," + addr + "," + svrType + "," + userId;
		unlockedMap.remove(sRoot);
	}
}
