/*
 * Static helpers shared across the app. initCoreLib fills static fields once: the Context, the
 * ContentResolver, the screen size and a display scale, and it creates two cache directories. Most
 * other helpers then read the Context through Context(). The rest covers pixel/dp conversion,
 * storage-size toasts, media duration and frames, image fetching with a JSESSIONID cookie,
 * converting between local paths and URLs, cache paths, copy-name generation and moving server
 * fields through Intent extras. A KeosServer argument chooses the path: null means local files,
 * otherwise the request goes through KeosHTTP.
 */
package org.caltavio.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.client.KeosHTTP;
import org.caltavio.mounter.R;

/**
 * The class is abstract and extends Context, but every member is static. An instance matters only
 * as the fallback Context kept in me.
 */
abstract public class SDCCoreLib extends Context {
    /**
     * Set by every constructor call, so it holds the most recently constructed instance.
     * Context(), ContentResolver() and Msg use it only when no explicit Context was set.
     */
    private static SDCCoreLib me = null;

    private static Context ct = null;

    private static ContentResolver cr = null;

    /**
     * Process-wide Handler slot. It is only stored and returned here, so whoever calls setHandler
     * decides which thread it posts to.
     */
    public static Handler handler = null;

    public static void setHandler(Handler _handler){
        handler = _handler;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Registering the instance here lets the static helpers work before setContext or initCoreLib
     * has run, as long as one instance exists.
     */
    public SDCCoreLib() {
        // 초기화
        me = this;
    }

    /**
     * An explicit Context from setContext wins over the constructed instance. This returns null if
     * neither exists, and callers such as DPFromPixel then throw a NullPointerException.
     */
    public static Context Context() {
        return ct != null ? ct : me;
    }

    public static void setContext(Context _ct) {
        ct = _ct;
    }

    private static int screenWidth = 0;

    private static int screenHeight = 0;

    public static void setScreenSize(int w, int h){
        screenWidth = w;
        screenHeight = h;
    }

    public static int screenWidth() {
        return screenWidth;
    }

    public static int screenHeight() {
        return screenHeight;
    }

    /**
     * Resolution order is the explicit resolver, then the explicit Context's resolver, then the
     * constructed instance's resolver, and finally null.
     */
    public static ContentResolver ContentResolver() {
        if (cr != null)
            return cr;

        // ContentResolver 할당
        if (ct != null)
            return ct.getContentResolver();

        return me == null ? null : me.getContentResolver();
    }

    public static void setContentResolver(ContentResolver _cr) {
        // ContentResolver 설정
        cr = _cr;
    }

    /**
     * SDCFile.DEBUGConsol routes output to System.out, for running outside a device, instead of
     * Log.d. The tag is printed in brackets, for example "[Net]timeout".
     */
    public static void Log(String tag, String msg) {
        if (SDCFile.DEBUGConsol)
            System.out.println("[" + tag + "]" + msg);
        else
            Log.d(tag, msg);
    }

    public static void Log(String msg) {
        if (SDCFile.DEBUGConsol)
            System.out.println("[DEBUG_MSG]" + msg);
        else
            Log.d("[DEBUG_MSG]", msg);
    }

    public static void Log(int msg) {
        if (SDCFile.DEBUGConsol)
            System.out.println("[DEBUG_MSG]" + msg);
        else
            Log.d("[DEBUG_MSG]", msg + "");
    }

    /**
     * Toast.makeText needs a Context and a thread with a Looper, normally the main thread. Unlike
     * Context(), this reads ct and me directly.
     */
    public static void Msg(String s) {
        // 메시지 출력
        Toast.makeText(ct == null ? me : ct, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sleeps 10 ms before and 10 ms after building the string, so each call blocks for at least
     * about 20 ms. testThread("A", 3, 7) returns "A : 3,7".
     */
    public static String testThread(String name, int count, int _count) {
        SystemClock.sleep(10);
        String s = name + " : " + count + "," + _count;
        SystemClock.sleep(10);
        return s;
    }

    //////////////////////////////////////////////////////////////////////
    // 해상도 조절함수들

    static private float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

    // pixel 을 DP 값으로 변환
    static public int DPFromPixel(int pixel) {
        Context context = Context();
        float scale = context.getResources().getDisplayMetrics().density;
        // Scales by density / 1.5, treating 1.5 as the reference density. With 30 px on a
        // density-3.0 screen, 30 / 1.5 * 3.0 = 60. The result is truncated toward zero by the int
        // cast.
        return (int) (pixel / DEFAULT_HDIP_DENSITY_SCALE * scale);
    }

    // DP 값을 pixel 로 변환
    static public int PixelFromDP(int DP) {
        Context context = Context();
        float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of DPFromPixel: multiplies by 1.5 / density. On density 3.0, 60 becomes 60 /
        // 3.0 * 1.5 = 30; on density 1.5 values pass through unchanged.
        return (int) (DP / scale * DEFAULT_HDIP_DENSITY_SCALE);
    }

    // 해상도 조절을 위한 해상도 비율 함수
    static private double displayScale = 1.0; // (demension/100)*DisplayScale

    // 사용자 해상도 비율
    static public void setDisplayScale(double s) {
        // initCoreLib sets this to 100 / PixelFromDP(100). Callers may override it afterwards; VR
        // reads whatever was set last.
        displayScale = s;
    }

    static public double getDisplayScale() {
        return displayScale;
    }

    // 사용자 해상도 비율에 따라 수정된 값을 반환
    static public int VR(int d) {
        // Truncates after scaling. With displayScale 2.0, VR(10) is 20; with 1.333…, VR(10) is 13.
        return (int) (d * displayScale);
    }

    //////////////////////////////////////////////////////////////////////
    // 용량 체크함수들

    static public void SHOW_MEMORYSIZE() {
        // Each Msg queues a separate short toast, so the lines appear one after another rather
        // than together.
        Msg("< MemoryStatus >");

        Msg("Total Internal MemorySize : " +
            FormatSize(GetTotalInternalMemorySize()));

        Msg("Available Internal MemorySize : " +
            FormatSize(GetAvailableInternalMemorySize()));

        if (IsExternalMemoryAvailable()) {
            Msg("Total External MemorySize : " +
                FormatSize(GetTotalExternalMemorySize()));

            Msg("Available External MemorySize : " +
                FormatSize(GetAvailableExternalMemorySize()));
        }
    }

    /**
     * Only a fully mounted state counts. A read-only mount or a removed card returns false, and
     * then the external sizes are neither computed nor shown.
     */
    static public boolean IsExternalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
    }

    // 내부메모리 전체 용량 ( bytes )
    static private long GetTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The int block size and count are widened to long before multiplying, so large volumes do
        // not overflow 32 bits.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    // 내부 메모리 사용가능한 용량 ( bytes )
    static private long GetAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    // 외부메모리 전체 용량 ( bytes ), 없으면 -1
    static private long GetTotalExternalMemorySize() {
        if (IsExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            // The -1 sentinel is never passed to FormatSize by SHOW_MEMORYSIZE, because that
            // method checks IsExternalMemoryAvailable first.
            return -1;
        }
    }

    // 외부메모리 사용가능한 용량 ( bytes ), 없으면 -1
    static private long GetAvailableExternalMemorySize() {
        if (IsExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    // 메모리 용량을 보기좋게 표시하는 함수
    static private String FormatSize(long size) {
        String suffix = null;

        // Divides by 1024 at most twice using integer division, so the largest unit is MB and
        // fractions are dropped. For example, 1,500,000,000 bytes gives 1464843 KB, then 1430 MB.
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts commas every three digits counting from the right. For "1430" the offset starts
        // at 1, giving "1,430MB". Values under 1024 get no suffix, so 512 becomes "512".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    ////////////////////////////////////////////////////////////////////////
    // getExtra

    static public String getExtraList(Intent intent) {
        // Produces "key:value;" pairs in the Bundle's key-set order. It returns an empty string
        // when the Intent has no extras. Values are rendered with String concatenation, so a null
        // value prints as "null".
        StringBuilder str = new StringBuilder();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                str.append(key).append(":").append(bundle.get(key));
                str.append(";");
            }
        }

        return str.toString();
    }

    /**
     * The steps are: decode through SDCThumbnail sized for maximagesize, resize through SDCImage
     * to the same limit, then rotate only if necessaryRotation reports a non-zero angle. It
     * returns null when decoding fails, and in that case it skips resizing and rotation.
     */
    static public Bitmap loadBitmap(String imageFilePath, int maximagesize) {
        SDCThumbnail thumb = new SDCThumbnail(maximagesize);
        Bitmap bm = thumb.decodeFile(imageFilePath);
        if ( bm != null ) {
            SDCImage sdcimage = new SDCImage();
            bm = sdcimage.resize(bm, maximagesize);
            int rot = sdcimage.necessaryRotation(imageFilePath);
            if ( rot != 0 )
                bm = sdcimage.rotate(bm,rot);
        }
        return bm;
    }

    /**
     * Returns null when MimeTypeMap knows no type for the URL's extension, so callers must handle
     * a missing type.
     */
    public static String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
         MimeTypeMap mime = MimeTypeMap.getSingleton();
         type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Order matters. setContext must run before PixelFromDP, because PixelFromDP reads Context().
     * The resolver is also stored explicitly so that ContentResolver() does not depend on the
     * fallback chain.
     */
    public static void initCoreLib( Context _ct, WindowManager wm ){
        // context 설정
        setContext(_ct);
        // contentResolver 설정
        setContentResolver(_ct.getContentResolver());
        // cache path 만들기
        String cacheDirPath = SDCFile.getExternalCachePath();
        if ( ! SDCFile.existsDir(cacheDirPath) )
            SDCFile.makeDirs(cacheDirPath);
        // thumbnail path 만들기
        String thumbnailsCacheDirPath = SDCFile.getExternalThumbnailsCachePath();
        if ( ! SDCFile.existsDir(thumbnailsCacheDirPath) )
            SDCFile.makeDirs(thumbnailsCacheDirPath);
        // 해상도 설정
        double displayScale = (double)100 / SDCCoreLib.PixelFromDP(100);
        SDCCoreLib.setDisplayScale(displayScale);
        // 화면 크기 설정
        Display display = wm.getDefaultDisplay();
        // Stores the default display's size as reported at initialisation. It is not updated if
        // the orientation later changes.
        setScreenSize( display.getWidth(), display.getHeight() );
    }

    /**
     * Is the device plugged into a power source?
     */
    public static boolean isPowerConnected(Context context )
    {
        // Registering with a null receiver just returns the sticky ACTION_BATTERY_CHANGED
        // broadcast without subscribing. Only AC and USB count as connected; any other plugged
        // value, or a missing one (-1), returns false.
        Intent intent = context.registerReceiver( null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
        int plugged = intent.getIntExtra( BatteryManager.EXTRA_PLUGGED, -1 );
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
            || plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /**
     * Get the battery level extra, or -1 if it is missing.
     */
    public static int getBatteryLevel( Context context )
    {
        Intent intent = context.registerReceiver( null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
        // Returns the raw EXTRA_LEVEL value. It is not divided by EXTRA_SCALE, so it is a
        // percentage only when the scale is 100.
        return intent.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );
    }

    public static Bitmap getVideoFrame( String dataSource ) {
    	// A negative time selects the embedded picture path of getVideoFrame, for example cover
    	// art, rather than a decoded frame.
    	return getVideoFrame( dataSource, -1 );
    }

    public static long getMediaDuration( String dataSource ) {
    	return getMediaDuration( dataSource, null );
    }

    public static long getMediaDuration( String dataSource, KeosServer keosServer ) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Stays -1 if the source fails, the duration key is absent, or the value does not parse as
        // a long. Each of these raises a RuntimeException, which is caught below. A successful
        // value is in milliseconds.
        long duration = -1;
        try {
        	if ( keosServer == null )
        		retriever.setDataSource(dataSource);
        	String d = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION );
            duration = Long.parseLong(d);
        } catch (IllegalArgumentException ex) {
          ex.printStackTrace();
        } catch (RuntimeException ex) {
          ex.printStackTrace();
        } finally {
          try {
        	  retriever.release();
          } catch (RuntimeException | IOException ex) {
          // Ignore failures while cleaning up.
          }
        }
        return duration;
    }

    public static Bitmap getVideoFrame( String dataSource, long timeUs ) {
      Bitmap bm = null;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
    	  retriever.setDataSource(dataSource);
    	  // A negative timeUs means "embedded picture". A null picture leaves bm null rather than
    	  // falling back to a frame. Any other value asks for the frame nearest that time, in
    	  // microseconds.
    	  if ( timeUs < 0 ) {
    		  byte[] b = retriever.getEmbeddedPicture();
    		  if ( b != null )
    			  bm = BitmapFactory.decodeByteArray( b, 0, b.length );
    	  }
    	  else
    		  bm = retriever.getFrameAtTime(timeUs);
        } catch (IllegalArgumentException ex) {
          ex.printStackTrace();
        } catch (RuntimeException ex) {
          ex.printStackTrace();
        } finally {
          try {
        	  retriever.release();
          } catch (RuntimeException | IOException ex) {
          // Ignore failures while cleaning up.
          }
        }
      return bm;
    }

    /**
     * First measures the frame at time 0. Only when that frame is missing or has a zero dimension
     * does it read the width and height metadata. It returns (0,0) if both attempts fail.
     */
    public static Point getVideoSize( String dataSource ) {
      Point p = new Point();
      Bitmap bm = getVideoFrame( dataSource, 0 );
      if ( bm != null ) {
    	  p.x = bm.getWidth();
    	  p.y = bm.getHeight();
      }

      if ( p.x == 0 || p.y == 0 ) {
    	  MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
    	  try {
    		  metaRetriever.setDataSource(dataSource);
    		  String width;
    		  String height;
    		  // Before API level 11, the width variable is read from the HEIGHT key and the height
    		  // variable from the WIDTH key.
    		  if (Build.VERSION.SDK_INT >= 11) {
    			  width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    			  height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    		  } else {
    			  width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    			  height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    		  }
    		  // A missing key makes parseInt throw NumberFormatException, which the
    		  // RuntimeException handler catches. If only the height fails, p.x is already
    		  // overwritten while p.y keeps its earlier value.
    		  p.x = Integer.parseInt(width);
    		  p.y = Integer.parseInt(height);
    	  } catch (IllegalArgumentException ex) {
    		  ex.printStackTrace();
    	  } catch (RuntimeException ex) {
    		  ex.printStackTrace();
    	  } finally {
    		  try {
    			  metaRetriever.release();
    		  } catch (RuntimeException | IOException ex) {
    			  // Ignore failures while cleaning up.
    		  }
    	  }
      }
      return p;
    }

    // 0 이상 max 미만의 임의의 수를 반환
    static public int randomBox( int max ) {
    	Random rand = new Random();
		// nextInt returns 0 to max-1 and throws IllegalArgumentException when max is 0 or
		// negative. A new Random is created on each call.
		return rand.nextInt(max);
    }

    /**
     * Icon numbers 0 to 7 map to fixed drawables. Any other number, including negatives, falls
     * back to the same drawable as 0.
     */
    public static int getServerIconNumberToResID(int iconNumber) {
    	int resID = R.drawable.myspinner_press;
		switch(iconNumber) {
		case 0:
			resID = R.drawable.myspinner_press;
			break;
		case 1:
			resID = R.drawable.myspinner_select;
			break;
		case 2:
			resID = R.drawable.pc;
			break;
		case 3:
			resID = R.drawable.pc_margin;
			break;
		case 4:
			resID = R.drawable.power_off;
			break;
		case 5:
			resID = R.drawable.power_on;
			break;
		case 6:
			resID = R.drawable.review_64;
			break;
		case 7:
			resID = R.drawable.selected0;
			break;
		}
		return resID;
    }

    public static String getRootnameToDispName(String rootname)
    {
    	Context context = Context();
	    // Maps each known root name to its localized string resource. Unknown names give "". A
	    // null rootname throws NullPointerException on equals, and Context() must be available.
	    return ( rootname.equals("folder") ) ? context.getResources().getString(R.string.rootname_folder):
	           ( rootname.equals("album")  ) ? context.getResources().getString(R.string.rootname_album):
	           ( rootname.equals("note")   ) ? context.getResources().getString(R.string.rootname_note):
	           ( rootname.equals("mail")   ) ? context.getResources().getString(R.string.rootname_mail):
	           ( rootname.equals("rssr")   ) ? context.getResources().getString(R.string.rootname_rssr):
	           ( rootname.equals("link")   ) ? context.getResources().getString(R.string.rootname_link):
	           ( rootname.equals("blog")   ) ? context.getResources().getString(R.string.rootname_blog):
	           ( rootname.equals("sns")    ) ? context.getResources().getString(R.string.rootname_sns):
	           ( rootname.equals("news")   ) ? context.getResources().getString(R.string.rootname_news):
	           ( rootname.equals("search") ) ? context.getResources().getString(R.string.rootname_search):
	           ( rootname.equals("trash")  ) ? context.getResources().getString(R.string.rootname_trash):
	       		   "";
    }

    public static String getUrl(String openPath, String mode, KeosServer keosServer ) {
        // 스킴이 없는 경로는 로컬 file:// URL 또는 서버 다운로드 URL 로 변환
        if (openPath.indexOf("://") <= 0) {
            String dataPath;
            if (keosServer == null)
                dataPath = "file://" + openPath.replace(" ", "%20");
            else
                dataPath = KeosHTTP.getServerDownloadUrl(keosServer, openPath, mode);
            openPath = dataPath.replace("///","//");
        }
        return openPath;
    }

    public static String getUrl(String openPath, KeosServer keosServer ) {
    	return getUrl( openPath, null, keosServer );
    }

    public static String getUrl(String openPath) {
    	return getUrl( openPath, null, null );
    }

    public static String getFileUrlToPath(String path) {
    	if ( path == null )
    		return "";

        if ( path.startsWith("file://") || path.startsWith("FILE://") ) {
            path = path.substring(7);
            if ( ! path.startsWith("/") )
                path = "/" + path;
        }
        else if ( path.startsWith("file:/") || path.startsWith("FILE:/") ) {
            path = path.substring(6);
            if ( ! path.startsWith("/") )
                path = "/" + path;
        }
        return (path.replace("%20", " "));
    }

    public static String getFileUrlToPath(Uri uri) {
    	if ( uri == null )
    		return "";
		return getFileUrlToPath( uri.toString() );
	}

    //////////////////////////////////////////////////////////////////////

    static public Drawable loadImageFromURL(String url, String srcName){
        Drawable drawable = null;

        try{
            // The try-with-resources closes the stream. Every exception, including a bad URL or
            // network failure, is swallowed and yields a null Drawable.
            try (InputStream is = (InputStream) new URL(url).getContent()) {
                drawable = Drawable.createFromStream(is, srcName);
            }
        } catch (Exception e) { }

        return drawable;
    }

    /**
     * Network and IO failures return null. A response that is not an image also ends as null,
     * because decodeStream returns null for it.
     */
    public static Bitmap getImageBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                bm = BitmapFactory.decodeStream(bis);
            } finally {
                bis.close();
                is.close();
            }
        } catch (IOException e) {
        }
        return bm;
    }

    public static Bitmap downloadBitmap(String url,String ssid) {

    	Bitmap bitmap=null;
        HttpUriRequest request = new HttpGet(url.toString());

        request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The session id travels as a JSESSIONID cookie, so the server must already know ssid from
        // a previous login.
        request.setHeader("Cookie", "JSESSIONID="+ ssid);

        HttpClient client = new DefaultHttpClient();
        HttpResponse response=null;
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
            response=null;
            e.printStackTrace();
        } catch (IOException e) {
            response=null;
            e.printStackTrace();
        }

        if(response!=null)
        {

        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
            // Only HTTP 200 is decoded; every other status returns null without reading the body.
            // The whole body is buffered into memory before decoding.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                try {

                    byte[] bytes = EntityUtils.toByteArray(entity);

                    bitmap = BitmapFactory
                            .decodeByteArray(bytes, 0, bytes.length);

                } catch (IOException e) {
                    bitmap = null;
                    e.printStackTrace();
                }

            }
        }


        return bitmap;
    }

    // download the url to the filename
    // the file is deleted again if the download fails
    public static boolean saveFileFromUrl(String filename, String url, String ssid) {
        // r becomes true only after the copy loop reaches end of stream without an IOException.
        // Every earlier exit leaves it false.
        boolean r = false;
        HttpUriRequest request = new HttpGet(url.toString());

        request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        request.setHeader("Cookie", "JSESSIONID="+ ssid);

        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
            response=null;
            e.printStackTrace();
        } catch (IOException e) {
            response=null;
            e.printStackTrace();
        }

        if(response!=null) {
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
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
                if ( InStream != null ) {
                    // create new file
                    FileOutputStream file = null;
                    try {
                        file = new FileOutputStream(new File(filename));
                    } catch (FileNotFoundException e1) {
                        file = null;
                        e1.printStackTrace();
                    }
                    if ( file != null ) {
                        int len;
                        byte[] buffer = new byte[1024];
                        try {
                            // read returns -1 at end of stream, which ends the loop. Chunks of up
                            // to 1024 bytes are written in order.
                            while ((len = InStream.read(buffer)) > 0) {
                                file.write(buffer, 0, len);
                            }
                            r = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            file.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        InStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs on every failure, including a non-200 status or an unopenable stream. In those
        // cases too, whatever file already exists at filename is deleted.
        if ( !r && SDCFile.existsFile(filename) )
            SDCFile.deleteFile(filename);
        return r;
    }

    public static String getHomePath()
    {
        String sdPath = null;
        File sdCard = Environment.getExternalStorageDirectory();

        sdPath = sdCard.getAbsolutePath();

        return sdPath;
    }

    public static String getCachePath()
    {
        // Always "<external storage root>/.CloudCache". The leading dot makes it a hidden
        // directory on the file system.
        return getHomePath() + "/.CloudCache";
    }

    public static boolean makeCachePath()
    {
        boolean r = true;
        String path = SDCCoreLib.getCachePath();
        // Creates the directory if nothing exists. If a plain file occupies the path, it is
        // deleted first. It returns true when a directory is already there.
        if( !SDCFileCore.isExists(path) )
            r = SDCFileCore.makeDirs(path);
        else if ( !SDCFileCore.isDirectory(path) ) {
            SDCFileCore.deleteFile(path);
            r = SDCFileCore.makeDirs(path);
        }
        return r;
    }

    public static void clearCachePath()
    {
        String path = SDCCoreLib.getCachePath();
        SDCFile.deleteSubFiles( new File(path) );
    }

    public static String makeSyncCacheFilePath(KeosServer keosServer, String openFilePath)
    {
        String openPath = SDCFile.getPathName(openFilePath);
        String openName = SDCFile.getFileName(openFilePath);

        // Builds "<cache>/.fsweb.<serverAddress>/<userID>/<rootname>/<dir of openFilePath>", then
        // collapses "//" to "/". A directory part such as "/docs" therefore joins cleanly after
        // rootname.
        openPath = (SDCCoreLib.getCachePath() +
                    "/.fsweb." + keosServer.info.serverAddress + "/"
                               + keosServer.info.userID        + "/"
                               + keosServer.info.rootname      + "/"
                               + openPath).replace("//", "/");

        // Returns the cache file path only if its directory exists or could be created, and null
        // otherwise, so callers must check for null.
        if( SDCFileCore.existsDir(openPath) || SDCFileCore.makeDirs(openPath) )
            return openPath + "/" + openName;
        else
            return null;
    }

    // keosServer 가 null 이면 로컬에, 아니면 서버에 폴더를 만든다
    public static boolean makeDir(KeosServer keosServer, String pathname) {
        boolean r = false;
        if ( keosServer == null )
            r = SDCFile.makeDir(pathname);
        else {
            String path = SDCFile.getPathName(pathname);
            String name = SDCFile.getFileName(pathname);
            // The server replies with a "/"-separated string. Success means the third field exists
            // and contains ":D:" after its first character. The "&mode=1" argument is passed
            // through unchanged.
            String[] files = KeosHTTP.sendGetFileListEx2( keosServer, "mkdir", path, name, "", "&mode=1" ).split("/");
            if (files.length>2)
                r = (files[2].indexOf(":D:") > 0);
        }
        return r;
    }

    // keosServer 가 null 이면 로컬에 빈 파일을, 아니면 서버에 파일을 만든다
    public static boolean writeFile(KeosServer keosServer,String pathname,String str) {
        boolean r = false;
        if ( keosServer == null )
            r = SDCFile.writeFile(pathname,"");
        else {
            String path = SDCFile.getPathName(pathname);
            String name = SDCFile.getFileName(pathname);
            // The server branch sends str as the file content. The local branch ignores str and
            // writes an empty string. Server success means the third field contains ":L" after its
            // first character.
            String[] files = KeosHTTP.sendGetFileListEx2( keosServer, "mkfile", path, name, str, "&mode=1" ).split("/");
            if (files.length>2)
                r = (files[2].indexOf(":L") > 0);
        }
        return r;
    }

    /**
     * Linear scan that compares only fileItem.fileName() with filename, so path differences are
     * ignored. It returns the first match, or null.
     */
    public static SDCFileItem getFileItem(ArrayList<SDCFileItem> fileList, String filename) {
    	SDCFileItem fileItem;
    	for ( int i = 0; i < fileList.size(); i++ ) {
    		fileItem = fileList.get(i);
    		if ( filename.equals(fileItem.fileName()) )
    			return fileItem;
    	}
    	return null;
    }

    // abc.txt : abc.txt<prefix>(1), abc.txt<prefix>(2)
    public static String getCopyFileName3( ArrayList<SDCFileItem> fileList, String filename, String prefix ) {
        // For a name already in use, the counter is appended after the full name including the
        // extension. With prefix " copy", "abc.txt" becomes "abc.txt copy(1)", then "abc.txt
        // copy(2)".
        String path = SDCFile.getPathName(filename);
        String name = SDCFile.getFileName(filename);
        String s;
        int i = 0;
        // Each candidate name is distinct, and any candidate taken must match a different list
        // item. The loop therefore ends after at most fileList.size()+1 tries.
        while(true)
        {
            if ( i == 0 )
                s = name;
            else
                s = name + prefix + "(" + Integer.toString(i) + ")";
            if (getFileItem(fileList, s) == null)
                return (path.length() > 0) ? path + "/" + s: s;
            i++;
        }
    }

    // abc.txt : abc<prefix>(1).txt, abc<prefix>(2).txt
    public static String getCopyFileName2( ArrayList<SDCFileItem> fileList, String filename, String prefix ) {
        String path = SDCFile.getPathName(filename);
        String name = SDCFile.getFileNameNoExt(filename);
        String ext = SDCFile.getFileExt(filename);
        String s;
        int i = 0;
        while(true)
        {
            if ( i == 0 )
                s = name;
            else
                s = name + prefix + "(" + Integer.toString(i) + ")";
            // The counter goes before the extension: "abc.txt" becomes "abc copy(1).txt". A name
            // without an extension gets no trailing dot.
            if (ext.length() > 0) s += "." + ext;
            if (getFileItem(fileList, s) == null)
                return (path.length() > 0) ? path + "/" + s: s;
            i++;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // 기존 prefix(n) 표시를 제거한 뒤 사용 가능한 복사본 이름을 찾는다

    public static String getCopyFileName( ArrayList<SDCFileItem> fileList, String filename, String prefix ) {
        String path = SDCFile.getPathName(filename);
        String name = SDCFile.getFileName(filename);
        String name1,name2;
        // Finds the last "<prefix>(" and cuts out everything up to the following ")". For example,
        // "abc copy(2).txt" becomes "abc.txt", so numbering restarts from the base name instead of
        // nesting.
        int pos1 = name.lastIndexOf(prefix + "(");
        int pos2;
        if ( pos1 >= 0 ) {
            name1 = name.substring(0,pos1);
            name2 = name.substring(pos1);
            pos2 = name2.indexOf(")");
            if ( pos2 >= 0 )
                name2 = name2.substring(pos2+1);
            // The result is rebuilt as path + "/" + name even when path is empty, before being
            // handed to getCopyFileName2.
            filename = path + "/" + name1 + name2;
        }
        return getCopyFileName2(fileList,filename,prefix);
    }

    ////////////////////////////////////////////////////////////////////////
    // ACTION 체크함수

    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is how
        // startActivity resolves an implicit Intent.
        List<ResolveInfo> list =
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean isReadOnly(SDCFileItem fileItem) {
        String opt = fileItem.getStringObject("opt");
        // Read-only is signalled purely by the "::R:" marker in the item's "opt" string. A missing
        // opt means writable.
        return ( opt != null && opt.indexOf("::R:") >= 0 );
    }

    public static Drawable convertDrawableToGrayScale( Drawable drawable ) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this Drawable its own state, so the filter does not tint other Drawables
        // that share the same resource.
        Drawable res = drawable.mutate();
        // SRC_IN keeps each pixel's alpha but replaces its colour with a single gray, so the
        // result is a flat gray silhouette rather than a luminance conversion.
        res.setColorFilter( 0xff888888, PorterDuff.Mode.SRC_IN );
        return res;
    }

    ////////////////////////////////////////////////////////////////////////
    // intent extras 핸들링

    public static void putExtras( Intent intent, KeosServer keosServer ) {
    	putExtras( intent, keosServer, false );
    }

    /**
     * Both keosServer and its info must be non-null. The isShared argument is stored under
     * "isSharedFolder", and info.isSharedFolder under "isSharedFolder_pView". The extras also
     * carry userPW and ssid.
     */
    public static void putExtras( Intent intent, KeosServer keosServer, boolean isShared ) {
        intent.putExtra("serverAddress", keosServer.info.serverAddress);
        intent.putExtra("userID", keosServer.info.userID);
        intent.putExtra("userPW", keosServer.info.userPW);
        intent.putExtra("ssid", keosServer.info.ssid);
        intent.putExtra("userName", keosServer.info.userName);
        intent.putExtra("userDiv", keosServer.info.userDiv);
        intent.putExtra("serverType", keosServer.info.serverType);
        intent.putExtra("serverIconNumber", keosServer.info.serverIconNumber);
        intent.putExtra("serverFilePath", keosServer.info.serverFilePath);
        intent.putExtra("rootname", keosServer.info.rootname);
        intent.putExtra("isSharedFolder", isShared);
        intent.putExtra("isSharedFolder_pView", keosServer.info.isSharedFolder);
        intent.putExtra("isReadOnly", keosServer.info.isReadOnly);
        intent.putExtra("funcconfig", keosServer.info.funcconfig);
        intent.putExtra("isGlobalFE", keosServer.info.isGlobalFE);
    }

    public static void getExtras( Intent intent, KeosServer keosServer ) {
        // Overwrites every listed field. Missing string extras become null, a missing serverType
        // becomes 256, and a missing serverIconNumber becomes 0.
        keosServer.info.serverAddress = intent.getStringExtra("serverAddress");
        keosServer.info.userID = intent.getStringExtra("userID");
        keosServer.info.userPW = intent.getStringExtra("userPW");
        keosServer.info.ssid = intent.getStringExtra("ssid");
        keosServer.info.userName = intent.getStringExtra("userName");
        keosServer.info.userDiv = intent.getStringExtra("userDiv");
        keosServer.info.serverType = intent.getIntExtra("serverType", 256);
        keosServer.info.serverIconNumber = intent.getIntExtra("serverIconNumber", 0);
        keosServer.info.serverFilePath = intent.getStringExtra("serverFilePath");
        keosServer.info.rootname = intent.getStringExtra("rootname");
        // Paired with putExtras, info.isSharedFolder receives the sender's isShared argument, and
        // info.isSharedFolder_pView receives the sender's info.isSharedFolder.
        keosServer.info.isSharedFolder = intent.getBooleanExtra("isSharedFolder", false);
        keosServer.info.isSharedFolder_pView = intent.getBooleanExtra("isSharedFolder_pView", false);
        keosServer.info.isReadOnly = intent.getBooleanExtra("isReadOnly", false);
        keosServer.info.funcconfig = intent.getStringExtra("funcconfig");
        keosServer.info.isGlobalFE = intent.getBooleanExtra("isGlobalFE", false);
    }

}
