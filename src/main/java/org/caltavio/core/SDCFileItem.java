/*
 * Describes one file listing entry, built from a local File, from raw listing values plus a parent
 * path, or by copying another entry. _isDir is a three-way int: 0 is a file, 1 a directory, 2 a
 * share. A name starting ".cloud.server." marks a server entry. Extra per-entry values go into
 * keyMap and are read back as strings or parsed into numbers.
 */
package org.caltavio.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SDCFileItem {
	public String _fileName;
	public long   _fileSize;
	public long   _fileTime;
	public int    _isDir;
	public boolean _isServer;
	public long   _mediaDuration;
	public boolean _isPlayed;
	public  String _AbsolutePath;
	public String _Path;
	public boolean _selected;
	
	public Map<String, Object> keyMap = new HashMap<String, Object>();
	
	public SDCFileItem(File f) {
		_fileName = f.getName();
		// A directory's size is stored as 0, not the value File.length reports for it.
		_fileSize = (f.isDirectory() ? 0 : f.length());
		_fileTime = f.lastModified();
		_isServer = _fileName.startsWith(".cloud.server.") ? true:false;

		_isDir    = (f.isDirectory() ? 1 : 0);
		_AbsolutePath = f.getAbsolutePath();
		_Path  = f.getPath();
	}
	
    @Override
    public String toString() {
        return _fileName+"/"+_fileSize+"/"+_fileTime+"/"+_isDir;
    }

	/**
	 * Joins curPath and fileName, then makes the result start with "/". For example, "/a/" and "b"
	 * give "/a//b", which becomes "/a/b". Likewise "a" and "b" give "a/b", which becomes "/a/b".
	 * The replace is a single pass, so "///" collapses only to "//".
	 */
	public SDCFileItem(String curPath,String fileName,long fileSize,long fileTime,int isDir) {
		_fileName = fileName;
		_fileSize = fileSize;
		_fileTime = fileTime;
		_isServer = _fileName.startsWith(".cloud.server.") ? true:false;

		_isDir    = isDir;
		_AbsolutePath = curPath + "/" + fileName;
		_AbsolutePath = _AbsolutePath.replace("//", "/");
		if (_AbsolutePath.charAt(0) != '/') _AbsolutePath = "/" + _AbsolutePath;
		_Path  = _AbsolutePath;
	}
	
	/**
	 * keyMap is assigned by reference, so the copy and the source share one map, and a setObject
	 * on either is seen by both.
	 */
	public SDCFileItem(SDCFileItem fileItem) {
		_fileName = fileItem._fileName;
		_fileSize = fileItem._fileSize;
		_fileTime = fileItem._fileTime;
		_isDir    = fileItem._isDir;
		_isServer = fileItem._isServer;
		_mediaDuration = fileItem._mediaDuration;
		_isPlayed      = fileItem._isPlayed;
		_selected      = fileItem._selected;
		_AbsolutePath = fileItem._AbsolutePath;
		_Path         = fileItem._Path;
		keyMap = fileItem.keyMap;
	}
	
	/**
	 * The path must be non-empty, because charAt(0) throws on an empty string.
	 */
	public void setAbsolutePath(String path) {
		_AbsolutePath = path;
		if (_AbsolutePath.charAt(0) != '/') _AbsolutePath = "/" + _AbsolutePath;
	}
	
	public String getAbsolutePath() {
		return _AbsolutePath;
	}

	public void setPath(String path) {
		_Path = path;
		if (_Path.charAt(0) != '/') _Path = "/" + _Path;
	}
	
	public String getPath() {
		return _Path;
	}

	public void setObject(Object obj,String key) {
		keyMap.put(key, obj);
	}
	
	public Object getObject(String key) {
		return keyMap.get(key);
	}

	public String getStringObject(String key) {
		Object obj = keyMap.get(key);
		return (obj == null ? null : obj.toString());
	}
	
	/**
	 * An absent key returns deflt. A stored value whose text is not a number makes Long.parseLong
	 * throw NumberFormatException.
	 */
	public long getLongObject(String key,long deflt) {
		Object obj = keyMap.get(key);
		return (obj != null ? Long.parseLong(obj.toString()) : deflt);
	}

    public int getIntegerObject(String key,int deflt) {
        Object obj = keyMap.get(key);
        return (obj != null ? Integer.parseInt(obj.toString()) : deflt);
    }

	
	public void setPlayed() {
		_isPlayed = true;
	}
	
	public void clrPlayed() {
		_isPlayed = false;
	}

	public boolean isPlayed() {
		return _isPlayed;
	}
	
	public void setDuration(long duration) {
		_mediaDuration = duration;
	}
	
	public long getDuration() {
		return _mediaDuration;
	}
	
	
	public String fileName() {
		return _fileName;
	}
	public long fileSize() {
		return _fileSize;
	}
	public long fileTime() {
		return _fileTime;
	}
	/**
	 * A share entry (2) is neither a file nor a directory under these checks.
	 */
	public boolean isFile() {
		return _isDir == 0 ? true:false;
	}
	public boolean isDir() {
		return _isDir == 1 ? true:false;
	}
	
	public boolean isShare() {
		return _isDir == 2 ? true:false;
	}
	

	public int getIsDir() {
		return _isDir;
	}

	public boolean isServer() {
		return _isServer;
	}
	
	public void setSelected(boolean b) {
		_selected = b;
	}
	
	public boolean isSelected() {
		return _selected;
	}
	
	/**
	 * This compares name, size, time and kind only, so entries with the same name in different
	 * folders match.
	 */
	public boolean isSame(SDCFileItem f) {
		return _fileName.equals(f.fileName()) && _fileSize == f.fileSize() && _fileTime == f.fileTime() && _isDir == f.getIsDir();
	}

}
