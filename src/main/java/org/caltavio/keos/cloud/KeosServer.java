/*
 * Describes one server entry: a flag saying whether it is a server, plus an Info record holding
 * address, port, credentials, type code and display settings. The constructor fills defaults,
 * copyFrom overwrites every field from another instance, and isSameServer decides identity by
 * address and user ID alone.
 */
package org.caltavio.keos.cloud;

public class KeosServer {
    public boolean isServer;
    public Info info;
    
    public KeosServer()
    {
        isServer = false;
        info = new Info();
    }
    
    /**
     * Non-static inner class, so an Info can only be created through an enclosing KeosServer, as
     * the KeosServer constructor does.
     */
    public class Info {
        public boolean isSharedFolder;
        public boolean isSharedFolder_pView;
        public boolean isReadOnly;
        public int serverType  = KeosDEF.SERVERTYPE_CALTAVIO;
        public String serverAddress;
        public int port;
        public boolean ssl;
        public String userID;
        public String userPW;
        public String ssid;
        public String userName;
        public String userDiv;
        public String rootname;
        public int serverIconNumber;
        public String serverFilePath;        
        public String funcconfig;
        public boolean isGlobalFE;
        
        public Info() {
            isSharedFolder = false;
            isSharedFolder_pView = false;
            isReadOnly = false;
            serverType = KeosDEF.SERVERTYPE_CALTAVIO;
            serverAddress = null;
            // The default of port 80 with ssl false corresponds to plain HTTP.
            port = 80;
            ssl = false;
            userID = null;
            userPW = null;
            ssid = null;
            userName = null;
            userDiv = null;
            rootname = null;
            serverIconNumber = 0;
            serverFilePath = null;
                
            funcconfig = null;
            isGlobalFE = false;
        }
    }
    
    /**
     * Copies field by field into this object's existing Info instead of replacing it, so any other
     * reference to this.info sees the new values. Strings are shared rather than copied, which is
     * harmless because they are immutable.
     */
    public void copyFrom(KeosServer another)
    {
        isServer = another.isServer;
        info.isSharedFolder = another.info.isSharedFolder;
        info.isSharedFolder_pView = another.info.isSharedFolder_pView;
        info.isReadOnly = another.info.isReadOnly;
        info.serverType = another.info.serverType;
        info.serverAddress = another.info.serverAddress;
        info.port = another.info.port;
        info.ssl = another.info.ssl;
        info.userID = another.info.userID;
        info.userPW = another.info.userPW;
        info.ssid = another.info.ssid;
        info.userName = another.info.userName;
        info.userDiv = another.info.userDiv;
        info.rootname = another.info.rootname;
        info.serverIconNumber = another.info.serverIconNumber;
        info.serverFilePath = another.info.serverFilePath;
        
        info.funcconfig = another.info.funcconfig;
        info.isGlobalFE = another.info.isGlobalFE;
    }
    
    /**
     * Port, type and SSL are ignored. This server's serverAddress and userID must be non-null or
     * the call throws; a null value on another just gives false.
     */
    public boolean isSameServer(KeosServer another) {
        return info.serverAddress.equals(another.info.serverAddress) &&  info.userID.equals(another.info.userID);
    }
}
