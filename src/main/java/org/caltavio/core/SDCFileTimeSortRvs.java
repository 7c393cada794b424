/*
 * Orders files with every directory before every non-directory, then by last-modified time
 * descending, so newer entries come first; equal times compare as zero.
 */
package org.caltavio.core;

import java.io.File;
import java.util.Comparator;

public class SDCFileTimeSortRvs implements Comparator<File> {
	public int compare(File f1, File f2) {
		int result = -1;
		
		if(f1.isDirectory() && !f2.isDirectory()) result = -1;
		else if(!f1.isDirectory() && f2.isDirectory()) result = 1;
		else {
			long t1 = f1.lastModified();
			long t2 = f2.lastModified();
			if (t1 == t2) result = 0;
			else if (t1 > t2) result = -1;
			else result = 1;
		}
        return result;
	}	
}
