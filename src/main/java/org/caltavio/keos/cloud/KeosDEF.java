/*
 * Holds shared constants for the cloud package: the server type codes stored in
 * KeosServer.Info.serverType, a file-name prefix, and short string keys that name entries in
 * key-value maps. Nothing here has state or behaviour. Other code compares against these values,
 * so changing any value changes what gets matched.
 */
package org.caltavio.keos.cloud;

/**
 * Server type codes are plain ints from 0 to 8, and the string constants are map keys.
 * KeosServer.Info.serverType holds one of these codes and defaults to SERVERTYPE_CALTAVIO.
 */
public class KeosDEF {
    public static final int SERVERTYPE_CALTAVIO        = 0;
    public static final int SERVERTYPE_CLOUD10          = 1;
    public static final int SERVERTYPE_FSTYLEWEB        = 2;
    public static final int SERVERTYPE_ICLOUD           = 3;
    public static final int SERVERTYPE_DROPBOX          = 4;
    public static final int SERVERTYPE_BOX              = 5;
    public static final int SERVERTYPE_GDRIVE           = 6;
    public static final int SERVERTYPE_SKYDRIVE         = 7;
    public static final int SERVERTYPE_TERACLOUD        = 8;

    /**
     * Prefix for file names built by callers; because it starts with a dot, any such name is a
     * hidden file on Unix-like systems such as Android.
     */
    public static final String CLOUD_SERVER_FILE_PREFIX = ".cloud.server.";
    
    /**
     * Key strings are short and do not always match the constant name (pwlockKey is "pwl"), so
     * look up the string, not the name, when reading stored data.
     */
    public static final String okKey                    = "ok";
    public static final String snameKey                 = "sname";
    public static final String pwKey                    = "pw";
    public static final String sizeKey                  = "size";
    public static final String timeKey                  = "time";
    public static final String fnameKey                 = "fname";
    public static final String isdirKey                 = "isdir";
    public static final String optKey                   = "opt";
    public static final String stimeKey                 = "stime";
    public static final String isselKey                 = "issel";
    public static final String svrtypeKey               = "svrtype";
    public static final String pwlockKey                = "pwl";
    public static final String addrKey                  = "addr";
    public static final String nameKey                  = "name";
    public static final String idKey                    = "id";
    public static final String iconKey                  = "icon";
    public static final String isabsKey                 = "isabs";
    public static final String istatKey                 = "istat";
    public static final String sharedIDKey              = "sharedID";
    public static final String issvrKey                 = "issvr";
    public static final String issecureKey              = "issecure";
}
