/*
 * Central constants for the app, all held in the nested static class defined. The class has a
 * version number, two mutable strings, and a set of int codes grouped in hex ranges. Nothing here
 * holds logic, so other code reads these values directly.
 */
package org.caltavio.core;

public class SDCDefined {
    
	public static final class defined {
		public static final float APPVER 			= 0.99f;
		
		/**
		 * Unlike the other members, these two are not final and start empty, so any code can
		 * reassign them and readers see whatever value was last written.
		 */
		public static String PKGNAME                = "";
		public static String PRODUCT_NAME           = "";
		
		/**
		 * Each code value is distinct across the class: 0x100–0x109, 0x110–0x119 and 0x120–0x125.
		 * A new code must avoid these so that callers which tell codes apart by value stay
		 * unambiguous.
		 */
		public static final int ACTIVITY_FOLDER 	= 0x100;
		public static final int ACTIVITY_IMAGEVIEWER= 0x101;
		public static final int ACTIVITY_REQUEST_CROP_IMAGE_WALLPAPER = 0x102;
		public static final int ACTIVITY_REQUEST_ACTION_SEND = 0x103;
		public static final int ACTIVITY_VIDEOPLAYER = 0x104;
		public static final int ACTIVITY_SET_SUBTITLE= 0x105;
		public static final int ACTIVITY_AUDIOPLAYER = 0x106;
		public static final int ACTIVITY_COPYPASTEPOPUP = 0x107;
		public static final int ACTIVITY_WAITMSGPOPUP = 0x108;
		public static final int ACTIVITY_ZIPFILEPOPUP = 0x109;
	    
	    /**
	     * Values jump from 0x109 to 0x110 here, leaving 0x10A–0x10F unused.
	     */
	    public static final int ACTIVITY_NEW_SERVER = 0x110;
	    public static final int ACTIVITY_CLOUDSERVER = 0x111;
	    public static final int ACTIVITY_SELECTVIEWER = 0x112;
	    public static final int ACTIVITY_TEXTVIEWER = 0x113;
	    
	    public static final int PICK_FROM_CAMERA = 0x114;
	    public static final int PICK_FROM_ALBUM  = 0x115;
	    public static final int PICK_FROM_VIDEO  = 0x116;
	    
	    public static final int PICK_FROM_VOICE  = 0x117;
	    public static final int PICK_FROM_VOICESPEECH= 0x118;
	    public static final int ACTIVITY_LAUNCHERIMG = 0x119;
	    
	    public static final int ACTIVITY_CLOUDSHARE = 0x120;
	    public static final int ACTIVITY_CLOUDSYMSHARE = 0x121;
	    public static final int ACTIVITY_DEPTSEL = 0x122;
	    public static final int ACTIVITY_CLOUDLINKGEN = 0x123;
	    public static final int ACTIVITY_CLOUDLINKMGR = 0x124;
	    public static final int ACTIVITY_MEMO = 0x125;
        
	}
	
}
