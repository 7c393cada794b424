/*
 * Watches directories with one FileObserver per directory, queues their change events and raises
 * one delayed notification through MountService. Add registers a path, plus its visible
 * subdirectories when recursive. While the monitor is started, each observer appends a
 * path/name/event record to the shared eventStack and restarts a static timer, so
 * MountService.fileMonitorEvent runs once, 1500 ms after the last event of a burst. Observers also
 * follow tree changes: a deleted or moved-away name drops that path and its subtree, and a created
 * or moved-in directory is added recursively. Callers drain the queue with PopEvent, FindEvent and
 * DeleteEvent.
 */
package org.caltavio.cloud;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.caltavio.core.SDCFile;

public class FileMonitor
{
    /**
     * The default mask: events that change a directory's entries or finish a write, without
     * access, open or attribute events.
     */
    public final static int CHANGES_ONLY = FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.DELETE
	    | FileObserver.MOVED_FROM | FileObserver.CREATE;

    public int mMask;
    public ArrayList<FileMonitorItem> mFileMonitorItemList;
    /**
     * Count of leading characters cut from each watched path to form the relative path stored in
     * queued events; it is static, so every monitor shares it, and 0 keeps the full path.
     */
    public static int baseLen = 0;

    public static int FileMoniterEventDelayMiliSec = 1500;
    /**
     * When false, observers still add and remove watches for tree changes but queue no records.
     */
    public boolean start = false;
    public ArrayList<FileMonitorFileItem> eventStack;

    
    public FileMonitor(int mask)
    {
	mMask = mask;
	mFileMonitorItemList = new ArrayList<FileMonitorItem>();
	eventStack = new ArrayList<FileMonitorFileItem>();
    }

    public FileMonitor()
    {
	this(CHANGES_ONLY);
    }

    public synchronized void StopAndClearAll()
    {
	for (FileMonitorItem o : mFileMonitorItemList) {
	    o.stopWatching();
	}
	mFileMonitorItemList.clear();
	eventStack.clear();
    }

    /**
     * Maps a single event bit to its name; combined bits or unknown values fall back to the
     * decimal number.
     */
    public String EventString(int n)
    {
	String str = "" + n;
	switch (n) {
	case FileObserver.ACCESS:
	    str = "ACCESS";
	    break;
	case FileObserver.MODIFY:
	    str = "MODIFY";
	    break;
	case FileObserver.ATTRIB:
	    str = "ATTRIB";
	    break;
	case FileObserver.CLOSE_WRITE:
	    str = "CLOSE_WRITE";
	    break;
	case FileObserver.CLOSE_NOWRITE:
	    str = "CLOSE_NOWRITE";
	    break;
	case FileObserver.OPEN:
	    str = "OPEN";
	    break;
	case FileObserver.MOVED_FROM:
	    str = "MOVED_FROM";
	    break;
	case FileObserver.MOVED_TO:
	    str = "MOVED_TO";
	    break;
	case FileObserver.CREATE:
	    str = "CREATE";
	    break;
	case FileObserver.DELETE:
	    str = "DELETE";
	    break;
	case FileObserver.DELETE_SELF:
	    str = "DELETE_SELF";
	    break;
	case FileObserver.MOVE_SELF:
	    str = "MOVE_SELF";
	    break;
	}
	return str;

    }

    /**
     * Linear exact-string match, so "/a/b" and "/a/b/" are different entries; returns null when
     * absent.
     */
    public synchronized FileMonitorItem Find(String fullpath)
    {
	FileMonitorItem b = null;
	for (FileMonitorItem a : mFileMonitorItemList) {
	    if (a.mPath.equals(fullpath)) {
		b = a;
		break;
	    }
	}
	return b;
    }

