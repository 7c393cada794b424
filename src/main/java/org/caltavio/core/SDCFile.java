package org.caltavio.core;

import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.caltavio.chardet.HtmlCharsetDetector;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.client.KeosHTTP;
import org.caltavio.utils.CharsetDetector;

/*
 * Smart Disk File Core class
 */
public class SDCFile {

	// Base Part ---------------------------------------------------------

	public static boolean	DEBUG = false;			// for application debug mode
	public static boolean	DEBUGConsol = false;	// for debug console mode


	public static boolean	showHidden 		= false;
	public static boolean	showRoot		= true;
	public static boolean	scanImage		= false;


	/**
	 * 104857600 = 100 × 1024 × 1024, which is 100 MiB.
	 */
	public static long fileSizeWarningOpenOnMobile 			= 104857600;
	
	public static long fileSizeWarningPlayVideoOnNetwork 	= 104857600; // 100M 

	/**
	 * 200 MiB.
	 */
	public static long fileSizeLimitPlayVideoOnMobile 		= 209715200; // 200M
	/**
	 * 500 MiB.
	 */
	public static long fileSizeLimitPlayVideoOnWifi			= 524288000; // 500M



	/* TotalMemory */
	public static long TotalMemory(){		
		// Measures the system partition, not the external storage.
		StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());

		// Both values are widened to long before multiplying. For example, 1,000,000 blocks of
		// 4096 bytes is 4,096,000,000 bytes, which is more than Integer.MAX_VALUE.
		return (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
	}

