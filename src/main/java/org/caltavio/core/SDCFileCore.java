/*
 * Static helpers for the local file system. They cover path strings split on '/', existence and
 * type checks, recursive size and count walks, copy, move, rename and delete, charset-aware text
 * reading and writing, and two token-escaping schemes for strings. copyFile and moveFile call each
 * other: when overwriting a file, the existing target is first moved aside to a free "-bakFile-"
 * name from getCopyFileName2, then restored if the operation fails or deleted if it succeeds.
 * moveFile falls back to copy-then-delete when a plain rename fails. The public static flags are
 * shared mutable state for other code; of them, only sleepWhenDeleteSubFiles is read here.
 */
package org.caltavio.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Arrays;

/* SDCore Code
 * CaltaVioCore File Core Code
 * Implements the core methods on file operations
 */

public class SDCFileCore {

	public static String waitMsgPopupDisplayMsg = null;
	public static boolean waitMsgPopupCloseFlag = false;

	/**
	 * When true, deleteSubFiles pauses 1 ms after each non-folder entry it deletes.
	 */
	public static boolean sleepWhenDeleteSubFiles = false;

	public static boolean mainLauncherCloseFlag = false;

	/**
	 * Returns null when dir is not a readable folder; otherwise the array is sorted in place in
	 * the order defined by SDCFileSort.
	 */
	public static File[] getFiles(File dir) {
		File files[] = dir.listFiles();
		if(files != null) Arrays.sort(files, new SDCFileSort());
		return files;
	}

