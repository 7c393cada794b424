/*
 * Static helpers that talk to a file server under its "/client/" path: they build request URLs,
 * send GET or POST requests through Apache HttpClient and turn the plain-text replies into
 * strings, booleans, numbers or lists of SDCFileItem. Most high-level calls pick a page name by
 * comparing the server type with KeosDEF.SERVERTYPE_TERACLOUD, build the base URL with
 * getServerAddress, add query values (mostly Base64-UTF-8 encoded), then send through get,
 * sendGetFileList or postGetParams. Each of those three creates a fresh client with a timeout and
 * shuts its connection manager down before returning. The session id, from getSSID, travels as a
 * JSESSIONID cookie in the calls that take an ssid. Mutable static fields hold the timeout, the
 * user agent and the last generated link URL and code, shared by every caller and thread. Most
 * failures come back as null, false or 0.0 after a printed stack trace, not as exceptions.
 */
package org.caltavio.keos.cloud.client;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.caltavio.core.SDCBase64;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileCore;
import org.caltavio.core.SDCFileItem;
import org.caltavio.core.SDCMD5;
import org.caltavio.core.SDCSHA256;
import org.caltavio.core.SDCUtil;
import org.caltavio.keos.cloud.KeosDEF;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.KeosTranMeter;

/**
 * Holds only static members, so every method can be called without an instance and all of them
 * read the same static settings below.
 */
public class KeosHTTP 
{
	/**
	 * Milliseconds, applied as both the connect timeout and the socket read timeout by get,
	 * sendGetFileList, sendGetFileListReader, uploadFile and downloadFile; postGetParams takes its
	 * own value instead. Changing it affects every later request from any caller.
	 */
	public static int timeout = 5000;
	/**
	 * Sent as the User-Agent header by the GET-based senders here; POST requests built by
	 * postGetParams and uploadFile do not set it.
	 */
	public static String useragent = "KeosHTTP";
	
	/**
	 * Written only by getNewILinkGenFromServer on success, from the first line of the server
	 * reply; concurrent calls overwrite each other, so read it right after a true result.
	 */
	public static String ILinkUrl = ""; // ILink URL Generate 값을 유지하기 위함
	/**
	 * Written together with ILinkUrl from the second line of the same reply.
	 */
	public static String ILinkCode = ""; // ILink CODE Generate 값을 유지하기 위함
	public static String lastReceived = "";

	/**
	 * Prints only while SDCFile.DEBUG is set, to standard output when SDCFile.DEBUGConsol is set
	 * and to SDCCoreLib.Log otherwise.
	 */
	private static void Log(String str)
	{
		if(SDCFile.DEBUG)
		{
			// A null message, such as a failed response body passed in by sendGetFileList, is
			// shown as the text "null" rather than skipped.
			if(str == null)
			{
				str = "null";
			}
			if(SDCFile.DEBUGConsol)
			{
				System.out.println(">>>>> KeosHTTP : " + str);
			}
			else
			{
				SDCCoreLib.Log(">>>>> KeosHTTP : " + str);
			}
		}
	}
	
	/**
	 * Thin wrapper so the many query builders below can encode values with a short call.
	 */
	private static String FEncode64Utf8(String s)
	{
		return SDCBase64.FEncode64Utf8(s);
	}
	
	/**
	 * Used by the pause loops in downloadFile to wait between checks of the transfer meter's
	 * flags.
	 */
	private static void delay(int t)
	{
		 // An interrupt ends this sleep early and is swallowed, so the caller simply goes round
		 // its polling loop again.
		 try {  
		        Thread.sleep(t);  
		 } catch (InterruptedException e) { 
	    }  
	}
	
	/**
	 * Plain GET with no cookie, used for login and version queries. BasicResponseHandler returns
	 * the body for status codes below 300 and throws for higher ones, so any error status, like a
	 * network failure, makes this return null.
	 */
	public static String get( String url)
	{
		String responseBody = "";
		 
		// A new client per call means no connection or cookie reuse between requests, which is why
		// the session id is passed in by hand elsewhere.
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams t_params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(t_params,timeout);
		HttpConnectionParams.setSoTimeout(t_params,timeout);
		
		try {
			HttpGet httpget = new HttpGet(url);
			
			httpget.setHeader("User-Agent", useragent);	 
			httpget.setHeader("pragma", "no-cache");
			httpget.setHeader("Cache-Control", "no-cache, no-store");
			
			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// On success the body is returned as read, untrimmed; several callers trim it
			// themselves.
			responseBody = httpclient.execute(httpget, responseHandler);
		} catch (ClientProtocolException e) {
			responseBody = null;
			e.printStackTrace();
		} catch (IOException e) {
			responseBody = null;
			e.printStackTrace();
		} finally {
			// When HttpClient instance is no longer needed,
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}
		
		return responseBody;
	}
	
	/**
	 * POSTs a form-encoded body and returns the response body, or null on a network failure or a
	 * status of 300 or more. The params string is sent verbatim as UTF-8, so the caller must
	 * already have encoded its values; a null params sends no body and a null ssid sends no
	 * cookie.
	 */
	public static String postGetParams(String url,String ssid, String params, int timeout)
	{
		String responseBody = "";
		 
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams t_params = httpclient.getParams();
		// Uses the timeout parameter, which hides the static field of the same name inside this
		// method.
		HttpConnectionParams.setConnectionTimeout(t_params,timeout);
		HttpConnectionParams.setSoTimeout(t_params,timeout);
		
		try {
			HttpPost httpPost = new HttpPost(url);
			
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The session id is the value of the JSESSIONID cookie.
			if(ssid != null)httpPost.setHeader("Cookie", "JSESSIONID=" + ssid);
			
			// Parameter setting
			if(params != null)httpPost.setEntity(new StringEntity(params, "utf-8"));
			
			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// The shown callers all pass 5000 ms, matching the default static timeout.
			responseBody = httpclient.execute(httpPost, responseHandler);
		} catch (ClientProtocolException e) {
			responseBody = null;
			e.printStackTrace();
		} catch (IOException e) {
			responseBody = null;
			e.printStackTrace();
		} finally {
			// When HttpClient instance is no longer needed,
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}
		
		return responseBody;
	}	
	
	/**
	 * Reads the response stream by hand instead of using a response handler, and accepts only
	 * status 200; any other status, a failed request or an unreadable entity returns null. A read
	 * error part way through is printed and whatever text was already read is still returned.
	 */
	public static String sendGetFileListReader(String url, String ssid)
	{
		// Perform a request
		HttpUriRequest request = new HttpGet(url.toString());
		request.setHeader("User-Agent", useragent);	 
		request.setHeader("pragma", "no-cache");
		request.setHeader("Cache-Control", "no-cache, no-store");
		request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		if(ssid != null)request.setHeader("Cookie", "JSESSIONID=" + ssid);
	  
		// Create a client
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams t_params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(t_params,timeout);
		HttpConnectionParams.setSoTimeout(t_params,timeout);
	  
		HttpResponse response = null;
		try {
			// A thrown exception leaves response null, which sends control straight to the
			// shutdown and null return at the end.
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			response = null;
			e.printStackTrace();
		} catch (IOException e) {
			response = null;
			e.printStackTrace();
		}
		if(response != null)
		{
			StatusLine statusLine = response.getStatusLine();
			// A 206 or a redirect status is treated as failure here, unlike downloadFile, which
			// also accepts 206.
			if(statusLine.getStatusCode() == HttpStatus.SC_OK)
			{
				InputStream InStream = null;
				try {
					InStream = response.getEntity().getContent();
				} catch (IllegalStateException e) {
					InStream = null;
					e.printStackTrace();
				} catch (IOException e) {
					InStream = null;
					e.printStackTrace();
				}
				if(InStream != null)
				{
					// InputStreamReader without a charset decodes with the platform default, not
					// with the charset the server declares.
					BufferedReader reader = new BufferedReader(new InputStreamReader(InStream));
					StringBuilder sb = new StringBuilder();
					try {
					  // Chunks of 1024 characters are appended until read reports -1 at end of
					  // stream.
					  char[] tmp = new char[1024];
					  int l;
					  try {
						while((l = reader.read(tmp)) != -1) {
						    sb.append(tmp, 0, l);
						}
					  } catch (IOException e) {
						e.printStackTrace();
					  }
					} finally{
					  try {
						reader.close();
					  } catch (IOException e) {
						e.printStackTrace();
					  }
					}
					// The connection manager is shut down on this success path before returning,
					// and on every other path just below.
					httpClient.getConnectionManager().shutdown();
					return sb.toString();
				}
			}
		}
		httpClient.getConnectionManager().shutdown();
		return null;
	}	
	  
