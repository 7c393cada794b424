/*
 * Collects the subtitle classes declared in a file's style block. loadClassList reads the STYLE
 * section and passes each line to addClass, which parses it as a SmiClassObject and keeps it only
 * when all four fields were found. Lookups by tag scan in insertion order and return the first
 * match.
 */
package org.caltavio.parser;

import java.util.ArrayList;

public class SmiClassList {
	ArrayList<SmiClassObject> class_objects = new ArrayList<SmiClassObject>();

	public SmiClassObject addClass(String s) {
		SmiClassObject sco = new SmiClassObject(s);
		if (sco.isReady()) {
			class_objects.add(sco);
		} else {
			sco = null;
		}
		return sco;
	}

	public int countClass() {
		return class_objects.size();
	}

	public SmiClassObject getClass(int index) {
		return class_objects.get(index);
	}

	public SmiClassObject getClass(String tag) {
		int c = countClass();
		for (int i = 0; i < c; i++) {
			SmiClassObject sco = class_objects.get(i);
			if (sco.ctag != null) {
				if (sco.ctag.equals(tag)) {
					return sco;
				}
			}
		}
		return null;
	}

	public int getClassIndex(String tag) {
		int c = countClass();
		for (int i = 0; i < c; i++) {
			SmiClassObject sco = class_objects.get(i);
			if (sco.ctag != null) {
				if (sco.ctag.equals(tag)) {
					return i;
				}
			}
		}
		return -1;
	}

	public int loadClassList(String fp, String cs) {
		StringBuffer sb;

		// An empty buffer means the file opened but held no uppercase section, so only then is the
		// lowercase tag tried; null means the file could not be opened.
		sb = SmiUtil.readFile(fp, cs, "\n", "<STYLE", "</STYLE>");
		if (sb != null) {
			if (sb.length() == 0) {
				sb = SmiUtil.readFile(fp, cs, "\n", "<style", "</style>");
			}
		}
		if (sb != null) {
			if (sb.length() > 0) {
				String[] ss = sb.toString().split("\n");
				if (ss != null) {
					for (int i = 0; i < ss.length; i++) {
						addClass(ss[i]);
					}
				}
			}
		}
		return countClass();
	}

}