    public synchronized void Add(String fullpath, boolean recursive)
    {
	// Re-adding a known path only restarts its observer and skips the recursive scan.
	FileMonitorItem fNew = Find(fullpath);
	if (fNew != null)
	{
	    //already exists
	    fNew.startWatching();
	    return;
	}
	

	fNew = new FileMonitorItem(fullpath, mMask);
	fNew.startWatching();
	mFileMonitorItemList.add(fNew);

	if( !recursive || !fNew.mDir.isDirectory())
	    return;
	// listFiles returns null for unreadable directories, which ends the scan quietly.
	File[] files = fNew.mDir.listFiles();
	if (files == null) 
	    return;
	
	for (File f : files){
	    if( SDCFile.showHidden == false && f.getName().startsWith("."))
		 continue;
	    if( f.isDirectory())
		 Add(f.getPath(),recursive);
	}
    }
    

    public void Add(String dir)
    {
	Add(dir, false);
    }
    

    public void Remove(String fullpath, boolean allsub)
    {
	FileMonitorItem fnewItem = Find(fullpath);
	if (fnewItem != null)
	    Remove(fnewItem, allsub);
    }

    public void Remove(String fullpath)
    {
	Remove(fullpath, false);
    }

    public synchronized void Remove(FileMonitorItem fnewItem)
    {
	fnewItem.stopWatching();
	mFileMonitorItemList.remove(fnewItem);
    }

    public synchronized void Remove(FileMonitorItem fnewItem, boolean allsub)
    {
	if (allsub) {
	    ArrayList<FileMonitorItem> arItem = new ArrayList<FileMonitorItem>();
	    for (FileMonitorItem fmitem : mFileMonitorItemList) {
		// isSubPath matches only strict descendants, so the item itself is removed separately
		// afterwards.
		if (fnewItem.isSubPath(fmitem.mPath))
		{
		    arItem.add(fmitem);
		}
	    }
	    // Removal runs over a separate list because removing while iterating mMonitorItemList
	    // would break the loop.
	    for (FileMonitorItem fself : arItem){
		Remove(fself);
	    }
	}
	
	Remove(fnewItem);
    }

    class FileMonitorItem extends FileObserver
    {
	public String mPath = null;
	public String mPath2 = null;
	public File mDir = null;

	public FileMonitorItem(String path, int mask)
	{
	    super(path, mask);

	 mPath = path;
	 // The path must be at least baseLen long, or substring throws; with baseLen 7, "/sdcard/Docs"
	 // becomes "/Docs".
	 mPath2 = mPath.substring(baseLen);
	    mDir = new File(path);
	}
	
	public boolean isSubPath(String fullpath)
	{
	    // The added slash keeps siblings out: "/a/bc" is not under "/a/b".
	    return fullpath.startsWith(mPath + "/");	    
	}

	@Override
	public void onEvent(int event, String strOnParam)
	{
	    // Keeps the low 16 bits so flag bits set above them do not stop the comparisons below from
	    // matching single constants.
	    event &= 0x0000ffff;

	    if( strOnParam == null)
		return;
	    
	  // the observer's thread shares the queue and the watch list with the service's threads
	  synchronized (FileMonitor.this) {
	   if( start )
	   {
	       eventStack.add(new FileMonitorFileItem (mPath2, strOnParam, event));
	       // Past 100 records MergeEvent drops duplicates; the queue can still grow if every name
	       // is distinct.
	       if( eventStack.size() > 100 )
		   MergeEvent();
	       fileMonitorEvent();
	   }
	   
	    if( event == FileObserver.MOVED_FROM || event == FileObserver.DELETE )
	    {
		//폴더 삭제.
		Remove(mPath + "/" + strOnParam, true);
	    }
	    else if (event == FileObserver.MOVED_TO || event == FileObserver.CREATE)
	    {
		//폴더 생성
		File testdir = new File(mDir, strOnParam);
		// Only directories get a watch of their own; files are covered by this directory's
		// observer.
		if (testdir.isDirectory())
		{
		    Add(testdir.getPath(),true);
		}
	    }
	  }

	}//end of onEvent()

    }
    