	/**
	 * Same request as get but with the session cookie and a form Content-type header; the body is
	 * logged and returned untrimmed, or null on failure or on a status of 300 or more. Almost
	 * every listing and command query below goes through this method.
	 */
	public static String sendGetFileList(String url, String ssid)
	{
		String responseBody = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams t_params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(t_params,timeout);
		HttpConnectionParams.setSoTimeout(t_params,timeout);
		
		try {
			HttpGet httpGet = new HttpGet(url);
			
			httpGet.setHeader("User-Agent", useragent);	 
			httpGet.setHeader("pragma", "no-cache");
			httpGet.setHeader("Cache-Control", "no-cache, no-store");
			httpGet.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			if(ssid != null)httpGet.setHeader("Cookie", "JSESSIONID=" + ssid);
			
			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = httpclient.execute(httpGet, responseHandler);
		} catch (ClientProtocolException e) {
			responseBody = null;
			e.printStackTrace();
		} catch (IOException e) {
			responseBody = null;
			e.printStackTrace();
		} finally {
			// When HttpClient instance is no longer needed,
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}
		
		// Runs before the return so that failed calls are logged too, as the text "null".
		Log(responseBody);
		return responseBody;
	}
	public static String getServerAddress(String hostaddr, String page)
	{
		if(hostaddr.startsWith("http"))
		{
			return hostaddr + "/client/" + page;
		}
		return getServerAddress(hostaddr, page, 80, false);
	}

	public static String getServerAddress(String hostaddr, String page, int port, boolean ssl)
	{
		// The host is not checked for a scheme here, unlike the two-argument overload.
		String url = "http" + ((ssl) ? "s" : "") + "://" + 
				 hostaddr + ((port == 80) ? "" : ":" + port) + "/client/" + page;
		return url;
	}

	public static String appendUrlValue(String url, String name, String value, boolean doB64)
	{
		String sep = "&";
		if(url.indexOf("?") < 0)sep = "?";
		// With doB64 the value is Base64-UTF-8 encoded first; otherwise it is inserted raw.
		url += sep + name + "=" + ((doB64) ? FEncode64Utf8(value) : value);
		return url;
	}

	/**
	 * Builds a download URL from a remote path by splitting it into folder and file name with
	 * SDCFileCore. The first pair, enc, is added raw and announces the encoding, while every later
	 * value, including the fixed "mini" flag and the optional mode, is Base64-UTF-8 encoded.
	 */
	public static String getServerDownloadUrl(String hostaddr, String rootname, String filepath, String mode,int servertype, int port, boolean ssl)
	{
		String path = SDCFileCore.getPathName(filepath);
		String name = SDCFileCore.getFileName(filepath);

		// server type 8 uses the TC pages
		String dfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.file.download.jsp" : "Ffile.download.jsp";
		// The full page URL is built before any query pair so that appendUrlValue adds "?" exactly
		// once.
		String url = getServerAddress(hostaddr, dfile, port, ssl);

		url = appendUrlValue(url, "enc", "b64utf8", false);
		url = appendUrlValue(url, "rootname", rootname, true);
		url = appendUrlValue(url, "mini", "true", true);

		url = appendUrlValue(url, "folderpath", path, true);
		url = appendUrlValue(url, "filename", name, true);
		// The mode pair is left out entirely when mode is null, as the two-argument KeosServer
		// overload passes.
		if(mode != null)url = appendUrlValue(url, "mode", mode, true);

		return url;
	}

	/**
	 * Defaults to server type 0, port 80 and plain http.
	 */
	public static String getServerDownloadUrl(String hostaddr, String rootname, String filepath, String mode)
	{
		return getServerDownloadUrl(hostaddr, rootname, filepath, mode, 0, 80, false);
	}