	/* FreeMemory */									
	public static long FreeMemory(){		
		StatFs statFs = new StatFs( Environment.getRootDirectory().getAbsolutePath() );
		return (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize(); 
	}

	/* BusyMemory */		
	public static long BusyMemory(){
		StatFs statFs = new StatFs( Environment.getRootDirectory().getAbsolutePath() );
		long Total = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
		long Free = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize(); 	   
		// The available count excludes reserved blocks, so this figure counts reserved blocks as
		// used.
		return (Total - Free); 
	}

	public static long SDTotalMemory(){
		StatFs statFs = new StatFs( Environment.getExternalStorageDirectory().getPath() );

		return (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
	}

	public static long SDFreeMemory(){
		StatFs statFs = new StatFs( Environment.getExternalStorageDirectory().getPath() );	   
		return (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize(); 
	}

	public static long SDBusyMemory(){

		StatFs statFs = new StatFs( Environment.getExternalStorageDirectory().getPath() );


		long Total = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
		long Free = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize(); 	   
		return (Total - Free); 
	}

	public static String SDPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/* TotalMemory of the given path */
	public static long TotalMemory(String path){
		// StatFs throws IllegalArgumentException when the path cannot be queried.
		StatFs statFs = new StatFs(path);
		return (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
	}

	/* FreeMemory of the given path */									
	public static long FreeMemory(String path){				   
		StatFs statFs = new StatFs( path ); 	   
		return (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize(); 
	}

	/* BusyMemory of the given path */		
	public static long BusyMemory(String path){

		StatFs statFs = new StatFs( path );

		long Total = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
		long Free = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize(); 	   
		return (Total - Free); 
	}

	/**
	 * Process-wide, like the copy and zip state below. All callers share one copy and one zip
	 * operation at a time.
	 */
	public static String curPath = null;


	public static String getFullFilePath(String spath,String filename){
		return SDCFileCore.getFullFilePath(spath, filename);
	}
	

	// Copy Part ---------------------------------------------------------
	public static boolean			isUpdatedCheck = false;
	public static KeosServer		copyKeosServer = null;
	public static String			copyFilePath = null;
	public static boolean			isCutMode = false;
	public static ArrayList<SDCFileItem> pastedFileList = null;
	public static ArrayList<SDCFileItem> copyFileList = null;
	public static ArrayList<SDCFileItem> copyFileList_BK = null;
	public static boolean			iscopyFileList_BK = false;
	public static long				totalCopyFileSize = 0;
	public static long				processCopyFileSize = 0;
	public static long				totalCopyFileSize_BK = 0;
	public static long				processCopyFileSize_BK = 0;

	public static long				curCopyFileSize = 0;
	public static long				curProcCopyFileSize = 0;
	public static boolean			curProcCopyFileSizeSimpleMode = false;
	
	public static boolean			pauseCopyFileProcess = false;
	public static boolean			stopCopyFileProcess	 = false;
	public static boolean			errorCopyFileProcess = false;
	public static String			errorCopyFileProcessFilePath = null;
	public static String			errorCopyFileProcessMsg = null;


	/**
	 * Unlike initCopyFileList, this keeps copyKeosServer, copyFilePath and the per-file counters.
	 */
	public static void clearCopyFileList()
	{
		totalCopyFileSize = processCopyFileSize = 0;

		copyFileList = new ArrayList<SDCFileItem>();
	}

	public static void initCopyFileList( String curPath )
	{
		copyKeosServer = null;
		copyFileList = new ArrayList<SDCFileItem>();

		copyFilePath = curPath;
		totalCopyFileSize = 0; processCopyFileSize = 0;
		
		curCopyFileSize = 0; curProcCopyFileSize = 0;
		
		curProcCopyFileSizeSimpleMode = false;
	}


	/**
	 * Requires copyFileList to be non-null. Each item is copied into a new SDCFileItem, so later
	 * edits to the live list do not reach the backup. The per-file counters are not saved.
	 */
	public static void backupCopyFileList()
	{
		copyFileList_BK = new ArrayList<SDCFileItem>();
		for ( int i = 0; i < copyFileList.size(); i++ )
		{
    		copyFileList_BK.add( new SDCFileItem( copyFileList.get(i) ) );
		}
		
		totalCopyFileSize_BK = totalCopyFileSize;
		processCopyFileSize_BK = processCopyFileSize;
		
		iscopyFileList_BK = true;
	}

	/**
	 * Does nothing when no backup was ever taken. Afterwards the backup is an empty list, not
	 * null, so only the first restore after a backup brings the items back.
	 */
	public static void restoreCopyFileList()
	{
		if ( copyFileList_BK != null )
		{
			copyFileList = new ArrayList<SDCFileItem>();
			for ( int i = 0; i < copyFileList_BK.size(); i++ )
			{
				copyFileList.add( new SDCFileItem( copyFileList_BK.get(i) ) );
			}
	
			totalCopyFileSize = totalCopyFileSize_BK;
			processCopyFileSize = processCopyFileSize_BK;
			
			copyFileList_BK = new ArrayList<SDCFileItem>();
			iscopyFileList_BK = false;
		}
	}
	
	/**
	 * Local directories add their size on disk. Remote directories add nothing until they are
	 * expanded. Files always add fileSize().
	 */
	static public void addCopyFileList( KeosServer keosServer, ArrayList<SDCFileItem> items )
	{
		for(int i = 0; i < items.size(); i++) {
			SDCFileItem fileItem = items.get(i);
			copyFileList.add(fileItem);
			if(fileItem.isDir())
			{
				if(keosServer == null)
				{
					totalCopyFileSize += usedFileSize(fileItem.getAbsolutePath());
				}
			} else
			{
				totalCopyFileSize += fileItem.fileSize();
			}
		}
	}

	static public void addCopyFile( KeosServer keosServer, SDCFileItem fileItem )
	{
		ArrayList<SDCFileItem> items = new ArrayList<SDCFileItem>();
		items.add( fileItem );
		addCopyFileList(keosServer, items);
	}

	static public void calcCopyFileListTotal(){
		totalCopyFileSize = processCopyFileSize = 0;
		for(int i = 0; i < copyFileList.size(); i++ )
		{
			totalCopyFileSize += copyFileList.get(i).fileSize();
		}
	}

	/**
	 * Appends the item and, for a local directory, all of its contents recursively, so each
	 * directory comes before its children in the list. Locally, an unreadable listing is skipped
	 * and the result is still true. Only a null remote listing returns false. Items that are
	 * neither file nor directory are dropped.
	 */
	static public boolean expandSubCopyFileList(KeosServer keosServer, SDCFileItem fileItem )
	{
		if( fileItem.isFile() ) { 
			copyFileList.add( fileItem ); 
			totalCopyFileSize += fileItem.fileSize();  
		} 
		else if ( fileItem.isDir() )
		{
			copyFileList.add( fileItem ); 
			
			if(keosServer == null)
			{
				File[] fitems = getFiles(fileItem.getAbsolutePath());
				if( fitems != null )
				{
					for ( int i = 0; i < fitems.length; i++ )
					{
						if( fitems[i].isFile() )
						{ copyFileList.add( new SDCFileItem( fitems[i] ) );  totalCopyFileSize += fitems[i].length(); }
						else if( fitems[i].isDirectory() ) 
						{ 
							if( !expandSubCopyFileList( keosServer, new SDCFileItem( fitems[i] ) ) )
								return false;
						}
					}
				}
			} else 
			{
				// On a remote server the returned list is added as is. Only its file entries add
				// to the total.
				ArrayList<SDCFileItem> fitems = KeosHTTP.getFileListSubs2( keosServer, fileItem.getAbsolutePath() );
				if( fitems != null )
				{
					for ( int i = 0; i < fitems.size(); i++ )
					{
						SDCFileItem fitem = fitems.get(i);
						copyFileList.add( fitem );
						if( fitem.isFile() )
							totalCopyFileSize += fitem.fileSize();
					}
				} else return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Replaces the selection with its expansion. The old list is held in a local first, because
	 * clearCopyFileList installs a new list.
	 */
	static public boolean expandSubCopyFileList(KeosServer keosServer)
	{
		ArrayList<SDCFileItem> filelist = copyFileList;
		
		clearCopyFileList();
		
		for ( int i = 0; i < filelist.size(); i++ )
		{
			// On failure, copyFileList keeps only what was expanded so far. The original selection
			// is not put back.
			if( !expandSubCopyFileList( keosServer, filelist.get(i) ) )
				return false;
		}
		
		// Recomputes the total from the expanded entries, replacing the sums gathered during
		// expansion, and resets processCopyFileSize to zero.
		calcCopyFileListTotal();

		return true;
	}
	
	/**
	 * Both a null list and an empty list mean there is nothing to paste.
	 */
	public static boolean isCopyFile(){ return (copyFileList != null && copyFileList.size() != 0); }


	// ZipFile Part ------------------------------------------------------
	public static String			zipBasePath = null;
	public static String			zipFilePath = null;
	public static ArrayList<String> zipFileList = null;
	public static long				totalZipFileSize = 0;
	public static long				processZipFileSize = 0;
	public static long				curZipFileSize = 0;
	public static long				curProcZipFileSize = 0;
	public static boolean			pauseZipFileProcess = false;
	public static boolean			stopZipFileProcess	 = false;
	public static boolean			errorZipFileProcess = false;
	public static String			errorZipFileProcessFilePath = null;
	public static String			errorZipFileProcessMsg = null;
	public static String			curZipSrcFilePath = null;
	public static int				curZipFilePos = 0;


	// other Part --------------------------------------------------------
	/*
	 * Returns a list of the files in the named directory.
	 * @back File[] item array
	 * */
	public static File[] getFiles(File dir){ return SDCFileCore.getFiles(dir); }


	public static File[] getFiles(String path){ return getFiles(new File(path));	}


	/*
	 * Check Empty directory
	 * @back true/false
	 * */	
	public static boolean isEmptyFolder(File dir){ return  SDCFileCore.isEmptyFolder(dir); }


	public static boolean isEmptyFolder(String sdir){ return isEmptyFolder(new File(sdir)); }



	public static String fileSizeToStr( long filesize, String sp ) { return fileSizeToStr( filesize, sp, false ); }
	
	public static String fileSizeToStr(long filesize, String sp, boolean chkpnt) { return SDCFileCore.fileSizeToStr(filesize, sp, chkpnt);	}

	/*
	 * Convert file size string 
	 * @param filesize String
	 * @back  String
	 * */
	public static String fileSizeToStr(String szfilesize) { return fileSizeToStr( Long.parseLong(szfilesize), ""); }


	public static String fileSizeToStr(long filesize) { return fileSizeToStr( filesize, ""); }

	public static String szFileSize(File f) { return fileSizeToStr( f.length() ); }

	public static String szFileSize(String filepath){ return fileSizeToStr( new File( filepath ).length() ); }

	/*
	 * @back data format : H:mm:ss
	 * */
	public static String durationInSecondsToString(int sec){
		// For example, 3725 gives 1, 2 and 5, so "1:02:05". sec is expected to be zero or more.
		int hours   = sec / 3600;
		int minutes = (sec / 60) - (hours*60);
		int seconds = sec - (hours*3600) - (minutes*60);

		return String.format("%d:%02d:%02d", hours, minutes, seconds);
	}

	public static String durationInSecondsToString2(int sec){		
		// Minutes are not capped at 59, so 3725 gives "62:05".
		int minutes = sec / 60;
		int seconds = sec - (minutes*60);

		return String.format("%d:%02d", minutes, seconds);
	}

	static private SimpleDateFormat filetimeFormat;
	static private SimpleDateFormat filetimeFormat2;
	
	static {
		// These formatters are shared static instances. SimpleDateFormat keeps mutable state, so
		// each one must be used by one thread at a time. The "a" marker follows the default
		// locale.
		filetimeFormat = new SimpleDateFormat("yyyy-MM-dd a h:mm:ss");
		// Zero-padded fields down to milliseconds, so these stamps sort in time order as plain
		// strings.
		filetimeFormat2 = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
	}

	public static String getFileTimeString(long ft){ return filetimeFormat.format(ft); }

	public static String getFileTimeString(File f){ return filetimeFormat.format(f.lastModified()); }

	public static String getFileTimeString(String filepath){ File f = new File(filepath); return getFileTimeString( f.lastModified() ); }

	public static String getFileTimeString2(long ft){ return filetimeFormat2.format(ft); }



	// only string path -----------------------------------------------------------------------------------
	/*
	 * Returns the abstract pathname's parent portion of the name.
	 * */
	public static String getPathName( String fullname ){ return SDCFileCore.getPathName(fullname); }

	/*
	 * Returns the abstract pathname's filename portion of the name.
	 * */
	public static String getFileName( String fullname ){ return SDCFileCore.getFileName(fullname); } 

	public static String getFileExt(String filename){ return SDCFileCore.getFileExt(filename); } 

	public static String getFileNameNoExt( String fullname ){ return SDCFileCore.getFileNameNoExt(fullname); }

	/*
	 * Exists Check File
	 * @param  String
	 * @back true/false
	 * */
	public static boolean existsFile(String filename){ return SDCFileCore.existsFile(filename); }

	/*
	 * Exists Check directory
	 * @param  String
	 * @back true/false
	 * */
	public static boolean existsDir(String dirpath){ return  SDCFileCore.existsDir(dirpath); }

	/*
	 * make directory
	 * */
	public static boolean makeDir(String pathname){ return  SDCFileCore.makeDir(pathname); }

	/*
	 * create directory
	 * @param	String fullpath
	 * @back	true | false
	 */
	public static boolean makeDirs(String fullpath){ return SDCFileCore.makeDirs(fullpath); }

	/*
	 * Check directory
	 * */
	public static boolean isDirectory(String pathname){ return SDCFileCore.isDirectory(pathname); }

	/*
	 * Check File
	 * */
	public static boolean isFile(String pathname){ return SDCFileCore.isFile(pathname); }

	/*
	 * Check File Path
	 * */
	public static boolean isExists(String pathname){ return SDCFileCore.isExists(pathname); }

	public static boolean isSameFile(String filePath1, String filePath2){ return SDCFileCore.isSameFile(filePath1, filePath2); }

	public static boolean isSameNameAndDiffType(String fullname1, String fullname2){ return SDCFileCore.isSameNameAndDiffType(fullname1, fullname2); }

	/* Check folder Symbolic */
	public static boolean isSymlink(File file){ return SDCFileCore.isSymlink(file); }

	public static long usedFileSize(String path){ return usedFileSize( new File(path) ); }

	public static long usedFileSize(File folder){ return SDCFileCore.usedFileSize(folder); }

	public static long fileCount(String path){ return fileCount( new File(path) ); }	

	public static long fileCount(File folder){ return SDCFileCore.fileCount(folder); }
	
	public static long dirCount(String path){ return dirCount( new File(path) ); }	

	public static long dirCount(File folder){ return SDCFileCore.dirCount(folder); }

	public static boolean renameFile(String oldname, String newname, boolean owexists){ return SDCFileCore.renameFile( oldname, newname, owexists ); }

	public static boolean renameFile(File f1, File f2, boolean owexists){ return renameFile( f1.getAbsolutePath(), f2.getAbsolutePath(), owexists ); }

	/** 
	 * Returns the canonical representation of this path. 
	 */

	public static String getCanonicalPath(File file){ return SDCFileCore.getCanonicalPath(file); }

	public static String getCanonicalPath(String filepath){ return getCanonicalPath(new File(filepath)); }

	/*
	 * Adjust (trim) File Path
	 * @param (String filename)
	 * @back String
	 * */
	public static String checkFilePath(String filename){ return SDCFileCore.checkFilePath(filename); }

	/*
	 * Convert Copy File Name3
	 * @param filePath ( file name )
	 * @back String ( convert file name )
	 * */	
	public static String getCopyFileName3(String filename, String prefix){ return SDCFileCore.getCopyFileName3(filename, prefix); }

	/*
	 * Convert Copy File Name2
	 * @param filePath ( file name )
	 * @back String ( convert file name )
	 * */
	public static String getCopyFileName2(String filename, String prefix){ return SDCFileCore.getCopyFileName2(filename, prefix); }

	/*
	 * Convert Copy File Name
	 * @param filePath ( file name )
	 * @back String ( convert file name )
	 * */
	public static String getCopyFileName(String filename, String prefix){ return SDCFileCore.getCopyFileName(filename,prefix); }

	public static String getCopyFileName(String filename){ return SDCFileCore.getCopyFileName(filename); }
	
	
	/*
	 * delete all
	 * @param dir
	 * */
	public static boolean deleteSubFiles(File dir){ return SDCFileCore.deleteSubFiles(dir); }

	/*
	 * delete directory
	 * @param dir
	 * @back true | false
	 * */
	public static boolean deleteDirectory(File dir){ return SDCFileCore.deleteDirectory(dir); }
	/*
	 * delete file
	 * @param filename String
	 * @back true | false
	 * */
	public static boolean deleteFile(String filename){ return SDCFileCore.deleteFile(filename); }

	/*
	 * delete file
	 * @param file File
	 * @back true | false
	 * */
	public static boolean deleteFile(File file){ return SDCFileCore.deleteFile(file); }

	/*
	 * delete file
	 * @param dir File
	 * @param filename String ( specified short file name )
	 * @back true | false
	 * */
	public static boolean deleteFile(File dir, String filename){ return deleteFile(dir.getAbsolutePath() + "/" + filename); }
	
	
	/*
	 * Copy Source File to Dest File
	 * @param	srcFile	a file information to be copied
	 * @param	destFile	the destination for the file to be copied
	 * @back	true | false
	 */
	public static boolean copyFile(File srcFile, File destFile){ return copyFile(srcFile, destFile, null); }
	/**
	 * Resets the per-file counters to this file's length and zero before copying. The input stream
	 * is closed in finally even when copyToFile fails.
	 */
	public static boolean copyFile(File srcFile, File destFile, Handler handler) {
		boolean ret;
	    try {
	    	curCopyFileSize = srcFile.length(); curProcCopyFileSize = 0;
	        InputStream in = new FileInputStream(srcFile);
	        try { ret =  copyToFile(in, destFile, handler); } 
	        finally { in.close(); }
	    } catch(IOException e) { ret = false;  }
	    
	    return ret;
	}

	/*
	 * Copy Source File to Dest File by file path, name
	 * @param	srcFilePath a file information to be copied
	 * @param	destFilePath the destination for the file to be copied
	 * @back	true | false
	 */	 
	public static boolean copyFile(String srcFile, String destFile){ return copyFile(srcFile, destFile, null); }
	
	public static boolean copyFile(String srcFile, String destFile, Handler handler){ return copyFile( new File(srcFile), new File(destFile), handler); }
	/*
	 * Copy Source Input Stream to Dest File
	 * @param	inputStream	source input stream to be copied
	 * @param	destFile	the destination for the file to be copied
	 * @back	true | false
	 */
	public static boolean copyToFile(InputStream inputStream, File destFile){ return copyToFile( inputStream, destFile, null ); }

	/**
	 * Copies the stream into destFile in 16 KB chunks and returns false on any IOException or on a
	 * stop request. The stream is not closed here; the caller owns it. Progress counters move only
	 * when a handler is given, so copies without a handler never change processCopyFileSize.
	 */
	public static boolean copyToFile(InputStream inputStream, File destFile, Handler handler) {
		boolean ret = false;
	    try {
	        OutputStream out = new FileOutputStream(destFile);
	        try {
	            byte[] buffer = new byte[16384];
	            int bytesRead;
	        	// The stop flag is read before every read, and the pause loop below polls every
	        	// 300 ms. A stop also ends a pause.
	        	while(!stopCopyFileProcess) {
	        		if((bytesRead = inputStream.read(buffer)) < 0) break;
	        		
	        		if(handler != null)
	        		{
	        			processCopyFileSize += bytesRead;
	        			curProcCopyFileSize += bytesRead;
	        			handler.sendMessage(handler.obtainMessage());	
	        			// One message and a 1 ms sleep per chunk. A 100 MB file is 6400 chunks, so
	        			// it sends 6400 messages and sleeps at least 6.4 s.
	        			SystemClock.sleep(1);
	        		}
	
	        		while(pauseCopyFileProcess && !stopCopyFileProcess) SystemClock.sleep(300L);
	        		
	        		// Checked again after the pause loop, so a stop that arrives while paused
	        		// drops the chunk already read instead of writing it.
	        		if (stopCopyFileProcess){
	        			ret = true;
	        			break;
	        		}
	        		
	        		out.write(buffer, 0, bytesRead);
	        	}
	        	ret = true;
	        } finally {
	            out.close();
	        }
	     } catch (IOException e) {
	    	 
	    }	    
	    // A stop turns the result into false even when every chunk was written, so callers see a
	    // cancelled copy as a failure. Bytes already written stay in destFile.
	    if (stopCopyFileProcess) ret = false;		
	    return ret;
	}

	/* File Date Time Copy */
	public static boolean copyFileTime(File srcFile, File dstFile) { return SDCFileCore.copyFileTime( srcFile, dstFile ); }	
	public static boolean copyFileTime(String srcFile, String dstFile) { return SDCFileCore.copyFileTime( srcFile, dstFile ); }

	/*
	 * Copy File
	 * @param	src_filename 
	 * @param	dst_filename 
	 */
	public static boolean copyFile(String src_filename, String dst_filename, boolean overwrite) { return SDCFileCore.copyFile( src_filename, dst_filename, overwrite ); }

	/*
	 * Copy File
	 * @param	srcFile	a file information to be copied
	 * @param	dstFile	the destination for the file to be copied
	 */	 
	public static boolean copyFile(File srcFile, File dstFile, boolean overwrite){ return SDCFileCore.copyFile( srcFile, dstFile, overwrite ); }

	public static boolean isInPath(String parent, String child){ return SDCFileCore.isInPath(parent, child); }

	public static boolean mkDirsPath(String dirpath){ return SDCFileCore.mkDirsPath(dirpath); }
	/*
	 * create multi-depth directory
	 * @param	filepath	the multi-depth directory path to create
	 * if it is filepath, create parent multi-depth directory
	 */
	public static boolean mkDirsFilePath(String filepath){ return SDCFileCore.mkDirsFilePath(filepath); }

	
	/*
	 * Move Source File to Dest File
	 * @param	srcFile	a file information to be moved
	 * @param	destFile	the destination for the file to be moved
	 */
	public static boolean moveFile(File srcFile, File destFile, boolean overwrite){
		return SDCFileCore.moveFile( srcFile, destFile, overwrite );
	}


	/*
	 * Move Source File to Dest File
	 * @param	srcFile	a file information to be moved
	 * @param	destFile	the destination for the file to be moved
	 */
	public static boolean moveFile(File srcFile, File destFile){
		return SDCFileCore.moveFile( srcFile, destFile );
	}

	/*
	 * Move Source File to Dest Directory
	 * @param	srcFile	a file information to be moved
	 * @param	destDir	the destination for the directory
	 */

	public static boolean moveFile(String srcFile, String destDir) {
		return SDCFileCore.moveFile( srcFile, destDir );
	}

	/*
	 * Move Source File to Dest Directory
	 * @param	srcFile	a file information to be moved
	 * @param	destDir	the destination for the directory
	 * true -> overwrite
	 */
	public static boolean moveFile(String srcFile, String destDir, boolean overwrite) {
		return SDCFileCore.moveFile( srcFile, destDir, overwrite );
	}

	/**
	 * The extension is lowercased before lookup. An unknown extension gives null, and every
	 * is*MimeType check then returns false.
	 */
	public static String getMimeType(String filepath){
		// sample : file path ( c:/windows/intro.png > MIME Type : image/png )
		String extname = getFileExt(filepath).toLowerCase();
		MimeTypeMap mtm = MimeTypeMap.getSingleton();
		String mimeType = mtm.getMimeTypeFromExtension( extname );

		return mimeType;		
	}
	
	// MimeType : image/png, image/gif, image/jpeg
	public static boolean isImageMime(String mimetype){
		// indexOf > 0 is enough here, because "image/" already takes the first six characters.
		return (mimetype != null) && (mimetype.startsWith("image/") && ((mimetype.indexOf("png") > 0)||(mimetype.indexOf("gif") > 0)||(mimetype.indexOf("jpeg") > 0)||(mimetype.indexOf("jpg") > 0)));
	}

	/* 
	 * Check Images File
	 * @param filepath String
	 * @return true if format "PNG / GIF / JPEG"
	 */
	public static boolean isImageMimeType(String filepath) {
			 return isImageMime( getMimeType( filepath ) );
	}


	/* 
	 * Check Text File
	 * @param mimetype String
	 * @return true if format "text/??"
	 */
	public static boolean isTextMime(String mimetype){
		return (mimetype != null) && (mimetype.startsWith("text/") );
	}

	public static boolean isTextMimeType(String filepath){ return isTextMime( getMimeType( filepath ) ); }

	public static boolean isVideoMime(String mimetype){
		return (mimetype != null) && (mimetype.startsWith("video/") );
	}

	public static boolean isVideoMimeType(String filepath){
		return isVideoMime( getMimeType( filepath ) );
	}

	public static boolean isAudioMime(String mimetype){
		return (mimetype != null) && (mimetype.startsWith("audio/") );
	}
	public static boolean isAudioMimeType(String filepath){
		return isAudioMime( getMimeType( filepath ) );
	}


	/* 
	 * Replace the MIME subtype with the file extension
	 * @param mimeType String
	 * @param filePath String
	 * @return "type/ext", or mimeType unchanged
	 */
	public static String getMimeTypeExt(String mimeType, String filePath){
		String ret = mimeType;
	    String[] st = mimeType.split("/");
	    if( st != null && st.length == 2 )
	    {
	    	String curExt = getFileExt( filePath ).toLowerCase();
	    	if( curExt.length() != 0 )
	    		ret = st[ 0 ] + "/" + curExt;
	    }
		return ret;
	}



	// Cache Part --------------------------------------------------------



	public static String getExternalCachePath(){ 
		// Falls back to the internal cache directory when external storage is not available.
		// Returns null if both are missing.
		String path = null;
		File efile = SDCCoreLib.Context().getExternalCacheDir();

		if( efile == null ) { efile = SDCCoreLib.Context().getCacheDir(); }

		if ( efile != null ) {
			path = getCanonicalPath( efile );
		}

		return path; 
	}
	
	public static String getExternalThumbnailsCachePath(){
		return getCanonicalPath( getExternalCachePath() + "/.thumbnails" );
	}
	
	
	/*
	 * Static method :: delete string index
	 * @param array String, index integer
	 * @back array String
	 * */
	public static String[] deleteItem(String[] s, int index){ return SDCFileCore.deleteItem(s, index); }

	/*
	 * Static method :: delete string 
	 * @param array String, delete string
	 * @back array String
	 * */
	public static String[] deleteItem(String[] s, String delstr){ return SDCFileCore.deleteItem(s,delstr); }

	public static String getStringToFileName(String str, boolean zipmode){ return SDCFileCore.getStringToFileName(str, zipmode); }

	/**
	 * Adds a file, or a directory's files recursively, as entries named relative to basepath.
	 * Paths that do not exist are skipped. Directories produce no entry of their own, so an empty
	 * folder does not appear in the archive.
	 */
	public static void zipFile(String fullfilepathname, String basepath, ZipOutputStream out, Handler handler) throws IOException, IllegalArgumentException {

		if ( stopZipFileProcess )  return;

		File file = new File( fullfilepathname );

		if ( !file.exists())  return;

		curZipSrcFilePath = fullfilepathname;
		curZipFileSize = file.length();
		curProcZipFileSize = 0;
		if(handler != null) {
			handler.sendMessage(handler.obtainMessage());
		}
		
		if (file.isDirectory()) {
			String[] filelist = file.list();
			if( filelist != null ) {
				// Sorting the names makes the entry order stable from run to run.
				Arrays.sort(filelist, new SDCFNameSort());
				for (int i = 0; i < filelist.length; i++) {
					zipFile( fullfilepathname + File.separatorChar + filelist[i], basepath, out, handler );
					
					if ( stopZipFileProcess )  return;
				}
			}
		} else if (file.isFile()) {
			// basepath must be a prefix of the path. With basepath "/sdcard/Docs/", the path
			// "/sdcard/Docs/a/b.txt" gives the name "a/b.txt" before conversion.
			String fname = getStringToFileName( fullfilepathname.substring(basepath.length()), true );
			ZipEntry entry = new ZipEntry( fname );
			entry.setTime( file.lastModified() );
			out.putNextEntry( entry );
			
			byte[] buffer = new byte[1024*128]; // 128 KB
			
			try (FileInputStream in = new FileInputStream(file)) {
				int bytesRead;
				while ((bytesRead = in.read(buffer)) != -1) {
					curProcZipFileSize += bytesRead;
					processZipFileSize += bytesRead;
					if(handler != null) {
						handler.sendMessage(handler.obtainMessage());
					}
					out.write(buffer, 0, bytesRead);
					
					// A stop leaves the current entry holding only the bytes written so far.
					if ( stopZipFileProcess )  break;
				}
			}
		}
	}
	
	private static int ZipLevel = 6;
	private static String ZipEncoding = "utf-8";
	
	/**
	 * The names in filenamelist are relative to basepath. basepath is given without a trailing
	 * slash, because one is added here.
	 */
	public static void zipFiles( String[] filenamelist, String basepath, String zipfile, Handler handler ) throws IOException, IllegalArgumentException {
		String s = basepath + "/";
		
		ZipOutputStream out = new ZipOutputStream( new FileOutputStream(zipfile) );
		// Level and encoding are set before any entry is written.
		out.setLevel(ZipLevel);
		out.setEncoding(ZipEncoding);

		int i;
		
		// The totals are computed before zipping starts, so progress can be shown as a fraction of
		// the whole.
		totalZipFileSize = processZipFileSize = 0;
		for ( i = 0; i < filenamelist.length; i++ ) {
			String fullfilepathname = s + filenamelist[i];
			File f = new File(fullfilepathname);				
			if( f.isDirectory() )
				totalZipFileSize += usedFileSize( f.getAbsolutePath() );
			else
				totalZipFileSize += f.length();
		}
		
		try {
			for ( i = 0; i < filenamelist.length; i++ ) {
				if ( stopZipFileProcess )  break;
				
				String fullfilepathname = s + filenamelist[i];
				
				zipFile( fullfilepathname, s, out, handler );
				
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Values below 0 become 6 and values above 9 become 9. For example, -1 gives 6 and 12 gives 9.
	 */
	public static void setZipLevel(int level) {
		ZipLevel = level;
		if(ZipLevel < 0) 
			ZipLevel = 6;
		if(ZipLevel > 9)
			ZipLevel = 9;
	}
	
	public static void setZipEncoding(String encoding) {
		ZipEncoding = encoding;
	}

	/*
	 * Read File Process : Input Stream
 	 * @param filename String	file path
 	 * @param charset  String	input character set
 	 * @back InputStreamReader  
	 */
	public static InputStreamReader openInputStreamReader(String filename) { return SDCFileCore.openInputStreamReader(filename, ""); }

	public static InputStreamReader openInputStreamReader(String filename, String charset){ return SDCFileCore.openInputStreamReader(filename,charset); }

	/*
	 * open output file stream writer
	 * @param	filepath		String
 	 * @param 	charset			String
	 * @param 	append			if true, Opens an output stream to append to the file
	 * @back	OutputStreamWriter
	 */
	public static OutputStreamWriter openOutputStreamWriter(String filename, String charset, boolean append){ return SDCFileCore.openOutputStreamWriter(filename, charset, append); }

	public static OutputStreamWriter openOutputStreamWriter(String filename, String charset){ return SDCFileCore.openOutputStreamWriter(filename, charset, false); }

	public static OutputStreamWriter openOutputStreamWriter(String filename, boolean append){ return SDCFileCore.openOutputStreamWriter(filename, null, append); }
	
	public static OutputStreamWriter openOutputStreamWriter(String filename){ return SDCFileCore.openOutputStreamWriter(filename, null, false); }
			

	/*
	 * read file string buffer
	 * @param	filename	String
 	 * @param 	charset		String
	 * @param 	newLine		new line tag String
	 * @back	StringBuffer
	 */
	public static StringBuffer readFile(String filename, String charset, String newLine){ return SDCFileCore.readFile(filename, charset, newLine); }

	/*
	 * read file string buffer
	 * @param	filename	String
 	 * @param 	charset		String
	 * @back	StringBuffer
	 */
	public static StringBuffer readFile(String filename, String charset){ return SDCFileCore.readFile(filename,charset,null); }

	/*
	 * read file string buffer
	 * @param	filename String
	 * charset "utf-8", new line "\n"
	 * @back	StringBuffer
	 */
	public static StringBuffer readFile(String filename){ return SDCFileCore.readFile(filename,"utf-8","\n"); }


	/*
	 * Write File ( string )
	 * @param filename String, file path
	 * @param s	String, data
	 * @param charset  String, character set
 	 * @param append	boolean, if true, Opens an output stream to append to the file
	 * @back	true | false
	 */


	public static boolean writeFile(String filename, String s, String charset, boolean append) { return SDCFileCore.writeFile(filename,s,charset,append); }


	/*
	 * Write File ( String )
	 * @param filename String, file path
	 * @param s	String, data
 	 * @param charset  String, input character set
	 * @back	true | false
	 */


	public static boolean writeFile(String filename, String s, String charset) { return SDCFileCore.writeFile(filename,s,charset, false); }

	/*
	 * Append to File
	 * @param filename String, file path
	 * @param s	String, append data
 	 * @param charset  String, input character set
	 * @back	true | false
	 */
	public static boolean appendFile(String filename, String s, String charset) { return SDCFileCore.writeFile(filename,s,charset, true); }

	/*
	 * Write File ( String )
	 * "utf-8" force character
	 * @param filename String, file path
	 * @param s	String, data
	 * @back	true | false
	 */

	public static boolean writeFile(String filename, String s) { return SDCFileCore.writeFile(filename,s,"utf-8", false); }

	/**
	 * read file string (line view)
	 * @param txtfile	String
	 * @param ln int	number of line
	 */
	public static String readTextFile( String txtfile, int ln ) { return SDCFileCore.readTextFile(txtfile, ln); }



	public static ArrayList<SDCFileItem> getFileList(String path, boolean showHidden) { return getFileList(path, showHidden, null); }

	// Without a filter: ".cloud.server." entries first, then directories, then files
	public static ArrayList<SDCFileItem> getFileList(String path, boolean showHidden, String mimeFilter) {
		ArrayList<SDCFileItem> fileList = new ArrayList<SDCFileItem>();

		File[] fs = getFiles(path);
		if (fs != null) {

			int i;

			if(mimeFilter == null){
				for (i = 0; i < fs.length; i++) {
					// ".cloud.server." files are listed even when hidden files are not shown.
					if (fs[i].isFile() && fs[i].getName().startsWith(".cloud.server.")) {
							fileList.add(new SDCFileItem(fs[i]));
					}
				}
				
				for (i = 0; i < fs.length; i++) {
					if ((showHidden || !fs[i].getName().startsWith(".")) && fs[i].isDirectory()) {
						fileList.add(new SDCFileItem(fs[i]));
					}
				}
				
				
			}
			
						
			// With a filter, only files whose MIME type starts with it are kept, for example
			// "image/". Directories, ".cloud.server." files and unknown extensions are excluded. A
			// null listing gives an empty list.
			for (i = 0; i < fs.length; i++) {
				if ((showHidden || !fs[i].getName().startsWith(".")) && fs[i].isFile() && !fs[i].getName().startsWith(".cloud.server.")) {
					if(mimeFilter == null) {
						fileList.add(new SDCFileItem(fs[i]));	
					} else {
						String mimeType = getMimeType(fs[i].getName());
						if( mimeType != null ) {
							if( mimeType.startsWith(mimeFilter) ) {
								fileList.add(new SDCFileItem(fs[i]));
							}
						}
					}
				}
			}
		}
		
		return fileList;
	}


	/**
	 * Tries HTML charset detection, then content detection, then the default charset. Returns null
	 * if all three fail.
	 */
	public static String checkGetEncodingFromFile(String filePath){
		HtmlCharsetDetector hcd = new HtmlCharsetDetector();
		String encoding = null;
		// 1. HTML File *
		try {
			encoding = hcd.getCharset(new File(filePath), null);
		} catch (Exception e) { encoding = null; e.printStackTrace(); }
		
		if( encoding == null )
		{
			CharsetDetector cd = new CharsetDetector();
			// 2. Other File *
			try { encoding = cd.detectCharset( filePath ); } catch (Exception e) { }
			if( encoding == null ) {
				// 3. Default File *
				try { encoding = cd.getDefaultCharsetName(); }
				catch (Exception e) { encoding = null; e.printStackTrace(); }
			}
		}

		return encoding;
	}

	public static String removeRootFileName(String fullname){ return SDCFileCore.removeRootFileName(fullname); }

	/*
	 * Make size file is binary mode
	 * @param String path
	 * @param long filesize
	 * @back true:success
	 * */
	public static synchronized boolean makeSizeFile(String path, long size){
		boolean ret = false;
		File f = new File(path.replace("\\", "/"));
		if( f.isDirectory() ) 
			return ret;
		
		if( f.isFile() )
		{
			if (f.length() == size)
				return true;
			else
				SDCFile.deleteFile(path);
		}
		ret = false; // error

		try {
			RandomAccessFile raf = new RandomAccessFile(path.replace("\\", "/"), "rw");
			// RandomAccessFile leaves the contents of the extended region undefined, so the file
			// has the right length but not known bytes.
			try {
				raf.setLength(size);
			} finally {
				raf.close();
			}
			ret = true;
		} catch (Exception e) { 

			System.out.println(e.toString());
		}
	    
	    return ret;
	}
}