    public synchronized void startWatching()
    {
	for (FileMonitorItem o : mFileMonitorItemList) {
	    o.startWatching();
	}
	
	start = true;
    }

    public synchronized void stopWatching()
    {
	    start = false;
	for (FileMonitorItem o : mFileMonitorItemList) {
	    o.stopWatching();
	}
	// ends the last notify timer's thread; the next event makes a new one
	if (fileMonitorEventTimer != null)
	    fileMonitorEventTimer.cancel();
    }
    

    public synchronized void ClearEvent()
    { 
	eventStack.clear();
    }    
    
    /**
     * For each record, an earlier one is removed when a later record has the same path and name,
     * so only the last event per name survives, at its later position: [a CREATE, b CREATE, a
     * CLOSE_WRITE] becomes [b CREATE, a CLOSE_WRITE].
     */
    public synchronized void MergeEvent()
    {
	
	int count = eventStack.size();
	for(int i = 0; i < count; i++)
	{
	    FileMonitorFileItem x = eventStack.get(i);
	    for(int j = i + 1; j < count; j++)
	    {
		FileMonitorFileItem y = eventStack.get(j);
		if ( y.mName.equals(x.mName) && y.mPath.equals(x.mPath) )
		{
		    eventStack.remove(i);
		    // Stepping back rechecks the record that shifted into slot i.
		    i--;
		    count--;
		    break;
		}
	    }
	}
    }

    /**
     * Takes the oldest record first; returns null when the queue is empty.
     */
    public synchronized FileMonitorFileItem PopEvent()
    {
	FileMonitorFileItem f = null;
	if( eventStack.size() > 0 )
	{
	    f = eventStack.get(0);
	    eventStack.remove(0);
	}
	return f;
    }
    public synchronized FileMonitorFileItem FindEvent(String path, String name)
    {
	FileMonitorFileItem b = null;

	for(FileMonitorFileItem a : eventStack)
	{
	    if( a.mName.equals(name) && a.mPath.equals(path) )
	    {
		b = a;
		break;
	    }
	}
	return b;
    }

    
    public synchronized void DeleteEvent(String path, String name)
    {
	FileMonitorFileItem f = FindEvent(path, name);
	if (f != null)
	    eventStack.remove(f);
    }
    /**
     * Removes the first record with the same path and name, which need not be f itself.
     */
    public synchronized void DeleteEvent(FileMonitorFileItem f)
    {
	FileMonitorFileItem f2 = FindEvent(f.mPath, f.mName);
	if (f2 != null)
	    eventStack.remove(f2);
    }

    class FileMonitorFileItem 
    {
	public FileMonitorFileItem(String path, String name, int event )
	{
	    mPath = path;
	    mName = name;
	    mEvent = event;
	}
	String mPath;
	String mName;
	int mEvent;
	
	@Override
	public String toString()
	{
	    return mPath  + "/" + mName + "/" + mEvent;
	}
    }
    
    /**
     * Both fields are static, so all monitors share one delay window and one timer.
     */
    private static long fileMonitorEventNumber = 0;
    private static Timer fileMonitorEventTimer = null;

    public static void fileMonitorEvent()
    {
 	fileMonitorEventNumber++;
 	if (fileMonitorEventTimer != null)
 	{
 	    // Cancelling drops the pending task and ends its timer thread.
 	    fileMonitorEventTimer.cancel();
 	}
 	fileMonitorEventTimer = new Timer();
 	fileMonitorEventTimer.schedule(new TimerTask() {
 	    // Captures the counter at scheduling time; a later event bumps the shared counter and
 	    // makes this task do nothing.
 	    final long _fileMonitorEventNumber = fileMonitorEventNumber;

 	    @Override
 	    public void run()
 	    {
 		// only the most recent event within the delay triggers the notification
 		if (_fileMonitorEventNumber == fileMonitorEventNumber)
 		    MountService.fileMonitorEvent();
 	    }

 	}, FileMoniterEventDelayMiliSec);

    }



}