	/**
	 * Takes address, root name, server type, port and SSL flag from keosServer.info, so that
	 * object must be filled before the call.
	 */
	public static String getServerDownloadUrl(KeosServer keosServer, String filepath, String mode)
	{
		return getServerDownloadUrl(keosServer.info.serverAddress, keosServer.info.rootname, filepath, mode, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	public static String getServerDownloadUrl(KeosServer keosServer, String filepath)
	{
		return getServerDownloadUrl(keosServer, filepath, null);
	}

	/**
	 * Builds an upload URL carrying the target folder and name, overwrite and autorename flags,
	 * and the local file's modification time. The time is sent as two unsigned 32-bit halves, hift
	 * and loft. Example: a lastModified of 4294967301 gives hift 1 and loft 5. A missing local
	 * file has lastModified 0, so both halves are then 0.
	 */
	public static String getServerUploadUrl(String hostaddr, String rootname, String path, String lpath,
			boolean overwrite, boolean autorename, int servertype, int port, boolean ssl)
	{
		// Backslashes are turned into forward slashes before the path is opened, so paths written
		// with either separator reach the same file.
		File f = new File(lpath.replace("\\", "/"));
		long filetime = f.lastModified();
		// The shift is arithmetic, so the mask is needed to keep the high half within 0 to
		// 4294967295 even for a negative time.
		long hift = (filetime >> 32) & 0xFFFFFFFFL;
		long loft = filetime & 0xFFFFFFFFL;

		String uppath = SDCFileCore.getPathName(path);
		String name = SDCFileCore.getFileName(path);

		String ufile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.file.upload.jsp" : "Ffile.upload.jsp";
		String url = getServerAddress(hostaddr, ufile, port, ssl);

		url = appendUrlValue(url, "enc", "b64utf8", false);
		url = appendUrlValue(url, "rootname", rootname, true);
		url = appendUrlValue(url, "mini", "true", true);

		url = appendUrlValue(url, "folderpath", uppath, true);
		url = appendUrlValue(url, "filename", name, true);

		url = appendUrlValue(url, "hift", Long.toString(hift), true);
		url = appendUrlValue(url, "loft", Long.toString(loft), true);

		url = appendUrlValue(url, "overwrite", (overwrite) ? "true" : "false", true);
		url = appendUrlValue(url, "autorename", (autorename) ? "true" : "false", true);

		// Only a root named exactly "folder" adds encrypt=true; the call on rootname means it must
		// not be null.
		if(rootname.equals("folder"))url = appendUrlValue(url, "encrypt", "true", true);

		// The isdir flag is added only when the local path is a directory; otherwise the URL
		// describes a single file.
		if(SDCFileCore.isDirectory(lpath)) // 폴더 구조 생성
			url = appendUrlValue(url, "isdir", "true", true);
		return url;
	}

	public static String getServerUploadUrl(String hostaddr, String rootname, String path, String lpath,
			boolean overwrite, boolean autorename)
	{
		return getServerUploadUrl(hostaddr, rootname, path, lpath, overwrite, autorename, 0, 80, false);
	}

	public static String getServerUploadUrl(KeosServer keosServer, String path, String lpath,
			boolean overwrite, boolean autorename)
	{
		return getServerUploadUrl(keosServer.info.serverAddress, keosServer.info.rootname, path, lpath,
				overwrite, autorename, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}		

	/**
	 * Logs in and returns the session data. The user id is Base64 encoded, and the password is
	 * sent only as the Base64 of its MD5 hash and of its SHA-256 hash. The reply is trimmed and
	 * split on CRLF; the first line must be "OK", and lines two to four are joined with "\n".
	 * Example: "OK\r\nABC\r\nuser" gives "ABC\nuser". Fewer than two lines, any other first line
	 * or a failed GET gives null, and lines after the fourth are dropped.
	 */
	public static String getSSID(String hostaddr, String userID, String userPW, int servertype, int port, boolean ssl)
	{
		String B64_id = FEncode64Utf8(userID);
		String B64_MD5_userpw = FEncode64Utf8(SDCMD5.getMD5(userPW));
		String B64_SHA256_userpw = FEncode64Utf8(SDCSHA256.getSHA256(userPW));

		String lfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.login.frm.jsp" : "Fsweb.login.jsp";
		String url = getServerAddress(hostaddr, lfile, port, ssl);
		// The fixed flag values are written inline as constants, while the id and both hashes are
		// encoded here; nothing is URL-escaped.
		String rs = get(url + "?mini=dHJ1ZQ==&login=true&reqssid=dHJ1ZQ==&requsername=dHJ1ZQ==&savssid=dHJ1ZQ==&id=" + B64_id + "&pw=" + B64_MD5_userpw + "&pwMagicSSO=" + B64_SHA256_userpw);

		if(rs == null)
		{
			return null;
		}

		// Only CRLF separates lines, so a reply using bare LF becomes a single line and is
		// rejected by the length check below.
		String[] rss = rs.trim().split("\r\n");
		if(rss.length <= 1)
		{
			return null;
		}

		String rets = rss[0];
		String s = rss[1];
		// Up to two extra lines after the session line are kept, each joined with a single "\n".
		if(rss.length > 2)s += "\n" + rss[2];
		if(rss.length > 3)s += "\n" + rss[3];
		if(rets.equals("OK"))return s;
		return null;
	}

	public static String getSSID(String hostaddr, String userID, String userPW)
	{
		return getSSID(hostaddr, userID, userPW, 0, 80, false);
	}

	/**
	 * Fetches app/version.htm under /client/ and parses the trimmed body as a double. A failed
	 * request or a body that is not a number both give 0.0, so a server that really reports 0
	 * cannot be told apart from a failure.
	 */
	public static double getServerAppVersion(String hostaddr, int port, boolean ssl)
	{
		String url = getServerAddress(hostaddr, "app/version.htm", port, ssl);
		String rets = get(url);
		if(rets != null)
		{
			try {
				return Double.parseDouble(rets.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Also reached after a NumberFormatException has been printed.
		return 0.0;
	}

	public static double getServerAppVersion(String hostaddr)
	{
		return getServerAppVersion(hostaddr, 80, false);
	}

	/**
	 * Returns false only when the server version is strictly greater than cVer. Example: cVer 1.4
	 * with server 1.5 gives false, while server 1.4 or 1.3 gives true.
	 */
	public static boolean chkServerAppVersion(String hostaddr, double cVer, int port, boolean ssl)
	{
		double sVer = getServerAppVersion(hostaddr, port, ssl);
		// An unknown server version (0.0 from any failure) counts as compatible rather than
		// blocking the caller.
		if(sVer == 0.0)return true;
		if(sVer > cVer)return false;

		return true;
	}

	public static boolean chkServerAppVersion(String hostaddr, double cVer)
	{
		return chkServerAppVersion(hostaddr, cVer, 80, false);
	}

	/**
	 * Returns the trimmed body of the version page, or null when the request fails or the status
	 * is 300 or more.
	 */
	public static String getServerVersion(String hostaddr, int servertype, int port, boolean ssl)
	{
		String vfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.web.version.jsp" : "Fsweb.version.jsp";
		String url = getServerAddress(hostaddr, vfile, port, ssl);
		String rets = get(url);
		if(rets != null)
		{
			return rets.trim();
		}
		return null;
	}

	public static String getServerVersion(String hostaddr)
	{
		return getServerVersion(hostaddr, 0, 80, false);
	}

	/**
	 * Asks the version page in mode "gfe"; only a trimmed body exactly equal to "true" gives true,
	 * so "True", empty text or any failure give false.
	 */
	public static boolean getIsGlobalFE(String hostaddr, int servertype, int port, boolean ssl)
	{
		String vfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.web.version.jsp" : "Fsweb.version.jsp";
		String url = getServerAddress(hostaddr, vfile, port, ssl);
		// The mode is added by hand with "?", which works because the page URL has no query yet.
		String rets = get(url + "?mode=gfe");
		if(rets != null)
		{
			String s = rets.trim();
			if(s.equals("true"))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean getIsGlobalFE(String hostaddr)
	{
		return getIsGlobalFE(hostaddr, 0, 80, false);
	}

	/**
	 * Returns the trimmed site configuration text. isUsePersionalArea and isShareMode2 search such
	 * text for fixed markers when it is held in keosServer.info.funcconfig.
	 */
	public static String getServerFunctionConfig(String hostaddr, int servertype, int port, boolean ssl)
	{
		String vfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.web.version.jsp" : "Fsweb.version.jsp";
		String url = getServerAddress(hostaddr, vfile, port, ssl);
		String rets = get(url + "?mode=sitefunctionconfig");
		if(rets != null)
		{
			return rets.trim();
		}
		return null;
	}

	public static String getServerFunctionConfig(String hostaddr)
	{
		return getServerFunctionConfig(hostaddr, 0, 80, false);
	}

	/**
	 * POSTs the local file as a raw octet-stream body and returns the trimmed reply, or null when
	 * the request fails or the status is 300 or more. When lpath is not a regular file, such as a
	 * directory, the POST goes out with no body at all.
	 */
	public static String uploadFile(String url, String ssid, String lpath)
	{
		String responseBody = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams t_params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(t_params,timeout);
		HttpConnectionParams.setSoTimeout(t_params,timeout);
		
		try {
			HttpPost httpPost = new HttpPost(url);
			
			// The Content-type header marks the body as raw bytes, not as a form.
			httpPost.setHeader("Content-type", "application/octet-stream");
			if(ssid != null)httpPost.setHeader("Cookie", "JSESSIONID=" + ssid);
			
			if(SDCFileCore.isFile(lpath)) 
			{
				// The same separator change as in getServerUploadUrl, so both refer to the same
				// local file.
				File rfile = new File(lpath.replace("\\", "/"));  
		        FileEntity entity = new FileEntity(rfile, "application/octet-stream");
	        
		        httpPost.setEntity(entity);
			}

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = httpclient.execute(httpPost, responseHandler);
		} catch (ClientProtocolException e) {
			responseBody = null;
			e.printStackTrace();
		} catch (IOException e) {
			responseBody = null;
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	
		// Only a non-null reply is trimmed; null stays null for the caller.
		if(responseBody != null) // trim
		{
			responseBody = responseBody.trim(); 
		}
		return responseBody;
	}	
	
	/**
	 * Builds the URL from the same lpath that is posted, so the file time and directory flag in
	 * the URL match what is sent.
	 */
	public static String uploadFile(KeosServer keosServer, String path, String lpath,
			boolean overwrite, boolean autorename)
	{
		return uploadFile(getServerUploadUrl(keosServer, path, lpath,
				overwrite, autorename), 
				keosServer.info.ssid, lpath);
	}	
	
	/**
	 * Downloads a URL into lpath, either the whole body or one byte range, and returns true when
	 * the copy loop finishes without a stop request or an exception. The optional KeosTranMeter
	 * gets each written byte count, can pause the copy through doPause and can end it through
	 * doStop. On failure the counted bytes are taken back from the meter, and a full download's
	 * local file is deleted; a range download leaves the file in place.
	 */
	public static boolean downloadFile(String url, String ssid, String lpath, long offset, long length, KeosTranMeter ktm)
	{
		boolean r = false;
		boolean partial = false;
		// Range mode needs both offset and length at zero or above; passing -1 for either selects
		// a whole-file download.
		if(offset >= 0 && length >= 0)partial = true;
		
		// Perform a request
		HttpUriRequest request = new HttpGet(url.toString());
		request.setHeader("User-Agent", useragent);	 
		request.setHeader("pragma", "no-cache");
		request.setHeader("Cache-Control", "no-cache, no-store");
		request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		if(ssid != null)request.setHeader("Cookie", "JSESSIONID=" + ssid);
		// The Range header end is inclusive. Example: offset 100 and length 50 ask for
		// "bytes=100-149".
		if(partial)request.setHeader("Range", "bytes=" + offset + "-" + (offset + length - 1));
	  
		// Create a client
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams t_params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(t_params, timeout);
		HttpConnectionParams.setSoTimeout(t_params, timeout);
	  
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			response = null;
			e.printStackTrace();
		} catch (IOException e) {
			response = null;
			e.printStackTrace();
		}
		if(response != null)
		{
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Both 200 and 206 are accepted, so a full body or a range body goes down the same
			// copying path.
			if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT)
			{
				InputStream InStream = null;
				try {
					InStream = response.getEntity().getContent();
				} catch (IllegalStateException e) {
					InStream = null;
					e.printStackTrace();
				} catch (IOException e) {
					InStream = null;
					e.printStackTrace();
				} 
				if(InStream != null)
				{
					BufferedInputStream bis = new BufferedInputStream(InStream);  

					// Counts bytes written on this call, used both to stop at length and to undo
					// the meter on failure.
					long received = 0;
					if(partial) // partial
					{
						// Range downloads copy in 64 KB blocks; whole-file downloads below use 2
						// KB blocks.
						byte[] buf = new byte[1024 * 64];
						RandomAccessFile foutput = null;
						try
						{
							// Mode "rw" opens the file without truncating it, so bytes outside
							// this range that are already on disk stay as they are.
							foutput = new RandomAccessFile(lpath.replace("\\",  "/"), "rw");
							// Writing starts at offset, which lets several ranges of one file be
							// fetched into the same local file.
							foutput.seek(offset);

							while(true)
							{
								int cnt = bis.read(buf, 0, buf.length);
								if(cnt == -1)
								{
									break;
								}

								if(ktm != null)
								{
									// While paused the loop sleeps in 100 ms steps and checks
									// again; a stop request ends the wait at once.
									while((ktm.doPause == true) && (ktm.doStop == false))
									{
										delay(100);
									}
									// The block just read is dropped, neither counted nor written,
									// when a stop is seen.
									if(ktm.doStop)break;
								}

								received += cnt;
								// Trims the last block so no more than length bytes are written.
								// Example: length 100000 with 65536-byte reads gives received
								// 131072 on the second block, d = 31072, so 34464 bytes are
								// written and received becomes 100000.
								if(received > length) // over
								{
									long d = received - length;
									cnt = (int) (cnt - d);
									received = received - d;
								}

								if(ktm != null)ktm.addTranSize(cnt);

								foutput.write(buf, 0, cnt);

								// Stops as soon as the requested count is reached instead of
								// reading the rest of the stream.
								if(received == length)break;
							}
							r = true;
							if(ktm != null)
								if(ktm.doStop)r = false;
						} catch(Exception ex) {
							// Any exception, including failure to open the file, is printed and
							// leaves r false, which triggers the meter rollback below.
							System.out.println(ex.toString());
						}
						if(foutput != null)
						{
							try
							{
								foutput.close();
							} catch(Exception ex1) {
								System.out.println(ex1.toString());
							}
						}
					}
					else // file
					{
						FileOutputStream file = null;
						try {
							// FileOutputStream creates the file or truncates an existing one, so a
							// whole-file download always starts from empty.
							file = new FileOutputStream(new File(lpath.replace("\\",  "/")));
						} catch (FileNotFoundException e) {
							file = null;
							e.printStackTrace();
						}

						if (file != null)
						{
							// read it in 2K buffer
							byte[] buffer = new byte[1024 * 2];

							try {
								while (true)
								{
									int len = bis.read(buffer);
									// A read of zero or less ends the copy; BufferedInputStream
									// returns -1 at end of stream.
									if (len <= 0)
									{
										break;
									}

									if(ktm != null)
									{
										while((ktm.doPause == true) && (ktm.doStop == false))
										{
											delay(100);
										}
										if(ktm.doStop)break;
									}

									// The meter is told before the write, so a write that then
									// fails has already been counted; the rollback below takes it
									// back through received.
									if(ktm != null)ktm.addTranSize(len);
									received += len;
									file.write(buffer, 0, len);
								}
								// A stop request leaves r false on the line after this, just as an
								// IOException does.
								r = true;
								if(ktm != null)
									if(ktm.doStop)r = false;
							} catch (IOException e) {
								e.printStackTrace();
							}

							try {
								file.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if(bis != null)
					{
						try {
							bis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				
					if(!r)// stop
					{
						// Takes this call's bytes back out of the meter so a failed or stopped
						// transfer does not inflate the total; the cast limits the amount to the
						// int range.
						if(ktm != null)ktm.addTranSize((int) -received);
					}
				}
			}
		}
		// Runs on every path, including requests that never got a response.
		httpClient.getConnectionManager().shutdown();
		
		if(!r)
		{
			// Only a whole-file download deletes its local file on failure, since a range download
			// shares that file with other ranges.
			if((!partial) && (SDCFileCore.existsFile(lpath)))
				SDCFileCore.deleteFile(lpath);
		}
		return r;
	}	

	/**
	 * Whole-file download with no meter, so it cannot be paused or stopped.
	 */
	public static boolean downloadFile(String url, String ssid, String lpath)
	{
		return downloadFile(url, ssid, lpath, -1, -1, null);
	}
	
	/**
	 * Checks the local target before downloading. When the file exists and neither flag is set,
	 * false comes back without any request; with autorename a new name is taken from
	 * SDCFile.getCopyFileName; with overwrite alone the existing file is replaced by the
	 * whole-file download.
	 */
	public static boolean downloadFile(KeosServer keosServer, String remotePath,
			String localPath, boolean overwrite, boolean autorename)
	{
		String localPath2 = localPath;
		if (SDCFile.existsFile(localPath) && !overwrite && !autorename) return false;
		// When both flags are set, autorename wins and the existing file is kept.
		if (SDCFile.existsFile(localPath) && autorename) 
		{
			localPath2 = SDCFile.getCopyFileName(localPath, " ");
		}
	  
		return downloadFile(getServerDownloadUrl(keosServer, remotePath),
				keosServer.info.ssid, localPath2);
	}

	/**
	 * Sends the "copypaste" command with the source path as path and the destination as defname.
	 * The reply passes through sendGetFileListEx2, so null comes back unless the server echoes
	 * this root name and command; otherwise the item part of the reply is returned.
	 */
	public static String pasteCopyFile(KeosServer keosServer, String rSrcPath, String rDstPath, boolean overwrite)
	{
		// Built as addon text, so it must start with "&" to join the query that is already there.
		String opt = "&mode=1";
		if(overwrite)
		{
			opt += "&overwrite=" + FEncode64Utf8("true");
		}
		// The overwrite value is Base64 encoded like the other query values.
		return sendGetFileListEx2(keosServer, "copypaste",
				rSrcPath,
				rDstPath, "",
				opt);
	}

	/**
	 * Same request shape as pasteCopyFile but with the "cutpaste" command.
	 */
	public static String pasteMoveFile(KeosServer keosServer, String rSrcPath, String rDstPath, boolean overwrite)
	{
		String opt = "&mode=1";
		if(overwrite)
		{
			opt += "&overwrite=" + FEncode64Utf8("true");
		}
		return sendGetFileListEx2(keosServer, "cutpaste",
				rSrcPath,
				rDstPath, "",
				opt);
	}


	/**
	 * Sends the "rename" command and returns true only when the third "/"-separated piece of the
	 * returned items, trimmed, equals newName. Example: items "x/y/new.txt" with newName "new.txt"
	 * give true; fewer than three pieces give false.
	 */
	public static boolean renameFile(KeosServer keosServer, String oldFilePath, String newName)
	{
		String opt = "&mode=1";

		String rs = sendGetFileListEx2(keosServer, "rename",
				oldFilePath,
				newName, "",
				opt);
		if(rs == null)return false;
		String[] ss = rs.split("/");
		if(ss.length >= 3)
		{
			if(ss[2].trim().equals(newName))return true;
		}
		return false;
	}	

	/**
	 * Uses sendGetFileListEx, so the whole trimmed reply comes back without the root name and
	 * command checks done by sendGetFileListEx2.
	 */
	public static String deleteFile(KeosServer keosServer, String remotePath)
	{
		return sendGetFileListEx(keosServer, "delete",
				remotePath,
				"", "",
				"&mode=1");
	}

	/**
	 * Sends the "trash" command; true only when the third "/"-separated piece of the returned
	 * items, trimmed, is exactly "true".
	 */
	public static boolean trashFile(KeosServer keosServer, String filePath)
	{
		String opt = "&mode=1";

		String rs = sendGetFileListEx2(keosServer, "trash",
				filePath,
				"", "",
				opt);
		if(rs == null)return false;
		String[] ss = rs.split("/");
		if(ss.length >= 3)
		{
			if(ss[2].trim().equals("true"))return true;
		}
		return false;
	}

	/**
	 * Sends an album edit: the root name, file path and user id go in the query, each Base64
	 * encoded, and the command goes in the POST body as "cmd=" followed by cmd as given.
	 */
	public static String sendGetAlbumEdit(String hostaddr, String ssid, String rootname, String userid, String filepath, String cmd, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.board.album.edit.jsp" : "Fboard.album.edit.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		// The %sN slots in the pattern are matched in order to the arguments after it.
		String command = SDCUtil.Flang("%s1?enc=b64utf8&crn=%s2&filename=%s3&cui=%s4&chs=b64utf8&tid=0&mode=vwtw",
				url, FEncode64Utf8(rootname), FEncode64Utf8(filepath), FEncode64Utf8(userid));
		String params = "cmd=" + cmd;
		// Returns the untrimmed reply, or null on failure.
		return postGetParams(command, ssid, params, 5000);
	}

	public static String sendGetAlbumEdit(KeosServer keosServer, String filepath, String cmd)
	{
		return sendGetAlbumEdit(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, filepath, cmd, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * GETs file details for one path with the session cookie; the reply is trimmed, and null is
	 * passed through.
	 */
	public static String sendGetFileInfo(String hostaddr, String ssid, String rootname, String filepath, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.file.info.jsp" : "Ffile.info.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3",
				url, FEncode64Utf8(rootname), FEncode64Utf8(filepath));

		String rs = sendGetFileList(command, ssid);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}	

	public static String sendGetFileInfo(KeosServer keosServer, String filepath)
	{
		return sendGetFileInfo(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, filepath, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	/**
	 * Requests a zip of the listed files inside curDir. The root name goes into the query as
	 * given, while the work path, zip name and zip encoding are Base64 encoded, and the file list
	 * travels Base64 encoded in the POST body.
	 */
	public static String sendGetZipFile(String hostaddr, String ssid, String rootname, String curDir, String zipName, String zipEnc, String files, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.file.zip.jsp" : "Ffile.zip.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&mini=dHJ1ZQ==&rootname=%s2&workpath=%s3&zipname=%s4&zipenc=%s5",
				url, rootname, FEncode64Utf8(curDir), FEncode64Utf8(zipName), FEncode64Utf8(zipEnc));

		// POST
		String params = "zipfiles=" + FEncode64Utf8(files);
		// The 5000 ms timeout here is fixed and ignores the static timeout field.
		String rs = postGetParams(command, ssid, params, 5000);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}	

	public static String sendGetZipFile(KeosServer keosServer, String curDir, String zipName, String zipEnc, String files)
	{
		return sendGetZipFile(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, curDir, zipName, zipEnc, files, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	/**
	 * GETs the list form of the division tree page; the reply is trimmed and null is passed
	 * through.
	 */
	public static String sendGetDivList(String hostaddr, String ssid, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.user.div.tree.frame.jsp" : "Fuser.div.tree.frame.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);
		// No enc flag is sent, since this query carries no encoded values.
		String command = SDCUtil.Flang("%s1?underbar=true&listmode=true",
				url);

		String rs = sendGetFileList(command, ssid);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}

	public static String sendGetDivList(KeosServer keosServer)
	{
		return sendGetDivList(keosServer.info.serverAddress, keosServer.info.ssid, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * GETs the link list page in the encoded "list" mode and returns the trimmed reply or null.
	 */
	public static String sendGetLinkList(String hostaddr, String ssid, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.ilink.list.frame.jsp" : "Filink.list.frame.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&mode=%s2",
				url, FEncode64Utf8("list"));

		String rs = sendGetFileList(command, ssid);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}	

	public static String sendGetLinkList(KeosServer keosServer)
	{
		return sendGetLinkList(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.serverType, 
				keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * Uses the same share dialog page as sendGetShareName but with listmode instead of infomode;
	 * the root name goes in as given and the folder path is encoded.
	 */
	public static String sendGetShareInfoList(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "dialog/TC.folder.share.frame.jsp" : "dialog/Ffolder_share_frame.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		// The fixed listmode value is written inline as a constant, unlike folderPath, which is
		// encoded here.
		String command = SDCUtil.Flang("%s1?enc=b64utf8&listmode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				url, rootname, FEncode64Utf8(folderPath));
		String rs = sendGetFileList(command, ssid);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}	

	public static String sendGetShareInfoList(KeosServer keosServer, String folderPath)
	{
		return sendGetShareInfoList(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * Same page and parameters as sendGetShareInfoList, differing only in the infomode flag.
	 */
	public static String sendGetShareName(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "dialog/TC.folder.share.frame.jsp" : "dialog/Ffolder_share_frame.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&infomode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				url, rootname, FEncode64Utf8(folderPath));

		String rs = sendGetFileList(command, ssid);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}	

	public static String sendGetShareName(KeosServer keosServer, String folderPath)
	{
		return sendGetShareName(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}



	/**
	 * Same as sendGetShareInfoList but against the sym variant of the share dialog page.
	 */
	public static String sendGetSymShareInfoList(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "dialog/TC.folder.share.frame.sym.jsp" : "dialog/Ffolder_share_frame_sym.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&listmode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				url, rootname, FEncode64Utf8(folderPath));
		String rs = sendGetFileList(command, ssid);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}	

	public static String sendGetSymShareInfoList(KeosServer keosServer, String folderPath)
	{
		return sendGetSymShareInfoList(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	/**
	 * Same as sendGetShareName but against the sym variant of the share dialog page.
	 */
	public static String sendGetSymShareName(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "dialog/TC.folder.share.frame.sym.jsp" : "dialog/Ffolder_share_frame_sym.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&infomode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				url, rootname, FEncode64Utf8(folderPath));

		String rs = sendGetFileList(command, ssid);
		if(rs != null)
		{
			rs = rs.trim();
		}
		return rs;
	}	

	public static String sendGetSymShareName(KeosServer keosServer, String folderPath)
	{
		return sendGetSymShareName(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * Asks the server to generate a new link for the given path in the encoded "gen" mode. The
	 * trimmed reply must have at least two lines; the first is stored in ILinkUrl and the second
	 * in ILinkCode, and true is returned. Any failure leaves both static fields unchanged and
	 * returns false.
	 */
	public static boolean getNewILinkGenFromServer(String hostaddr, String ssid, String rootname, String path, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "dialog/TC.ilink.new.jsp" : "dialog/Filink_new.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&folderpath=%s3&filename=%s4&mode=%s5",
				url, FEncode64Utf8(rootname), FEncode64Utf8(SDCFileCore.getPathName(path)), FEncode64Utf8(SDCFileCore.getFileName(path)), FEncode64Utf8("gen"));

		// sendGetFileList returns null for a failed request, which is caught on the next line.
		String rs = sendGetFileList(command, ssid);
		if(rs == null) return false;

		// Lines are split on bare LF; a CR before it stays at the end of the stored value.
		String[] rss = rs.trim().split("\n");

		if(rss == null)
		{
			return false;
		}
		// A one-line reply is treated as failure even when it has text.
		if(rss.length < 2)
		{
			return false;
		}

		ILinkUrl = rss[0];
		ILinkCode = rss[1];
		
		return true;
	}


	public static boolean getNewILinkGenFromServer(KeosServer keosServer, String path)
	{
		return getNewILinkGenFromServer(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, path, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * Saves a link record as a file under the "ilink" root with folder "\". The record body holds
	 * the root name, folder path, file name, expiry, password hash and encoded memo, one per
	 * CRLF-ended line. Success is a trimmed reply that begins with "/true/ilink/"; a null reply or
	 * any other text gives false. The ILinkCode parameter hides the static field of the same name.
	 */
	public static boolean saveILinkToServer(String hostaddr, String ssid, String rootname, String userID, String path, String expire, 
			String pwMD5, String memo, String ILinkCode, boolean isTest, int servertype, int port, boolean ssl)
	{
		// Only the memo is Base64 encoded here; the other record fields go in as given.
		String content =  SDCUtil.Flang("content=%s1\r\n%s2\r\n%s3\r\n%s4\r\n%s5\r\n%s6\r\n",
				rootname, SDCFileCore.getPathName(path), SDCFileCore.getFileName(path), expire, pwMD5, FEncode64Utf8(memo));

		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.file.save.jsp" : "Ffile.save.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		// Test saves prefix the file name with ".fsweb.test.", the same text that
		// deleteAllTestILinkFiles sends as its file name.
		String command = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3&filename=%s4&cui=%s5", url, 
				FEncode64Utf8("ilink"), FEncode64Utf8("\\"), FEncode64Utf8((isTest) ? ".fsweb.test." + ILinkCode : ILinkCode), FEncode64Utf8(userID));

		// FStringTextToContent turns the record text into the posted body; the "content=" prefix
		// is part of that text.
		String rs = postGetParams(command, ssid, 
				SDCFileCore.FStringTextToContent(content),
				5000);
		if(rs == null) return false;
		// indexOf(...) == 0 means the reply must start with the marker, not merely contain it.
		if(rs.trim().indexOf("/true/ilink/") == 0)
			return true;

		return false;
	}


	public static boolean saveILinkToServer(KeosServer keosServer, String path, String expire, 
			String pwMD5, String memo, String ILinkCode, boolean isTest)
	{
		return saveILinkToServer(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, path, expire, 
				pwMD5, memo, ILinkCode, isTest, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}	



	/**
	 * Sends the ".fsweb.test." prefix used for test link saves as the file name to the delete
	 * page; true only when the trimmed reply is exactly "true".
	 */
	public static boolean deleteAllTestILinkFiles(String hostaddr, String ssid, String rootname, String userID, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.file.save.delete.jsp" : "Ffile.save.delete.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3&filename=%s4&cui=%s5", url,
				FEncode64Utf8("ilink"), FEncode64Utf8("\\"), FEncode64Utf8(".fsweb.test."), FEncode64Utf8(userID));

		String rs = sendGetFileList(command, ssid);
		// A null reply gives false rather than throwing on trim.
		return ((rs != null) ? rs.trim().equals("true") : false);
	}	

	public static boolean deleteAllTestILinkFiles(KeosServer keosServer)
	{
		return deleteAllTestILinkFiles(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * Same delete page as deleteAllTestILinkFiles but with one link code as the file name; true
	 * only on an exact "true" reply.
	 */
	public static boolean deleteILinkFromServer(String hostaddr, String ssid, String rootname, String userID, String ILinkCode, int servertype, int port, boolean ssl)
	{    
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.file.save.delete.jsp" : "Ffile.save.delete.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		String command = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3&filename=%s4&cui=%s5", url,
				FEncode64Utf8("ilink"), FEncode64Utf8("\\"), FEncode64Utf8(ILinkCode), FEncode64Utf8(userID));

		String rs = sendGetFileList(command, ssid);
		return ((rs != null) ? rs.trim().equals("true") : false);
	}	

	public static boolean deleteILinkFromServer(KeosServer keosServer, String ILinkCode)
	{
		return deleteILinkFromServer(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, ILinkCode, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	/**
	 * Central builder for file-list commands. The root name, id and command go into the query as
	 * given, while path, defname and defext are Base64 encoded; addon is appended raw. With no
	 * content a GET is sent through sendGetFileList; otherwise content becomes a POST body with a
	 * 5000 ms timeout. The reply is returned untrimmed, or null on failure.
	 */
	public static String sendGetFileListWithContent(String hostaddr, String ssid, String rootname, String _id,
			String cmd, String path, String defname, String defext, String addon, String content, int servertype, int port, boolean ssl)
	{
		String gfile = (servertype == KeosDEF.SERVERTYPE_TERACLOUD) ? "TC.web.filelist.jsp" : "Fsweb.filelist.jsp";
		String url = getServerAddress(hostaddr, gfile, port, ssl);

		// The query already contains mode=1, so addon strings that also carry "&mode=1" send that
		// pair twice.
		url = SDCUtil.Flang(
				"%s1?enc=b64utf8&mode=1&mini=dHJ1ZQ==&rootname=%s2&id=%s3&cmd=%s4&path=%s5&defname=%s6&defext=%s7",
				url,
				rootname, _id, cmd,
				FEncode64Utf8(path), FEncode64Utf8(defname), FEncode64Utf8(defext));

		// addon must begin with "&" because a query is already present.
		if(addon != null) // append option
		{
			url += addon;
		}

		String responseBody;
		if(content == null) // GET
		{
			responseBody = sendGetFileList(url, ssid);
		}
		else  // POST
		{
			responseBody = postGetParams(url, ssid, content, 5000);
		}
		return responseBody;
	}	

	/**
	 * Fills the id query value from keosServer.info.userID.
	 */
	public static String sendGetFileListWithContent(KeosServer keosServer, String cmd, String path, String defname,
			String defext, String addon, String content)
	{
		return sendGetFileListWithContent(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, cmd, path, defname, defext, addon, content, 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	/**
	 * GET-only form: a null content sends the command without a body.
	 */
	public static String sendGetFileList(KeosServer keosServer, String cmd, String path, String defname,
			String defext, String addon)
	{
		return sendGetFileListWithContent(keosServer, cmd, path, defname, defext, addon, null);
	}

	public static String sendGetFileList(String hostaddr, String ssid, String rootname, String _id,
			String cmd, String path, String defname, String defext, String addon,
			int servertype, int port, boolean ssl)
	{
		return sendGetFileListWithContent(hostaddr, ssid, rootname, _id, cmd, path, defname, defext, addon, null, 
				servertype, port, ssl);
	}

	/**
	 * Defaults to server type 0, port 80 and plain http.
	 */
	public static String sendGetFileList(String hostaddr, String ssid, String rootname, String _id,
			String cmd, String path, String defname, String defext, String addon)
	{
		return sendGetFileListWithContent(hostaddr, ssid, rootname, _id, cmd, path, defname, defext, addon, null,
				0, 80, false);
	}

	/**
	 * Same as sendGetFileList but with surrounding whitespace removed; null is passed through.
	 */
	public static String sendGetFileListEx(String hostaddr, String ssid, String rootname, String _id,
			String cmd, String path, String defname, String defext, String addon,
			int servertype, int port, boolean ssl)
	{
		String rs = sendGetFileList(hostaddr, ssid, rootname, _id, cmd, path, defname, defext, addon, servertype, port, ssl);
		if(rs == null)
		{
			return null;
		}
		return rs.trim(); 
	}

	public static String sendGetFileListEx(KeosServer keosServer, String cmd, String path, String defname,
			String defext, String addon)
	{
		return sendGetFileListEx(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, cmd, path, defname, defext, addon,
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	/**
	 * Expects exactly three parts separated by the literal text "[/]": root name, command and
	 * items. A reply whose echoed root name or command differ from the request gives null, as do
	 * any other part count, including item text that itself contains "[/]". Example:
	 * "home[/]list[/]a/b" requested with root "home" and command "list" gives "a/b".
	 */
	public static String sendGetFileListEx2(String hostaddr, String ssid, String _rootname, String _id,
			String cmd, String path, String defname, String defext, String addon,
			int servertype, int port, boolean ssl)
	{
		String rs = sendGetFileListEx(hostaddr, ssid, _rootname, _id, cmd, path, defname, defext, addon, servertype, port, ssl);
		if(rs == null)
		{
			return null;
		} 
		// response is "rootname[/]cmd[/]items"
		String[] retsItems = rs.split("\\[/\\]");
		if(retsItems == null)
		{
			return null;
		}
		// The split pattern escapes the brackets, so the delimiter is the literal three characters
		// and not a regular expression class.
		if(retsItems.length != 3)
		{
			return null;
		}

		String rootname_ = retsItems[0].trim();
		String cmd_ = retsItems[1].trim();
		// Each echoed part is trimmed before being compared.
		if(!_rootname.equals(rootname_))
		{
			return null;
		}
		if(!cmd.equals(cmd_))
		{
			return null;
		}
		String fileItems = retsItems[2];

		return fileItems.trim(); 
	}

	public static String sendGetFileListEx2(KeosServer keosServer, String cmd, String path, String defname,
			String defext, String addon)
	{
		return sendGetFileListEx2(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, cmd, path, defname, defext, addon,
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}


	/**
	 * Lists the entries under path with the "listsubs2" command and an empty id. Items are read as
	 * lines of three tab-separated fields: name, size and time. Lines with any other field count
	 * are skipped, and a size or time that is not a number throws NumberFormatException out of
	 * this method. Returns null when the request or the echo check fails.
	 */
	public static ArrayList<SDCFileItem> getFileListSubs2(KeosServer keosServer, String path)
	{
		// A single "/" is kept, so the root path still sends a non-empty value.
		if(path.length() > 1 && path.charAt(0) == '/')
			path = path.substring(1);

		String fileItems = sendGetFileListEx2(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, "", "listsubs2", path, 
				"", "", "&mode=1",
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
		if(fileItems == null)
		{
			return null;
		}
		ArrayList<SDCFileItem> fileList = new ArrayList<SDCFileItem>();  
		// The first character of the items text is skipped before it is split into lines.
		String[] ss = fileItems.substring(1).split("\n");
		if(ss.length > 0)
		{
			for(int i = 0;i < ss.length;i ++)
			{
				String[] files = ss[i].split("\t");
				if(files.length == 3)
				{
					String fname = files[0];
					String fsize = files[1];
					String ftime = files[2];	
					boolean isdir;
					// Only a name that begins with ":D" is marked as a folder.
					if(fname.indexOf(":D") == 0)isdir = true;
					else
						isdir = false;
					// The first four characters are dropped as the entry marker. Example:
					// ":D::docs" becomes a folder named "docs".
					fname = fname.substring(4);
					long size = Long.parseLong(fsize);
					long time = Long.parseLong(ftime);
					// item type: 1 = folder, 0 = file
					fileList.add(new SDCFileItem(path, fname, size, time, (isdir) ? 1 : 0));
				}
			}
		}

		return fileList;
	}

	/**
	 * Lists without a MIME filter, so folders and the shared entry are included.
	 */
	public static ArrayList<SDCFileItem> getFileList(KeosServer keosServer, String path, boolean showHidden)
	{
		return getFileList(keosServer, path, showHidden, null);
	}

	/**
	 * Lists path with the "list" command and builds SDCFileItem entries from the "/"-separated
	 * items. It runs up to three passes over the same pieces: ordinary folders, then at most one
	 * shared folder entry, then files. With a MIME filter only files whose guessed type starts
	 * with the filter are kept, and no folders. When keosServer.info.isSharedFolder is set, only
	 * the folder pass runs, so no files are listed.
	 */
	public static ArrayList<SDCFileItem> getFileList(KeosServer keosServer, String path, boolean showHidden, String mimeFilter)
	{   
		// A leading "/" is removed from paths longer than one character, as in getFileListSubs2.
		if(path.length() > 1 && path.charAt(0) == '/')
			path = path.substring(1);

		// Returns null when the request fails or the reply does not echo this root name and
		// "list".
		String fileItems = sendGetFileListEx2(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, "", "list", path, 
				"", "", "&mode=1", 
				keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
		if(fileItems == null)
		{
			return null;
		}

		ArrayList<SDCFileItem> fileList = new ArrayList<SDCFileItem>();  

		// The piece before the first "/" is never used: every pass below starts at index 1.
		String[] files = fileItems.split("/"); 
		if(files == null)
			return fileList;

		SDCFileItem fileItem;

		//
		// Folders
		//
		for(int i = 1;i < files.length;i ++)
		{
			// Each piece is a name followed by colon-marked flags; empty pieces from doubled "/"
			// are skipped.
			String fs = files[i];
			if(fs.length() <= 0) // Check
				continue; 
			// A ":D:" found at position 0 is not a folder mark, since the name must come before
			// the first colon.
			if(fs.indexOf(":D:") <= 0)
				continue; // Is not a Folder
			// Shared folders are left to the separate pass below.
			if(fs.indexOf(":SHARED:") >= 0) // already shared
				continue;

			// With a MIME filter set, no folder is listed.
			if(mimeFilter != null) // mime filter
				continue;

			// The display name is the text before the first colon.
			String fname = fs.substring(0, fs.indexOf(":"));
			// The time is taken with getFSWEBMarkedString between the ":TL" and "LT:" markers; a
			// value that is not a number throws NumberFormatException out of this method.
			String ttime = SDCUtil.getFSWEBMarkedString(fs, ":TL", "LT:");
			long filetime = Long.parseLong(ttime);
			// -----------------------------------------------------------------------------------------  
			// Check Hidden
			// -----------------------------------------------------------------------------------------  
			if(!showHidden && fname.startsWith("."))
			{
				continue;
			}	

			// Collects each flag found into one string in a fixed order, stored below under the
			// key "opt".
			String opt = "";
			if(fs.indexOf(":PW:") > 0)opt += ":PW:";
			if(fs.indexOf(":S:") > 0)opt += ":S:";	
			if(fs.indexOf(":SYM:") > 0)opt += ":SYM:";
			if(fs.indexOf(":SYMLNKD:") > 0)opt += ":SYMLNKD:";
			if(fs.indexOf("::R:") > 0)opt += "::R:";	
			if(fs.indexOf(":SYNC:") > 0)opt += ":SYNC:";	
			if(fs.indexOf(":SHAREDLINKFOLDER:") > 0)opt += ":SHAREDLINKFOLDER:";

			// Folder items get size 0 and type 1.
			fileItem = new SDCFileItem(path, fname, 0, filetime, 1);
			fileItem.setObject(opt, "opt");
			// Only folder items get this "issvr" value of 2; file items are left without it.
			fileItem.setObject(2, "issvr");

			// Linked shared folders also carry the id found between their marker texts, under
			// "sharedID".
			if(fs.indexOf(":SHAREDLINKFOLDER:") > 0)
			{
				String sharedid = SDCUtil.getFSWEBMarkedString(fs, "::SHAREDLINKFOLDERID:", ":SHAREDLINKFOLDERIDEND::");
				fileItem.setObject(sharedid, "sharedID");
			}

			if(fs.indexOf(":PW:") > 0 )// Lock
			{
				fileItem.setObject("lock", "pwl");
			}

			if(fs.indexOf(":SECURE:") > 0) // SECURE:
			{
				fileItem.setObject(1, "issecure");
			}

			// In a shared-folder view each folder stores the name found between the
			// ":SHAREDFOLDER:" and ":SHAREDFOLDEREND:" markers.
			if(keosServer.info.isSharedFolder)
			{
				String sname = SDCUtil.getFSWEBMarkedString(fs, ":SHAREDFOLDER:", ":SHAREDFOLDEREND:");
				fileItem.setObject(sname, "sname");
			}
			fileList.add(fileItem);
		}

		//
		// Shared folder
		//
		if(!keosServer.info.isSharedFolder)
		{
			// Reused by the shared pass and the file pass below.
			String fs;
			// The shared entry is only added when no MIME filter is set.
			if(mimeFilter == null)
			{
				for(int i = 1;i < files.length;i ++)
				{
					fs = files[i];
					if(fs.length() <= 0) // Check
						continue; 
					if(fs.indexOf(":D:") <= 0)
						continue; // Is not a Folder
					// Opposite of the folder pass: only pieces marked ":SHARED:" after position 0
					// pass here.
					if(fs.indexOf(":SHARED:") <= 0) // Not shared folder
						continue;
					String fname = fs.substring(0, fs.indexOf(":"));
					// The shared entry has type 2 and zero size and time.
					fileItem = new SDCFileItem(path, fname, 0, 0, 2);
					fileList.add(fileItem);
					// Stops after the first shared folder, so at most one such entry is added.
					break;
				}
			}

			//
			// Files
			//
			for(int i = 1;i < files.length;i ++)
			{
				fs = files[i];
				if(fs.length() <= 0) // Check
					continue; 
				// Any ":D:", even at position 0, marks the piece as a folder and skips it.
				if(fs.indexOf(":D:") >= 0)
					continue; // It's a folder

				String fname = fs.substring(0, fs.indexOf(":")); // display name

				if(mimeFilter != null) // mime filter
				{
					// The type is guessed from the file name alone through
					// URLConnection.guessContentTypeFromName; names it cannot map are skipped.
					// Example: filter "image/" keeps "a.png" (image/png) and drops "a.txt".
					String mimeType = URLConnection.guessContentTypeFromName(fname);
					if(mimeType == null)
						continue;
					if(!mimeType.startsWith(mimeFilter))
						continue;
				}

				// The size is the text between ":L" and "::", parsed below.
				String fsize = SDCUtil.getFSWEBMarkedString(fs, ":L", "::");
				String ttime = SDCUtil.getFSWEBMarkedString(fs, ":TL", "LT:");
				long filetime = Long.parseLong(ttime);

				// -----------------------------------------------------------------------------------------  
				// Check Hidden
				// -----------------------------------------------------------------------------------------  
				if(!showHidden && fname.startsWith("."))
				{
					continue;
				}	
				// "desktop.ini" is always left out, even when showHidden is true.
				if(fname.equals("desktop.ini"))
				{
					continue;
				}
				// A size that is not a number throws NumberFormatException out of this method.
				long filesize = Long.parseLong(fsize);
				fileItem = new SDCFileItem(path, fname, filesize, filetime, 0);

				if(fs.indexOf(":SECURE:") > 0) // SECURE:
				{
					fileItem.setObject(1, "issecure");
				}

				fileList.add(fileItem);
			}
		}
		return fileList;
	}	

	/**
	 * True unless the stored configuration text contains the exact marker
	 * "FisUsePersionalArea.false"; a missing configuration counts as true.
	 */
	public static boolean isUsePersionalArea(KeosServer keosServer)
	{
		// Null configuration defaults to allowing the area.
		if(keosServer.info.funcconfig == null)return true;
		// A plain substring search, so the marker may appear anywhere in the text.
		if(keosServer.info.funcconfig.indexOf("FisUsePersionalArea.false") < 0)return true;

		return false;
	}	

	/**
	 * True only when the configuration text contains "FisSharedMode2.true"; a null configuration
	 * gives false.
	 */
	public static boolean isShareMode2(KeosServer keosServer)
	{
		if(keosServer.info.funcconfig == null)return false;
		if(keosServer.info.funcconfig.indexOf("FisSharedMode2.true") < 0)return false;

		return true;
	}	

	// for license message
	public static String getLicense()
	{
		// Built from fixed text lines, each ending in CRLF, so the result is the same on every
		// call.
		String license = "";
		license += "****************************************************************************************\r\n";
		license += "License of the Example Cloud Java Library\r\n";	
		license += "****************************************************************************************\r\n";
		license += "Source Name : org.caltavio.keos.cloud.client.keosHTTP.java\r\n";
		license += "Version : 1.5 (2013.06.06)\r\n";
		license += " \r\n";
		license += "Copyright (C) 2009-2013 Example, Inc. All Rights Reserved.\r\n";
		license += "This code is designed by Example\r\n";
		license += "License information is http://vendor.example/fstyleweb/license.htm\r\n";
		license += "***************************************************************************************\r\n";	

		return license;
	}	

	/**
	 * Removes every CR and turns each LF into "<br>". Example: "a\r\nb" becomes "a<br>b".
	 */
	public static String getLicenseHTML()
	{
		// CR is removed first, so each CRLF pair yields one "<br>", not two.
		return KeosHTTP.getLicense().replace("\r", "").replace("\n", "<br>");
	}
}
