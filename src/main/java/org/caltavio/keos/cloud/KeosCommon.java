/*
 * Static helpers for talking to a Keos server and for classifying files by name. Server calls
 * build a URL from the server's info (scheme from ssl, address, port unless it is 80, then the
 * page) and send it with the session id through KeosHTTP, so userLogin must succeed first to fill
 * info.ssid. The extension checks lower-case the file extension and match it against fixed lists,
 * and useFFmpeg widens the audio and video lists. The upload helpers write meta files into a
 * folder beside a UCC index file and then write that index, whose header line KeosUcc later reads.
 */
package org.caltavio.keos.cloud;

import java.util.ArrayList;
import java.util.Locale;

import org.caltavio.classes.MediaData;
import org.caltavio.core.SDCBase64;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileItem;
import org.caltavio.keos.cloud.client.KeosHTTP;

public class KeosCommon {
	
	/********************************************************************
	 * Utility Methods(2)
	 ********************************************************************/
	public static String getServerUrl(KeosServer keosServer, String page) {
		String url = keosServer.info.ssl?"https://":"http://";
		url += keosServer.info.serverAddress;
		// Only port 80 is left out; any other port, including 443, is written explicitly.
		if(keosServer.info.port != 80) {
			url += ":"+keosServer.info.port;
		}
		// A null page yields just the server root with no path.
		if(page != null) {
			url += page;
		}
		return url;
	}
	
	public static String sendGetRequest(String url, String ssid) {
		return KeosHTTP.postGetParams(url, ssid, null, KeosHTTP.timeout);
	}
	
	public static String sendGetRequest(KeosServer keosServer, String page) {
		// Uses the session id stored by userLogin, so a login has to come first.
		return sendGetRequest(getServerUrl(keosServer, page), keosServer.info.ssid);
	}

	/********************************************************************
	 * Get Download-URL/Load-URL
	 ********************************************************************/
	public static String getDownloadUrl(KeosServer keosServer, String rootname,
			String filepath, String mode) {
		return KeosHTTP.getServerDownloadUrl(keosServer, rootname, filepath, mode);
	}
	
	public static String getLoadUrl(KeosServer keosServer, String rootname, String filepath, String fseq, String mode, boolean imgview) {
		// Only the address, server type and user id from the server info go into the load URL;
		// port and ssl are not passed, unlike in getServerUrl.
		return KeosHTTP.getServerLoadUrl(keosServer.info.serverAddress, 
				keosServer.info.serverType, rootname, keosServer.info.userID, filepath, fseq, mode, imgview);
	}
	
	/********************************************************************
	 * Get Server FileList
	 ********************************************************************/
	public static ArrayList<SDCFileItem> getFileList(KeosServer keosServer, String path, boolean showHidden, String mimeFilter) {
		return KeosHTTP.getFileList(keosServer, path, showHidden, mimeFilter);
	}
	
	/********************************************************************
	 * Get Local FileList
	 ********************************************************************/
	public static ArrayList<SDCFileItem> getFileListFromLocal(String path, boolean showHidden, String mimeFilter) {
		return SDCFile.getFileList(path, showHidden, mimeFilter);
	}
	
	/********************************************************************
	 * Common Utility Methods for Client Applications
	 ********************************************************************/
	public static String downloadUrl(KeosServer keosServer, String rootname,
			String filepath, String fseq, String mode) {
		String url = getDownloadUrl(keosServer, rootname, filepath, mode);
		// fseq is appended only when non-null, so null leaves the plain download URL.
		if(fseq != null) {
			url = KeosHTTP.appendUrlValue(url, "fseq", fseq, true);
		}
		return url;
	}
	
