/*
 * Watches a directory tree through one SingleFileObserver per directory, found by a depth-first
 * walk when watching starts, and collects their events as strings. Each child joins its own path
 * to the event name and forwards it to onEvent. onEvent formats the event as "NAME:", a tab and
 * the full path, and pushes it unless the same string is already queued. toString drains the queue
 * into text relative to the root. The queue and the Paused flag are static, so every instance
 * shares them.
 */
package org.caltavio.cloud;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileCore;

public class RecursiveFileObserver extends FileObserver {
 /**
  * Unlike the other monitor's mask, this one also reports the watched directory itself being
  * moved.
  */
 public static int CHANGES_ONLY = CLOSE_WRITE | MOVED_TO | DELETE | MOVED_FROM | CREATE | MOVE_SELF;

 public static boolean Paused = false;

 public static Stack <String> eventStack = new Stack<String>();
 
 List<SingleFileObserver> mObservers;
 String mPath;
 int mMask;

 public RecursiveFileObserver(String path, int mask) {
     super(path, mask);
     mPath = path;
     mMask = mask;
     // Every new instance clears the shared pause flag.
     Paused = false;
 }
 
 
 
 public int size()
 {
	 return eventStack.size();
 }
 
 
 @Override
 public String toString()
 {

	 String basepath = mPath + "/";
	 // Keeps the leading slash: for root "/sdcard/Docs" basepos is 12, so "/sdcard/Docs/x.txt"
	 // becomes "/x.txt" and the root itself becomes "" and is skipped.
	 int basepos = basepath.length() - 1;

	 StringBuilder sbr = new StringBuilder();

	 // Popping yields the newest events first; the indexOf check drops repeated lines.
	 while (  eventStack.size() > 0)
	 {
		 String s = eventStack.pop();
		 String [] sa = s.split("\t");
		 if (sa == null || sa.length != 2)
			 continue;
		 sa[1] = sa[1].substring(basepos);
		 if (sa[1].length() > 0)
		 {
			 String ws = sa[0] + "\t" + sa[1] + "\r";
			 if (sbr.indexOf(ws) < 0)
			 	sbr.append(ws);
		 }	 
	 }
	 
	 return sbr.toString();
 }
 
 
 
 @Override
 public void startWatching() {
     // A started observer must be stopped before it can be restarted.
     if (mObservers != null)
    	 return;
     
     Paused  = false;
     eventStack.clear();

     mObservers = new ArrayList<SingleFileObserver>();
     // An explicit stack avoids recursion on deep trees.
     Stack<String> stack = new Stack<String>();
     stack.push(mPath);
     while (!stack.isEmpty()) {
         String parent = stack.pop();
         mObservers.add(new SingleFileObserver(parent, mMask));
         File path = new File(parent);
         String[] files = path.list();
         if (files == null)
        	 continue;
         for (int i = 0; i < files.length; i++) {
        	 
             if (!SDCFile.showHidden && files[i].startsWith(".")) continue;
             if (files[i].equals(".") || files[i].equals("..")) continue;
             String fullpath = path.getAbsolutePath() + "/" + files[i];
             if ( SDCFileCore.isDirectory(fullpath) )
             {
            	 stack.push( fullpath ); 
             }
         }
     }
     // Watches start only after the whole tree is listed.
     for (SingleFileObserver sfo : mObservers) {
          sfo.startWatching();
     }
  }

 @Override
 public void stopWatching() {
     if (mObservers == null)
     {
    	 return;
     }
     Log.i("stopWatching:", mPath);
     eventStack.clear();

     for (SingleFileObserver sfo : mObservers) {
         sfo.stopWatching();
     }
     mObservers.clear();
     mObservers = null;
 }
 

 @Override
 public void onEvent(int event, String path) {
     if (Paused)
	 return;
     String mem = null;
	 // Masking drops flag bits; unlisted values leave mem null and are ignored.
	 switch (event & FileObserver.ALL_EVENTS) {
	 case FileObserver.ACCESS:
		 mem = "ACCESS:" + "\t" + path;
		 break;
	 case FileObserver.MODIFY:
		 mem = "MODIFY:" + "\t" + path;
		 break;				
			
	 case FileObserver.ATTRIB:
		 mem = "ATTRIB:" + "\t" + path;
		 break;
	 case FileObserver.CLOSE_WRITE:
		 mem = "CLOSE_WRITE:" + "\t" + path;
		 break;				
		
	 case FileObserver.CLOSE_NOWRITE:
		 mem = "CLOSE_NOWRITE:" + "\t" + path;
		 break;				
		
	 case FileObserver.OPEN:
		 mem = "OPEN:" + "\t" + path;
		 break;				
		
	 case FileObserver.MOVED_FROM:
		 mem = "MOVED_FROM:" + "\t" + path;
		 break;				
		
	 case FileObserver.MOVED_TO:
		 mem = "MOVED_TO:" + "\t" + path;
		 break;				
		 
		 
	 case FileObserver.CREATE:
		 mem = "CREATE:" + "\t" + path;
		 break;				
		
	 case FileObserver.DELETE:
		 mem = "DELETE:" + "\t" + path;
		 break;				
		
	 case FileObserver.DELETE_SELF:
		 mem = "DELETE_SELF:" + "\t" + path;
		 break;				
		
	 case FileObserver.MOVE_SELF:
		 mem = "MOVE_SELF:" + "\t" + path;
		 break;				
		
	 default:
		 break;
	 }
	 
	 if (mem != null)
	 {
		 // An exact-string check, so an event on a path is queued once until the queue is drained.
		 if ( !isIn(mem))
			 eventStack.push(mem);
	 }
	 
	 
 }
    private boolean isIn(String mem)
    {
    	// toString and stopWatching drain the stack from another thread
    	synchronized (eventStack) {
    	for(int i = 0; i < eventStack.size(); i++)
    	{
    		String s = eventStack.get(i);
    		if (mem.equals(s))
    			return true;
    	}
    	}
    	return false;
    }
    
    class SingleFileObserver extends FileObserver {
        String mPath;
        public SingleFileObserver(String path) {
            this(path, ALL_EVENTS);
            mPath = path;
        }
        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            mPath = path;
        }
        @Override
        public void onEvent(int event, String path) {
             // A null name means an event on the watched directory itself, which is dropped.
             if (path == null)
            	 return;
             if (Paused)
        		 return;
             
             
             String newPath = mPath + "/" + path;
             RecursiveFileObserver.this.onEvent(event, newPath);
        }
    }
}
