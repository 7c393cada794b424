package org.caltavio.core;

import java.io.File;
import java.util.Comparator;

/**
 * Directories sort before files; within each group, names in alphabetical order, case ignored.
 */
public class SDCFileSort implements Comparator<File> {
	public int compare(File f1, File f2) {
		if(f1.isDirectory() && !f2.isDirectory()) return -1;
		if(!f1.isDirectory() && f2.isDirectory()) return 1;
		return f1.getName().compareToIgnoreCase(f2.getName());
	}
}
