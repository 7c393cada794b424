package org.caltavio.core;

import java.util.Comparator;

/**
 * File names in alphabetical order, case ignored.
 */
public class SDCFNameSort implements Comparator<String> {
	public int compare(String s1, String s2) {
		return s1.compareToIgnoreCase(s2);
	}
}