	/**
	 * A folder counts as empty when its whole tree holds no plain files, so nested empty
	 * subfolders still give true. A path that cannot be listed (missing, not a folder, I/O error)
	 * also gives true. Entries that are neither file nor folder are skipped.
	 */
	public static boolean isEmptyFolder(File dir) {
		boolean result = false;
		File files[] = dir.listFiles();
		if(files == null) result = true;
		else {
			for(int i = 0; i < files.length; i++) {
				if(files[i].isFile()) return result;
				if(!files[i].isDirectory()) continue;
				if(!isEmptyFolder(files[i])) return result;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Only the root case avoids a doubled slash; a path that already ends in '/', such as "/tmp/",
	 * gives "/tmp//x".
	 */
	public static String getFullFilePath(String path, String filename) {
		String filepath;
		if(path.equals("/")) {
			filepath = "/" + filename;
		}
		else {
			filepath = path + "/" + filename;
		}
		return filepath;
	}

	/**
	 * Scales by 1024 per unit until the value is below 1024, with TB as the top unit. Example:
	 * 5242880 becomes 5120 KB, then 5.0, formatted "5", or "5.0" with chkpnt, plus sp and "MB".
	 * TB, GB at 100 or more, and Byte put a space before the unit; MB, KB and GB below 100 do not.
	 * GB at 100 or more drops the decimal and ignores chkpnt. The sign is added back after
	 * formatting.
	 */
	public static String fileSizeToStr(long filesize, String sp, boolean chkpnt) {
		String szFileSize;
		boolean negative = false;
		if(filesize < 0) {
			filesize = -filesize;
			negative = true;
		}
		if(filesize >= 1024) {
			double fsz = filesize / 1024.0;
			if(fsz >= 1024) {
				fsz = fsz / 1024.0;
				if(fsz >= 1024) {
					fsz = fsz / 1024.0;
					if(fsz >= 1024)	{
						fsz = fsz / 1024.0;
						DecimalFormat df = new DecimalFormat("#,###.#");
						String s = df.format(fsz);
						if(chkpnt && s.indexOf(".") < 0) s = s + ".0";
						szFileSize = s + sp + " TB";
					}
					else if(fsz >= 100) {
						DecimalFormat df = new DecimalFormat("#,###");
						szFileSize = df.format(fsz) + sp + " GB";
					}
					else {
						DecimalFormat df = new DecimalFormat("#,###.#");
						String s = df.format(fsz);
						if(chkpnt && s.indexOf(".") < 0) s = s + ".0";
						szFileSize = s + sp + "GB";
					}
				}
				else {
					DecimalFormat df = new DecimalFormat("#,###.#");
					String s = df.format(fsz);
					if(chkpnt && s.indexOf(".") < 0) s = s + ".0";
					szFileSize = s + sp + "MB";
				}
			}
			else {
				DecimalFormat df = new DecimalFormat("#,###.#");
				// Only the KB branch adds 0.05 before formatting, which nudges the one-decimal
				// result upward.
				String s = df.format(fsz + 0.05);
				if(chkpnt && s.indexOf(".") < 0) s = s + ".0";
				szFileSize = s + sp + "KB";
			}
		}
		else {
			DecimalFormat df = new DecimalFormat("#,###");
			szFileSize  = df.format(filesize) + sp + " Byte";
		}
		if(negative) szFileSize = "-" + szFileSize;
		return	szFileSize;
	}

	/**
	 * Case-insensitive test of whether child lies at or under parent, by whole path segments. One
	 * leading and one trailing slash are stripped, then both are wrapped in slashes and compared
	 * as a prefix. Example: "/Foo" and "/foo/bar" give "/foo/" and "/foo/bar/", so true. "/foo"
	 * and "/foobar" give false. Equal paths give true.
	 */
	public static boolean isInPath(String parent, String child) {
		boolean result = true;
		String s = parent.toLowerCase();
		String s1 = child.toLowerCase();
		if(s.length() > 1 && s.charAt(0) == '/') {
			s = s.substring(1);
		}
		if(s.length() > 1 && s.charAt(s.length() - 1) == '/') {
			s = s.substring(0, s.length() - 1);
		}
		if(s1.length() > 1 && s1.charAt(0) == '/') {
			s1 = s1.substring(1);
		}
		if(s1.length() > 1 && s1.charAt(s1.length() - 1) == '/') {
			s1 = s1.substring(0, s1.length() - 1);
		}
		s = "/" + s + "/";
		s1 = "/" + s1 + "/";
		if(s1.indexOf(s) != 0) result = false;
		return result;
	}

	/**
	 * Short-circuit means mkdirs is only tried when nothing exists at the path. The result is true
	 * if folders were created or a folder is already there, and false if a plain file occupies the
	 * path.
	 */
	public static boolean mkDirsPath(String dirpath) {
		File dir = new File(dirpath);
		return (!dir.exists() && dir.mkdirs()) || dir.isDirectory();
	}

	public static boolean mkDirsFilePath(String filepath) {
		return mkDirsPath(getPathName(filepath));
	}

	/**
	 * null gives "". A name with no slash, or only a leading slash, gives "/". Example: "/a/b.txt"
	 * gives "/a", and both "b.txt" and "/b.txt" give "/".
	 */
	public static String getPathName(String fullname) {
		String s;
		if(fullname == null) s = "";
		else {
			int pos = fullname.lastIndexOf("/");
			if(pos > 0) s = fullname.substring(0, pos);
			else s = "/";
		}
		return s;
	}

	/**
	 * Converts backslashes to slashes and strips leading slashes, but a string made only of
	 * slashes keeps one. Example: "\\x\\y" gives "x/y".
	 */
	public static String removeRootFileName(String fullname) {
		String s = fullname.replace("\\", "/");
		while(s.length() > 1 && s.charAt(0) == '/')	s = s.substring(1);
		return s;
	}

	/**
	 * null gives "", a name with no slash is returned whole, and a trailing slash gives "".
	 */
	public static String getFileName(String fullname) {
		if(fullname == null) fullname = "";
		else {
			int pos = fullname.lastIndexOf("/");
			if(pos >= 0) fullname = fullname.substring(pos + 1);
		}
		return fullname;
	}

	/**
	 * Takes the text after the last dot of the name part only. "a.tar.gz" gives "gz", ".bashrc"
	 * gives "bashrc", and a name with no dot gives "".
	 */
	public static String getFileExt(String filename) {
		filename = getFileName(filename);
		int pos = filename.lastIndexOf(".");
		if(pos >= 0) filename = filename.substring(pos + 1);
		else filename = "";
		return filename;
	}

	/**
	 * Counterpart of getFileExt: "a.tar.gz" gives "a.tar" and ".bashrc" gives "".
	 */
	public static String getFileNameNoExt(String fullname) {
		String filename = getFileName(fullname);
		int pos = filename.lastIndexOf(".");
		if(pos >= 0) filename = filename.substring(0, pos);
		return filename;
	}

	public static boolean existsFile(String filename) {
		boolean result;
		if(filename == null) {
			result = false;
		}
		else {
			File file = new File(filename);
			result = file.exists();
		}
		return result;
	}

	public static boolean existsDir(String dirpath) {
		File dir;
		boolean result = false;
		if(dirpath != null) {
			dir = new File(dirpath);
			if(dir.exists()) result = dir.isDirectory();
		}
		return result;
	}

	/**
	 * mkdir creates only the last level and fails when the parent is missing; makeDirs below
	 * creates every missing level.
	 */
	public static boolean makeDir(String pathname) {
		boolean result;
		if(pathname == null) {
			result = false;
		}
		else {
			File file = new File(pathname);
			result = file.mkdir();
		}
		return result;
	}

	public static boolean makeDirs(String pathname) {
		boolean result;
		if(pathname == null) {
			result = false;
		}
		else {
			File file = new File(pathname);
			result = file.mkdirs();
		}
		return result;
	}

	public static boolean isDirectory(String pathname) {
		boolean result;
		if(pathname == null) {
			result = false;
		}
		else {
			File file = new File(pathname);
			result = file.isDirectory();
		}
		return result;
	}

	public static boolean isFile(String pathname) {
		boolean result;
		if(pathname == null) {
			result = false;
		}
		else {
			File file = new File(pathname);
			result = file.isFile();
		}
		return result;
	}

	public static boolean isExists(String pathname) {
		boolean result;
		if(pathname == null) {
			result = false;
		}
		else {
			File file = new File(pathname);
			result = file.exists();
		}
		return result;
	}

	/**
	 * File.equals compares path strings as given, not resolved targets, so "a/../b" and "b" are
	 * not equal.
	 */
	public static boolean isSameFile(String filepath1, String filepath2) {
		File f1 = new File(filepath1);
		File f2 = new File(filepath2);
		return f1.equals(f2);
	}

	/**
	 * True only when the last name parts match and one path is a plain file while the other is a
	 * folder.
	 */
	public static boolean isSameNameAndDiffType(String filePath1, String filePath2) {
		boolean result = false;
		if(getFileName(filePath1).equals(getFileName(filePath2))) {
			if(isFile(filePath1) && isDirectory(filePath2)) result = true;
			else if(isFile(filePath2) && isDirectory(filePath1)) result = true;
		}
		return result;
	}

	/**
	 * The parent is resolved canonically and the name reattached, so canonical and absolute forms
	 * differ only when the last element itself is a link. Any exception gives false. A path with
	 * no parent is compared as given.
	 */
	public static boolean isSymlink(File file) {
		boolean result = false;
		File canon;
		try {
			if(file.getParent() == null) canon = file;
			else {
				File canonDir = file.getParentFile().getCanonicalFile();
				canon = new File(canonDir, file.getName());
			}
			if(!canon.getCanonicalFile().equals(canon.getAbsoluteFile())) {
				result = true;
			}
		}
		catch(Exception e) {}
		return result;
	}

	public static long usedFileSize(String path) {
		return usedFileSize(new File(path));
	}

	/**
	 * Sums plain-file lengths through the whole tree; folder entries add nothing themselves. Links
	 * to folders are not followed, so linked trees are not counted twice and link cycles are not
	 * walked. A missing path or a plain file gives 0.
	 */
	public static long usedFileSize(File folder) {
		long filesize = 0;
		File[] files;
		if(folder == null || !folder.exists()) return filesize;
		files = folder.listFiles();
		if(files == null) return filesize;
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) {
				if(!isSymlink(files[i])) filesize += usedFileSize(files[i]);
			}
			else if(files[i].isFile()) {
				filesize += files[i].length();
			}
		}
		return filesize;
	}

	public static long fileCount(String path) {
		return fileCount(new File(path));
	}

	/**
	 * Counts plain files at every depth; unlike usedFileSize, links to folders are followed.
	 */
	public static long fileCount(File folder) {
		long count = 0;
		File files[];
		if(folder == null || !folder.exists()) return count;
		files = folder.listFiles();
		if(files == null) return count;
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) count += fileCount(files[i]);
			else if(files[i].isFile()) count++;
		}
		return count;
	}

	public static long dirCount(String path) {
		return dirCount(new File(path));
	}

	/**
	 * Counts subfolders at every depth, not the root itself. Example: a containing b (which holds
	 * c) and d gives 3.
	 */
	public static long dirCount(File folder) {
		long count = 0;
		File files[];
		if(folder == null || !folder.exists()) return count;
		files = folder.listFiles();
		if(files == null) return count;
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) {
				count++;
				count += dirCount(files[i]);
			}
		}
		return count;
	}

	/**
	 * A missing source gives false. When the target exists and is the same path, the result is
	 * true with no action taken. Otherwise the target is deleted first, recursively for folders,
	 * and only if owexists is set; without it, or if the delete fails, the result is false.
	 */
	public static boolean renameFile(String oldname, String newname, boolean owexists) {
		File file1;
		File file2;
		boolean result = false;
		file1 = new File(oldname);
		if(file1.exists()) {
			file2 = new File(newname);
			if(file2.exists()) {
				if(file1.equals(file2)) return true;
				if(!owexists || !deleteFile(file2)) return result;
				else file2 = new File(newname);
			}
			result = file1.renameTo(file2);
		}
		return result;
	}

	public static boolean renameFile(File f1, File f2, boolean owexists) {
		return renameFile(f1.getAbsolutePath(), f2.getAbsolutePath(), owexists);
	}

	/**
	 * False when the source is missing; otherwise the result of setLastModified on the
	 * destination.
	 */
	public static boolean copyFileTime(File srcFile, File dstFile) {
		return !srcFile.exists()? false : dstFile.setLastModified(srcFile.lastModified());
	}

	public static boolean copyFileTime(String srcFile, String dstFile) {
		return copyFileTime(new File(srcFile), new File(dstFile));
	}

	public static boolean copyFile(String srcFile, String destFile, boolean overwrite) {
		return copyFile(new File(srcFile), new File(destFile), overwrite);
	}

	/**
	 * Refuses when the source is missing, is the same File or absolute path as the destination, or
	 * when the destination lies inside the source (isInPath, case-insensitive). A folder is copied
	 * into a destination created with mkdir, so its parent must already exist; an existing
	 * destination folder is merged into. Children are copied recursively, and the walk stops at
	 * the first failure, leaving a partial copy.
	 */
	public static boolean copyFile(File srcFile, File dstFile, boolean overwrite) {
		boolean result = true;
		if(!srcFile.exists()) {
			result = false;
		}
		else {
			String srcpath = srcFile.getAbsolutePath();
			String dstpath = dstFile.getAbsolutePath();
			if(srcFile.equals(dstFile)) {
				result = false;
			}
			else if(srcpath.equals(dstpath)) {
				result = false;
			}
			else if(isInPath(srcpath, dstpath)) {
				result = false;
			}
			else {
				File bakFile = null;
				try {
					if(srcFile.isDirectory()) {
						if(!dstFile.exists()) {
							if(!dstFile.mkdir()) return false;
						}
						String files[] = srcFile.list();
						if(files != null) {
							for(int i = 0; i < files.length; i++) {
								if(!copyFile(new File(srcFile, files[i]), new File(dstFile, files[i]), overwrite)) {
									result = false;
									break;
								}
							}
						}
						// The folder time is set after its children are written, since writing
						// children would update it.
						copyFileTime(srcFile, dstFile);
					}
					else if(srcFile.isFile()) {
						if(dstFile.exists()) {
							// With overwrite off, an existing target ends the call before anything
							// is changed.
							if(!overwrite) return false;
							// keep the existing target aside so it can be restored if the copy fails
							bakFile = new File(getCopyFileName2(dstpath, "-bakFile-").replace("\\", "/"));
							if(!moveFile(dstFile, bakFile)) return false;
						}
						// Checked again because the source can vanish after the backup move.
						if(!srcFile.exists()) result = false;
						else {
							try(InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(dstFile)) {
								byte buf[] = new byte[65536];
								while(true) {
									int len = in.read(buf);
									// read returns -1 at end of stream; 0 cannot occur with a
									// non-empty buffer.
									if(len <= 0) break;
									out.write(buf, 0, len);
								}
							}
							copyFileTime(srcFile, dstFile);
						}
					}
					else {
						result = false;
					}
				}
				catch(IOException e) {
					result = false;
				}
				// A backup exists only for plain files. On failure, any partial output is removed
				// and the old target is moved back; on success the backup is deleted.
				if(bakFile != null && bakFile.exists()) {
					if(!result) {
						if(dstFile.exists()) dstFile.delete();
						moveFile(bakFile, dstFile);
					}
					else deleteFile(bakFile);
				}
			}
		}
		return result;
	}

	/**
	 * Appends prefix "(n)" to the whole name without splitting off the extension, starting with
	 * the bare name. Example: "a.txt" with "-x" tries "a.txt", then "a.txt-x(1)", and so on. The
	 * loop runs until a free name is found.
	 */
	public static String getCopyFileName3(String filename, String prefix) {
		String name = filename;
		File file;
		for(int index = 0; ; index++) {
			String s;
			if(index == 0) s = name;
			else s = name + prefix + "(" + Integer.toString(index) + ")";
			file = new File(s);
			if(!file.exists()) return s;
		}
	}

	/**
	 * Inserts prefix "(n)" before the extension and returns the first name that does not exist.
	 * Example: "/d/a.txt" with "-Copy" tries "/d/a.txt", then "/d/a-Copy(1).txt",
	 * "/d/a-Copy(2).txt", and so on.
	 */
	public static String getCopyFileName2(String filename, String prefix) {
		String path = getPathName(filename);
		String name = getFileNameNoExt(filename);
		String ext = getFileExt(filename);
		File file;
		for(int index = 0; ; index++) {
			String s;
			if(index == 0) s = name;
			else s = name + prefix + "(" + Integer.toString(index) + ")";
			if(path.length() > 0)	s = path + "/" + s;
			if(ext.length() > 0) s = s + "." + ext;
			file = new File(s);
			if(!file.exists()) return s;
		}
	}

	/**
	 * Strips the last existing "prefix(...)" marker before numbering again, so copies of a copy do
	 * not pile up markers. Example: "/d/a-Copy(1).txt" becomes "/d/a.txt"; if both that and
	 * "/d/a-Copy(1).txt" exist, the result is "/d/a-Copy(2).txt".
	 */
	public static String getCopyFileName(String filename, String prefix) {
		String path = getPathName(filename);
		String name = getFileName(filename);
		int pos1 = name.lastIndexOf(prefix + "(");
		if(pos1 >= 0) {
			String name1 = name.substring(0, pos1);
			String name2 = name.substring(pos1);
			int pos2 = name2.indexOf(")");
			if(pos2 >= 0) name2 = name2.substring(pos2 + 1);
			filename = path + "/" + name1 + name2;
		}
		return getCopyFileName2(filename, prefix);
	}

	public static String getCopyFileName(String filename) {
		return getCopyFileName(filename, "-Copy");
	}

	/**
	 * Falls back to the absolute path when resolving fails with an IOException.
	 */
	public static String getCanonicalPath(File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		}
		catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		return canonicalPath;
	}

	/**
	 * Turns backslashes into slashes. Three passes of replacing "//" fully collapse runs of up to
	 * eight slashes, since each pass roughly halves a run. Each "/.." and "../" is then shortened
	 * until none remain, so "a\\..\\b" becomes "a/./b". null is returned as is.
	 */
	public static String checkFilePath(String path) {
		if(path == null) return path;
		path = path.replace("\\", "/");
		path = path.replace("//", "/");
		path = path.replace("//", "/");
		path = path.replace("//", "/");
		while(path.indexOf("/..") >= 0) {
			path = path.replace("/..", "/.");
		}
		while(path.indexOf("../") >= 0) {
			path = path.replace("../", "./");
		}
		return path;
	}

	/**
	 * Empties the folder but keeps it. The result is false when the folder is missing or when any
	 * entry fails to delete; the loop still tries every entry. Subfolders go through
	 * deleteDirectory, so links are removed without following them.
	 */
	public static boolean deleteSubFiles(File dir) {
		boolean result = false;
		if(dir.exists()) {
			result = true;
			File files[] = dir.listFiles();
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					if(files[i].isDirectory()) {
						if(!deleteDirectory(files[i])) result = false;
					}
					else {
						if(!files[i].delete()) result = false;
						if(sleepWhenDeleteSubFiles) {
							try {
								Thread.sleep(1);
							}
							catch(InterruptedException e) {}
						}
					}
				}
			}
		}
		return result;
	}

	public static boolean deleteDirectory(File dir) {
		// The result reflects only the final delete of the folder itself; failures inside show up
		// as a non-empty folder. A link to a folder is removed without touching what it points to.
		if(!isSymlink(dir)) deleteSubFiles(dir);
		return dir.delete();
	}

	/**
	 * A missing path counts as success. If a folder's recursive delete fails, one more delete is
	 * tried, which still fails while the folder has contents.
	 */
	public static boolean deleteFile(String filename) {
		File file = new File(filename);
		if(!file.exists()) return true;
		if(file.isDirectory() && deleteDirectory(file)) return true;
		return file.delete();
	}

	public static boolean deleteFile(File file) {
		if(!file.exists()) return true;
		if(file.isDirectory() && deleteDirectory(file)) return true;
		return file.delete();
	}

	public static boolean deleteFile(File dir, String filename) {
		return deleteFile(dir.getAbsolutePath() + "/" + filename);
	}

	/**
	 * Refuses a missing source, the same File, or a destination at or inside the source. Missing
	 * parent folders of the destination are created first. When overwriting, the existing target
	 * is moved aside to a free "-bakFile-" name, restored if the move fails, and deleted if it
	 * succeeds.
	 */
	public static boolean moveFile(File srcFile, File destFile, boolean overwrite) {
		boolean result;
		if(!srcFile.exists()) {
			result = false;
		}
		else if(srcFile.equals(destFile)) {
			result = false;
		}
		else {
			String srcpath = srcFile.getAbsolutePath();
			String dstpath = destFile.getAbsolutePath();
			if(isInPath(srcpath, dstpath)) {
				result = false;
			}
			else {
				File bakFile = null;
				if(!destFile.exists()) {
					mkDirsFilePath(destFile.getAbsolutePath());
					destFile = new File(destFile.getAbsolutePath());
				}
				if(destFile.exists()) {
					if(!overwrite) return false;
					bakFile = new File(getCopyFileName2(dstpath, "-bakFile-").replace("\\", "/"));
					// The backup name is free, so the non-overwriting move cannot collide.
					if(!moveFile(destFile, bakFile)) return false;
				}
				result = false;
				if(srcFile.renameTo(destFile)) result = true;
				// rename can fail across file systems, fall back to copy and delete
				if(!result) {
					// The target was moved aside above, so a non-overwriting copy does not meet an
					// existing file.
					if(copyFile(srcFile, destFile, false)) {
						if(deleteFile(srcFile)) result = true;
					}
				}
				if(bakFile != null && bakFile.exists()) {
					if(!result) {
						if(destFile.exists()) destFile.delete();
						moveFile(bakFile, destFile);
					}
					else deleteFile(bakFile);
				}
			}
		}
		return result;
	}

	public static boolean moveFile(File srcFile, File destFile) {
		return srcFile.exists()? moveFile(srcFile, destFile, false) : false;
	}

	/**
	 * destDir is a folder; the source keeps its own name inside it, and an existing target is not
	 * overwritten.
	 */
	public static boolean moveFile(String srcFile, String destDir) {
		File file = new File(srcFile);
		return file.exists()? moveFile(file, new File(new File(destDir), file.getName()), false) : false;
	}

	public static boolean moveFile(String srcFile, String destDir, boolean overwrite) {
		File file = new File(srcFile);
		return !file.exists() ? false : moveFile(file, new File(new File(destDir), file.getName()), overwrite);
	}

	/**
	 * Returns a new array one shorter. s must be non-empty and index in range; otherwise sizing
	 * fails, or every element is copied and the last write overruns the shorter array.
	 */
	public static String[] deleteItem(String[] s, int index) {
		int k = 0;
		String ss[] = new String[s.length - 1];
		for(int i = 0; i < s.length; i++) {
			if(i != index) {
				ss[k] = s[i];
				k++;
			}
		}
		return ss;
	}

	/**
	 * Removes every element equal to delstr, so elements must be non-null. i-- rechecks the slot
	 * that the next element shifted into. Example: {"a","x","x","b"} with "x" gives {"a","b"}.
	 */
	public static String[] deleteItem(String[] s, String delstr) {
		for(int i = 0; i < s.length; i++) {
			if(s[i].equals(delstr)) {
				s = deleteItem(s, i);
				i--;
			}
		}
		return s;
	}

	/**
	 * Replaces "!name;" tokens with the characters they stand for. zipmode restores only &, #, %,
	 * + and ', and leaves the tokens for | < > : ? * and the double quote untouched.
	 */
	public static String getStringToFileName(String str, boolean zipmode) {
		String s = str.replace("!and;", "&")
		.replace("!shp;", "#")
		.replace("!per;", "%")
		.replace("!plus;", "+")
		.replace("!cot;", "'");
		if(!zipmode) {
			s = s.replace("!orm;", "|")
			.replace("!lar;", "<")
			.replace("!sml;", ">")
			.replace("!col;", ":")
			.replace("!qst;", "?")
			.replace("!ast;", "*")
			.replace("!dcot;", "\"");
		}
		return s;
	}

	public static InputStreamReader openInputStreamReader(String filename) {
		return openInputStreamReader(filename, "");
	}

	/**
	 * A null or empty charset uses the platform default. An unsupported name raises
	 * UnsupportedEncodingException, an IOException, and falls back to the default on the same
	 * stream. Failure to open gives null. The caller owns and must close the reader.
	 */
	public static InputStreamReader openInputStreamReader(String filename, String charset) {
		InputStreamReader isr = null;
		try {
			if(charset == null) charset = "";
			if(charset.length() == 0) {
				isr = new InputStreamReader(new FileInputStream(filename.replace("\\", "/")));
			}
			else {
				FileInputStream fis = new FileInputStream(filename.replace("\\", "/"));
				try {
					isr = new InputStreamReader(fis, charset);
				}
				catch(IOException e) {
					isr = new InputStreamReader(fis);
				}
			}
		}
		catch(IOException e) {}
		return isr;
	}

	/**
	 * Same charset fallback as openInputStreamReader, but any exception from the charset name is
	 * caught. append keeps existing content instead of truncating. null means the file could not
	 * be opened.
	 */
	public static OutputStreamWriter openOutputStreamWriter(String filename, String charset, boolean append) {
		OutputStreamWriter osw = null;
		try {
			if(charset == null || charset.length() == 0) {
				osw = new OutputStreamWriter(new FileOutputStream(filename.replace("\\", "/"), append));
			}
			else {
				FileOutputStream fos = new FileOutputStream(filename.replace("\\", "/"), append);
				try {
					osw = new OutputStreamWriter(fos, charset);
				}
				catch(Exception e) {
					osw = new OutputStreamWriter(fos);
				}
			}
		}
		catch(IOException e) {}
		return osw;
	}

	public static OutputStreamWriter openOutputStreamWriter(String filename, String charset) {
		return openOutputStreamWriter(filename, charset, false);
	}

	public static OutputStreamWriter openOutputStreamWriter(String filename, boolean append) {
		return openOutputStreamWriter(filename, null, append);
	}

	public static OutputStreamWriter openOutputStreamWriter(String filename) {
		return openOutputStreamWriter(filename, null, false);
	}

	/**
	 * Joins lines with sep, dropping the original terminators; with a null sep the lines run
	 * together. Example: lines "a" and "b" with "\n" give "a\nb", with no trailing newline. null
	 * means the file could not be opened. An empty file gives an empty buffer. A read error
	 * returns what was read so far.
	 */
	public static StringBuffer readFile(String filename, String charset, String sep) {
		StringBuffer sb = null;
		InputStreamReader isr = openInputStreamReader(filename, charset);
		if(isr != null) {
			try {
				String line;
				sb = new StringBuffer();
				boolean firstLine = false;
				BufferedReader br = new BufferedReader(isr);
				while((line = br.readLine()) != null) {
					if(!firstLine) {
						sb.append(line);
						firstLine = true;
					}
					else {
						if(sep != null) sb.append(sep);
						sb.append(line);
					}
				}
				br.close();
			}
			catch(Exception e) {}
			try {
				isr.close();
			}
			catch(Exception e) {}
		}
		return sb;
	}

	public static StringBuffer readFile(String filename, String charset) {
		return readFile(filename, charset, null);
	}

	/**
	 * try-with-resources closes the writer after the return value is set. An IOException from
	 * close still lands in the catch, so true means both the write and the close succeeded.
	 */
	public static boolean writeFile(String filename, String s, String charset, boolean append) {
		OutputStreamWriter osw = openOutputStreamWriter(filename, charset, append);
		if(osw != null) {
			try (osw) {
				osw.write(s);
				return true;
			}
			catch(IOException e) {}
		}
		return false;
	}

	public static boolean writeFile(String filename, String s, String charset) {
		return writeFile(filename, s, charset, false);
	}

	public static boolean appendFile(String filename, String s, String charset) {
		return writeFile(filename, s, charset, true);
	}

	/**
	 * ln is a zero-based line index, read with the platform default charset. null means the file
	 * is missing, ln is past the end, or a read error occurred (its stack trace is printed).
	 */
	public static String readTextFile(String txtfile, int ln){
		if(!existsFile(txtfile)) return null;
		int linecount = 0;
		String s = null;
		FileReader br = null;
		try {
			br = new FileReader(txtfile.replace("\\", "/"));
			BufferedReader ss = new BufferedReader(br);
			for(String line; (line = ss.readLine()) != null;){
				if(linecount == ln) {
					s = line;
					break;
				}
				linecount++;
			}
			ss.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(br != null)
			try {
				br.close();
			} catch (Exception e) {}
		}
		return s;
	}

	/**
	 * Escapes &, line breaks and | into "_!...!_" tokens. "\r\n" is replaced before lone "\r" and
	 * "\n", so a CRLF pair becomes one token. null gives "".
	 */
	public static String FStringTextToContent(String text) {
		if(text== null) return "";
		text = text.replace("&", "_!?!_");
		text = text.replace("\r\n", "_!rn!_");
		text = text.replace("\r", "_!r!_");
		text = text.replace("\n", "_!n!_");
		text = text.replace("|", "_!!!_");
		return text;
	}

	/**
	 * Reverses FStringTextToContent. Example: "a_!n!_b_!!!_c" gives "a\nb|c". null gives "".
	 */
	public static String FStringContentToText(String content) {
		if(content == null) return "";
		content = content.replace("_!?!_", "&");
		content = content.replace("_!rn!_", "\r\n");
		content = content.replace("_!r!_", "\r");
		content = content.replace("_!n!_", "\n");
		content = content.replace("_!!!_", "|");
		return content;
	}
}
