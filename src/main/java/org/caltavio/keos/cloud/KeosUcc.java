/*
 * Reads and updates UCC index files, finds media library entries, asks a server to transcode, and
 * resolves content URIs to file paths. An index file's first line is a header that starts with the
 * UCC INDEX tag and gains an UPLOADED marker once setUploadedTag runs. Lines from the fourth
 * onward name meta files relative to a home path, and each meta file holds a media file path.
 * libraryManager and activity are shared static state assigned from outside, and the library
 * lookups log and return null while libraryManager is unset.
 */
package org.caltavio.keos.cloud;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import org.caltavio.classes.MediaData;
import org.caltavio.classes.MediaStoreManager;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileItem;
import org.caltavio.keos.cloud.client.KeosHTTP;

public class KeosUcc {

	public static MediaStoreManager libraryManager = null;
	public static Activity activity = null;
	
	/********************************************************************
	 * Media Library Interface
	 ********************************************************************/
	
	public static MediaData findMediaDataInLibrary(SDCFileItem fileItem) {
		if (libraryManager != null) {
			String filepath = fileItem._AbsolutePath;
			return libraryManager.findMetaDataByMediaFilePath(filepath);
		} else {
			System.out.println("KeosUcc libraryManager is NULL");
			return null;
		}
	}
	
	public static MediaData findMediaDataInLibrary(String filepath) {
		if (libraryManager != null) {
			return libraryManager.findMetaDataByMediaFilePath(filepath);
		} else {
			System.out.println("KeosUcc libraryManager is NULL");
			return null;
		}
	}
	
	/********************************************************************
	 * UCC INDEX File Interface
	 ********************************************************************/

	public static boolean checkUccIndexFile(SDCFileItem fileItem) {
		boolean ret = false;
		// A readable file whose first line begins with the header tag is an index; an unreadable
		// file returns false.
		StringBuffer sb = SDCFile.readFile(fileItem._AbsolutePath);
		if(sb != null) {
			String str = sb.toString();
			String[] ss = str.split("\n");
			if(ss.length > 0) {
				if(ss[0].startsWith("!#UCC INDEX#")) {
					ret = true;
				}
			}
			
		}
		return ret;
	}
	
	public static boolean checkUploadedTag(SDCFileItem fileItem) {
		boolean ret = false;
		StringBuffer sb = SDCFile.readFile(fileItem._AbsolutePath);
		if(sb != null) {
			String str = sb.toString();
			String[] ss = str.split("\n");
			if(ss.length > 0) {
				// A plain index without the UPLOADED marker returns false here.
				if(ss[0].startsWith("!#UCC INDEX#UPLOADED#")) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	public static boolean setUploadedTag(SDCFileItem fileItem) {
		StringBuffer sb = SDCFile.readFile(fileItem._AbsolutePath);
		if(sb == null) {
			return false;
		}
		else {
			String str = sb.toString();
			// A file that is already tagged is not rewritten and reports success.
			if (str.startsWith("!#UCC INDEX#UPLOADED#")) {
				return true;
			}
			else {
				// replace changes every occurrence of the tag, not only the one in the header, and
				// then the whole file is rewritten.
				str = str.replace("!#UCC INDEX#", "!#UCC INDEX#UPLOADED#");
				return SDCFile.writeFile(fileItem._AbsolutePath, str);
			}
		}	
	}

	public static ArrayList<String> getMediaFileList(SDCFileItem fileItem) {
		// Defaults to the app home path, which matches the home-relative entries that
		// saveUploadFile writes.
		return KeosUcc.getMediaFileList(fileItem, SDCCoreLib.getHomePath());
	}
	
	public static ArrayList<String> getMediaFileList(SDCFileItem fileItem, String homepath) {
		ArrayList<String> filelist = new ArrayList<String>();
		StringBuffer sb = SDCFile.readFile(fileItem._AbsolutePath);
		if(sb == null) {
			return filelist;
		}
		String str = sb.toString();
		String[] ss = str.split("\n");
		// the first three lines are the header, title and note
		for(int i=3 ; i<ss.length ; i++) {
			// Each entry names a meta file whose trimmed contents give the media path; for
			// example, entry "a_upload/x.mp3" under home "/h" reads "/h/a_upload/x.mp3". An
			// unreadable meta file adds null.
			filelist.add(getMediaFilePath(homepath+"/"+ss[i]));
		}
		return filelist;
	}	

	public static String getMediaFile(SDCFileItem fileItem, int nCount) {
		ArrayList<String> filelist = KeosUcc.getMediaFileList(fileItem);
		// nCount is a zero-based position; a value at or past the list size gives null.
		if(filelist.size() <= nCount) return null;
		return filelist.get(nCount);
	}
	
	public static String getMediaFile(SDCFileItem fileItem, String homepath,  int nCount) {
		ArrayList<String> filelist = KeosUcc.getMediaFileList(fileItem, homepath);
		if(filelist.size() <= nCount) return null;
		return filelist.get(nCount);
	}

	public static long getMediaFileSize(SDCFileItem fileItem) {
		// The total is the index file's own size plus the size of each resolved media file.
		long filesize = new File(fileItem._AbsolutePath).length();
		ArrayList<String> filelist = KeosUcc.getMediaFileList(fileItem);
		for(String filepath : filelist) {
			// an unreadable meta file leaves a null entry
			if(filepath != null) filesize += new File(filepath).length();
		}
		return filesize;
	}
	
	private static String getMediaFilePath(String metafile) {
		StringBuffer sb = SDCFile.readFile(metafile);
		if(sb == null) return null;
		// Trimming keeps a trailing newline in the meta file out of the path.
		String str = sb.toString().trim();
		return str;
	}
	
	/********************************************************************
	 * TC Interface
	 ********************************************************************/
	public static boolean sendTranscodeCommand(KeosServer keosServer, 
			SDCFileItem fileItem) {
		// Builds a GET request to the transcode page that declares b64utf8 encoding, mode ucctrans
		// and the file name.
		String url = KeosHTTP.getServerAddress(keosServer.info.serverAddress, "TC.jtrans.jsp");
		url = KeosHTTP.appendUrlValue(url, "enc", "b64utf8", false);
		url = KeosHTTP.appendUrlValue(url, "mode", "ucctrans", true);
		url = KeosHTTP.appendUrlValue(url, "filename", fileItem._fileName, true);
		String jobid = KeosHTTP.sendGetFileList(url, keosServer.info.ssid);
		// Only the exact trimmed reply "ucctrans/true" counts as an accepted job.
		if(jobid != null && jobid.trim().equals("ucctrans/true")) {
			return true;
		}
		return false;
	}
	
	/********************************************************************
	 * Content Data Path Method
	 ********************************************************************/
	public static String getMediaDataPath(Activity activity, Uri contentUri) {          
       String filepath = null;
       
       // A null URI, or anything other than a content URI, returns null without a query.
       if(contentUri == null || !contentUri.toString().startsWith("content:/")) {
    	   return filepath;
       }
       
       String data = MediaStore.Images.Media.DATA;  
       String[] proj = { data };  
       // Only the DATA column is requested, with its name taken from the Images constant.
       Cursor managedCursor =  activity.managedQuery(contentUri, proj, null, null, null);  
       if(managedCursor == null) return filepath;
       // getColumnIndexOrThrow throws if the result has no DATA column.
       int column_index = managedCursor.getColumnIndexOrThrow(data);  
       // Only the first row's data column is read; no row gives null.
       if(managedCursor.moveToFirst())
           filepath = managedCursor.getString(column_index);
       managedCursor.close();
       return filepath;
   } 
}