	/********************************************************************
	 * Server Login Methods
	 ********************************************************************/
	private static String serverLogin(KeosServer keosServer) {
		// Address, user id, password, server type, port and ssl all go to KeosHTTP.getSSID;
		// userLogin treats a null reply as failure.
		return KeosHTTP.getSSID(keosServer.info.serverAddress, keosServer.info.userID, keosServer.info.userPW, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	/**
	 * login to serverType-Server
	 * 
	 * @param keosServer
	 */
	public static boolean userLogin(KeosServer keosServer) {
		// Cleared first so a failed attempt never leaves an earlier logon flag set.
		keosServer.info.isLogon = false;
		
		boolean result = false;
		String res = serverLogin(keosServer);
		if(res == null) return result;
		// Only the first line of the trimmed reply is kept as the session id; for example,
		// "abc\nOK" stores "abc".
		res = res.trim();
		String[] rss = res.split("\n");
		// split always returns at least one element, so any non-null reply, even an empty one,
		// marks the server as logged on.
		if(rss != null && rss.length > 0) {
			keosServer.info.ssid = rss[0];
			keosServer.info.isLogon = true;
		}
		
		return keosServer.info.isLogon;
	}
	
	/********************************************************************
	 * Server Type Utility
	 ********************************************************************/
	/**
	 * check if the server type is supported in many applications
	 * 
	 * @param serverType
	 * @return true if the server type is supported
	 */
	public static boolean isSupportedServerType(int serverType) {
		// Exactly four KeosDEF server types count as supported; any other value returns false.
		if(serverType == KeosDEF.SERVERTYPE_CALTAVIO || serverType == KeosDEF.SERVERTYPE_CLOUD10 || 
				serverType == KeosDEF.SERVERTYPE_FSTYLEWEB || serverType == KeosDEF.SERVERTYPE_TERACLOUD) {
			return true;
		}
		return false;
	}
	
	/********************************************************************
	 * File Type Utility
	 ********************************************************************/
	public static boolean isTextFileName(String filename) {
		// The extension is lower-cased with the default locale, so "README.TXT" matches "txt".
		String ext = SDCFile.getFileExt(filename).toLowerCase(Locale.getDefault());
		if(ext.equals("txt") || ext.equals("js") || ext.equals("jsp") || ext.equals("asp")
				|| ext.equals("css") || ext.equals("c") || ext.equals("cpp") || ext.equals("m")
				|| ext.equals("mm") || ext.equals("h") || ext.equals("hpp") || ext.equals("pas")
				|| ext.equals("asm") || ext.equals("php") || ext.equals("java") ||  ext.equals("xml") 
				|| ext.equals("conf") || ext.equals("bat") || ext.equals("ini") || ext.equals("cfg")
				|| ext.equals("sh") || ext.equals("csh") || ext.equals("log")) { 
			return true;
		}
		return false;
	}
		
	public static boolean isMediaPlayFileName(String filename, boolean useFFmpeg) {
		// A file is playable if either the song check or the video check accepts it under the same
		// useFFmpeg setting.
		if(isSongFileName(filename, useFFmpeg)) return true;
		if(isVideoFileName(filename, useFFmpeg)) return true;
		return false;
	}
	
	public static boolean isSongFileName(String filename, boolean useFFmpeg) {
		String ext = SDCFile.getFileExt(filename).toLowerCase(Locale.getDefault());
		// mp3, caf and m4a are accepted regardless of useFFmpeg; the longer list applies only when
		// it is true.
		if(ext.equals("mp3") || ext.equals("caf") || ext.equals("m4a")) return true;
		else if(useFFmpeg) {
			if(ext.equals("wav") || ext.equals("aac") || ext.equals("aa")
			   || ext.equals("aax") || ext.equals("aiff") || ext.equals("aifc")
			   || ext.equals("m4a")) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isVideoFileName(String filename, boolean useFFmpeg) {
		String ext = SDCFile.getFileExt(filename).toLowerCase(Locale.getDefault());
		// mp4, m4v and mov pass without FFmpeg; avi, mkv, mpeg, mpg and ts need useFFmpeg to be
		// true.
		if(ext.equals("mp4") || ext.equals("m4v") || ext.equals("mov")) return true;
		else if(useFFmpeg) {
			if(ext.equals("avi") || ext.equals("mkv") || ext.equals("mpeg")
			   || ext.equals("mpg") || ext.equals("ts")) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isPhotoFileName(String filename) {
		String ext = SDCFile.getFileExt(filename).toLowerCase(Locale.getDefault());
		// This set is narrower than the one in isImageFileName: only jpg, jpeg, png and gif count
		// as photos.
		if(ext.equals("jpg") || ext.equals("png") || ext.equals("gif")
			|| ext.equals("jpeg")) {
			return true;
		}
		return false;		
	}
	
	public static boolean isImageFileName(String filename) {
		String ext = SDCFile.getFileExt(filename).toLowerCase(Locale.getDefault());
		if(ext.equals("jpg") || ext.equals("png") || ext.equals("gif")
				|| ext.equals("tif") || ext.equals("tiff") || ext.equals("jpeg")
				|| ext.equals("bmp") || ext.equals("bmpf") || ext.equals("ico")
				|| ext.equals("cur") || ext.equals("xbm")) {
				return true;
		}
		return false;
	}

	public static boolean isNeedPreviewImageFileName(String filename) {
		String ext = SDCFile.getFileExt(filename).toLowerCase(Locale.getDefault());
		// Only jpg, jpeg and png are flagged; gif and every other image type return false.
		if(ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg")) {
			return true;
		}
		return false;
	}
	
	public static boolean isZipFileName(String filename) {
		String ext = SDCFile.getFileExt(filename).toLowerCase(Locale.getDefault());
		if(ext.equals("zip")) {
			return true;
		}
		return false;
	}

	/********************************************************************
	 * Server FileItem Process Methods
	 ********************************************************************/
	public static boolean deleteFile(KeosServer keosServer, String rootName, String filename, String filepath, 
			String fseq, int isDir) {
		// Deletion is requested by passing a fixed mode token to the load URL, with imgview false.
		String url = KeosCommon.getLoadUrl(keosServer, rootName, filepath, fseq, 
						"!d_e_l_e_t_e!", false);
		String data = KeosCommon.sendGetRequest(url, keosServer.info.ssid);
		// Any non-empty reply counts as success; the reply text itself is not examined.
		if(data.length() > 0) {
			return true;
		}
		return false;
	}
	
	public static String FEncode64Utf8(String source) {
        // These two wrappers let callers reach SDCBase64's UTF-8 Base64 encoding and decoding
        // through this class.
        return SDCBase64.FEncode64Utf8(source);
	}
	
	public static String FDecode64Utf8(String sourcedata) {
		return SDCBase64.FDecode64Utf8(sourcedata);
    }


	/********************************************************************
	 * Media Library Interface
	 ********************************************************************/
	public static boolean saveUploadFile(String homepath, org.caltavio.classes.MediaData mediaData) {
		boolean ret = false;
		// The index starts with the header, then the Base64 title (the file name without
		// extension) and the Base64 note (the full path), one per line.
		String title = FEncode64Utf8(SDCFile.getFileNameNoExt(homepath)); 
		String note = FEncode64Utf8(homepath);
		String orderstr = "!#UCC INDEX#UPLOAD#\n";
		orderstr += title; orderstr += "\n"; orderstr += note;
	
		// Meta files go in a sibling folder named after the index path plus "_upload"; for
		// example, index "/h/a" uses "/h/a_upload".
		String filepath = homepath+"_upload";
		if(SDCCoreLib.createFolder(filepath)) {
			// Without a media name nothing is written and false is returned.
			if(mediaData.name != null) {
				String upfile = filepath+"/"+mediaData.name;
				// upfile is written with the media's absolute path as its content, which KeosUcc
				// reads back; on success its path relative to home is added as a new line, and the
				// +1 drops the separator, so "/h/a_upload/x.mp3" with home "/h" becomes
				// "a_upload/x.mp3".
				if(SDCFile.writeFile(upfile, mediaData.absolutePath)) {
					orderstr += "\n"+upfile.substring(SDCCoreLib.getHomePath().length()+1);
				}
				// The index is written even when the meta file write failed, just without that
				// entry, and the result reflects only this index write.
				ret = SDCFile.writeFile(homepath, orderstr);
			}
		}
		return ret;
	}
	
	public static boolean saveUploadFile(String homepath, org.caltavio.core.SDCFileItem fileItem) {
		boolean ret = false;
		String title = FEncode64Utf8(SDCFile.getFileNameNoExt(homepath)); 
		String note = FEncode64Utf8(homepath);
		String orderstr = "!#UCC INDEX#UPLOAD#\n";
		orderstr += title; orderstr += "\n"; orderstr += note;
	
		String filepath = homepath+"_upload";
		if(SDCCoreLib.createFolder(filepath)) {
			// Same layout as the MediaData version, but the name always comes from the file item,
			// so there is no null check.
			String upfile = filepath+"/"+fileItem.fileName();
			if(SDCFile.writeFile(upfile, fileItem.getAbsolutePath())) {
				orderstr += "\n"+upfile.substring(SDCCoreLib.getHomePath().length()+1);
			}
			ret = SDCFile.writeFile(homepath, orderstr);
		}
		return ret;
	}
	
	public static boolean saveUploadFileEx(org.caltavio.classes.MediaData mediaData) {
		// The media name is turned into a safe file name first, and the index path for it comes
		// from SDCCoreLib.getUploadFilePath.
		String filename =  SDCCoreLib.cnvSafetyFileName(mediaData.name);
		String homepath = SDCCoreLib.getUploadFilePath(filename);
		return saveUploadFile(homepath, mediaData);
	}

	public static boolean saveUploadFileEx(org.caltavio.core.SDCFileItem fileItem) {
		// Same steps as the MediaData variant, using the file item's name.
		String filename =  SDCCoreLib.cnvSafetyFileName(fileItem.fileName());
		String homepath = SDCCoreLib.getUploadFilePath(filename);
		return saveUploadFile(homepath, fileItem);
	}
}
