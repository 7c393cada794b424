/*
 * Wraps class-loader lookups, system property reads, file queries and file operations, HTTP stream
 * opening and a remote download in AccessController.doPrivileged blocks. Each call therefore runs
 * with this class's own permissions rather than being limited by less-privileged callers on the
 * stack. Every method builds an anonymous action, runs it, and then casts or unboxes the Object
 * that comes back. Boolean and long results travel as Boolean and Long and are unwrapped after the
 * call. The only instance state is ktm, which downloadFile hands to KeosHTTP.downloadFile, and
 * most file work beyond plain java.io calls goes to SDCFile.
 */
package org.caltavio.core;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.KeosTranMeter;
import org.caltavio.keos.cloud.client.KeosHTTP;

public class SDCSecuritySupport {

	/**
	 * Passed unchanged to KeosHTTP.downloadFile on every downloadFile call; it stays null unless a
	 * caller assigns it first.
	 */
	public KeosTranMeter ktm = null;
	
    /**
     * A SecurityException from the lookup is swallowed, so callers get null both when access is
     * refused and when the thread has no context loader.
     */
    public ClassLoader getContextClassLoader() {
        return  (ClassLoader)
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                ClassLoader cl = null;
                try {
                    cl =  Thread.currentThread().getContextClassLoader();
                } catch (SecurityException ex) { }
                    return cl;
            }
        });
    }
    /**
     * As with the context loader, a SecurityException yields null instead of propagating to the
     * caller.
     */
    public ClassLoader getSystemClassLoader() {
        return  (ClassLoader)
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                ClassLoader cl = null;
                try {
                    cl =  ClassLoader.getSystemClassLoader();
                } catch (SecurityException ex) { }
                    return cl;
            }
        });
    }
    
    /**
     * Returns null for a loader with no parent and also when the parent lookup is denied, so a
     * null result does not show which case happened.
     */
    public ClassLoader getParentClassLoader(final ClassLoader cl) {
        return  (ClassLoader)
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                ClassLoader parent = null;
                try {
                    parent = cl.getParent();
                    // eliminate loops in case of the boot
                    // ClassLoader returning itself as a parent
                    if (parent == cl) parent = null;
                } catch (SecurityException ex) { }
                    return parent;
            }
        });
    }
    
    /**
     * Returns null when the property is not set; the privileged block lets the read succeed where
     * the calling code alone might lack permission.
     */
    public String getSystemProperty(final String propName) {
        return (String) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return  System.getProperty(propName);
            }
        });
    }
    
    /**
     * Uses PrivilegedExceptionAction because the FileInputStream constructor throws a checked
     * exception. doPrivileged wraps that exception in PrivilegedActionException, and the catch
     * unwraps and rethrows it. FileNotFoundException is the only checked type run declares, so the
     * cast holds.
     */
    public FileInputStream getFileInputStream(final File file) throws FileNotFoundException {
        try {
            return (FileInputStream)
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws FileNotFoundException {
                       return new FileInputStream(file);
                }
            });
        } catch (PrivilegedActionException ex) {
            throw (FileNotFoundException)ex.getException();
        }
    }
    
    /**
     * A null loader selects the system resource lookup, so a null result from
     * getContextClassLoader can be passed straight in; the method returns null when the resource
     * is not found.
     */
    public InputStream getResourceAsStream(final ClassLoader cl, final String name) {
        return (InputStream) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                InputStream ris;
                if (cl == null) {
                    ris = ClassLoader.getSystemResourceAsStream(name);
                } else {
                    ris = cl.getResourceAsStream(name);
                }
                return  ris;
            }
        });
    }
    
    /**
     * Any exception while opening the output stream is swallowed and null is returned, so callers
     * must check for null. This includes a ProtocolException when output was not enabled on the
     * connection and an I/O failure while connecting.
     */
    public BufferedOutputStream getBufferedOutputStream(final HttpURLConnection connection, final int buffSize) {
        return (BufferedOutputStream) AccessController.doPrivileged(new PrivilegedAction() {
        	// Starts as null, which is what run returns when opening the stream fails.
        	BufferedOutputStream stream = null;
            public Object run() {
                try {
               	 	stream = new BufferedOutputStream(connection.getOutputStream(), buffSize); 
                } catch (Exception e) {}
                return stream;
            }
        });
    }
    
    /**
     * Returns null instead of throwing when getInputStream fails; for HttpURLConnection that
     * covers error status codes of 400 and above as well as connection failures. The reader
     * decodes bytes with the platform default charset.
     */
    public BufferedReader getBufferedReader(final HttpURLConnection connection) {
        return (BufferedReader) AccessController.doPrivileged(new PrivilegedAction() {
           	BufferedReader reader = null;
			public Object run() {
                try {
               	 	reader = new BufferedReader(new InputStreamReader(connection.getInputStream())); 
                } catch (Exception e) {}
                return reader;
            }
        });
    }
    
    /**
     * Only constructs the File object and does not touch the file system, so a path that does not
     * exist still yields a File.
     */
    public File newFile(final String filepath) {
        return (File) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return new File(filepath);
            }
        });
    }
    
    /**
     * The result is wrapped because PrivilegedAction returns Object. run always returns a Boolean
     * from Boolean.valueOf, so the unboxing after doPrivileged never meets null.
     */
    public boolean isFile(final File file) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
                return Boolean.valueOf(file.isFile());
            }
        }) ).booleanValue();
    }
    
    /**
     * The String overloads build the File inside the privileged block and otherwise behave like
     * their File counterparts.
     */
    public boolean isFile(final String pathname) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
        		File file = new File(pathname);
                return Boolean.valueOf(file.isFile());
            }
        }) ).booleanValue();
    }

    public boolean isDirectory(final File file) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
                return Boolean.valueOf(file.isDirectory());
            }
        }) ).booleanValue();
    }
    
    public boolean isDirectory(final String pathname) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
            	File file = new File(pathname);
                return Boolean.valueOf(file.isDirectory());
            }
        }) ).booleanValue();
    }
    
    public boolean isExists(final File f) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
                return Boolean.valueOf(f.exists());
            }
        }) ).booleanValue();
    }
    
    public boolean isExists(final String pathname) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
        		File f = new File(pathname);
                return Boolean.valueOf(f.exists());
            }
        }) ).booleanValue();
    }
    
    
    public boolean isHidden(final File f) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
                return Boolean.valueOf(f.isHidden());
            }
        }) ).booleanValue();
    }
    
    public boolean isHidden(final String pathname) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
        		File f = new File(pathname);
                return Boolean.valueOf(f.isHidden());
            }
        }) ).booleanValue();
    }
    
    
    /**
     * File.lastModified returns 0 when the file is missing or an I/O error occurs, so a 0 here
     * cannot be told apart from the epoch.
     */
    public long getLastModified(final File f) {
    	return ((Long) AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
    			return new Long(f.lastModified());
    		}
    	}) ).longValue();
    }
    
    /**
     * The success flag from setLastModified is discarded, so callers cannot tell whether the
     * timestamp actually changed.
     */
    public void setLastModified(final File f, final long time) {
    	AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
    			f.setLastModified(time);
    			return null;
    		}
    	});
    }
    
    public String getAbsolutePath(final File f) {
    	return (String) AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
    			return f.getAbsolutePath();
    		}
    	});
    }
    
    /**
     * Yields 0 for a missing file as well as for an empty one, following File.length.
     */
    public long getLength(final File f) {
        return ((Long) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                   return new Long(f.length());
            }
        }) ).longValue();
    }
    
    public long getLength(final String pathname) {
        return ((Long) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
            	File f = new File(pathname);
                return new Long(f.length());
            }
        }) ).longValue();
    }
    
    /**
     * Delegates to SDCFile.makeSizeFile with elevated permissions and returns its boolean
     * unchanged.
     */
    public boolean makeSizeFile(final String filepath, final long fileLength) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(SDCFile.makeSizeFile(filepath, fileLength));
            }
        }) ).booleanValue();
    }
    
    /**
     * Runs the remote download with this object's ktm; offset and length are forwarded as given,
     * and the boolean from KeosHTTP.downloadFile is returned as is.
     */
    public boolean downloadFile(final String url, final String ssid, final String localPath, final long offset, final long length) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(KeosHTTP.downloadFile(url, ssid, localPath, offset, length, ktm));
            }
        }) ).booleanValue();
    }

    /**
     * moveFile, deleteFile, makeDirs and expandSubCopyFileList each forward to the matching
     * SDCFile method inside a privileged block and pass its boolean straight back.
     */
    public boolean moveFile(final File srcFile, final File destFile, final boolean overwrite) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(SDCFile.moveFile(srcFile, destFile, overwrite));
            }
        }) ).booleanValue();
    }

    /**
     * The String form wraps the name in a File first, so both deleteFile overloads reach the same
     * SDCFile.deleteFile.
     */
    public boolean deleteFile(final String filename) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(SDCFile.deleteFile(new File(filename)));
            }
        }) ).booleanValue();
    }
    
    public boolean deleteFile(final File file) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(SDCFile.deleteFile(file));
            }
        }) ).booleanValue();
    }

    public boolean makeDirs(final String dirpath) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(SDCFile.makeDirs(dirpath));
            }
        }) ).booleanValue();
    }

    public boolean expandSubCopyFileList(final KeosServer keosServer) {
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
            	boolean ret = SDCFile.expandSubCopyFileList(keosServer);
            	return Boolean.valueOf(ret);
            }
        }) ).booleanValue();
    }

    /**
     * Following File.listFiles, this returns null rather than an empty array when dir is not a
     * directory or listing fails, so callers must test for null before iterating.
     */
    public File[] listFiles(final File dir) {
    	return (File[]) AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
    			return dir.listFiles();
    		}
    	});
    }
}
