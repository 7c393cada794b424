/*
 * Represents one cue: a start time plus text. The SAMI constructor walks the pieces of a SYNC line
 * in order, taking first the start time, then the class match, then everything after as content,
 * while the plain-text constructor stores text and marks the class as already checked. isReady
 * drops any cue missing one of these.
 */
package org.caltavio.parser;

public class SmiSyncObject {
	boolean chkclass = false;
	long start = -1L;
	StringBuffer content = null;

	String szcontent = null;

	public SmiSyncObject(String s, long cutime) {
		szcontent = s;
		start = cutime;
		chkclass = true; // for pass-checking
	}

	public SmiSyncObject(String s, String ctag) {
		// check <SYNC> tag
		if (s.toUpperCase().startsWith("<SYNC")) {
			// Example: "<SYNC Start=1000><P Class=KRCC>Hello<br>World" splits into "<SYNC
			// Start=1000", "<P Class=KRCC", "Hello<br" and "World"; start becomes 1000, the class
			// matches KRCC, and content becomes "Hello<br>World" because a piece ending in an open
			// tag gets its ">" back.
			String[] s_tag = s.split(">");
			if (s_tag != null) {
				// parser properties
				for (int i = 0; i < s_tag.length; i++) {
					if (start < 0) {
						if (setStart(s_tag[i])) {
							continue;
						}
					} else if (chkclass == false) {
						if (chkClass(s_tag[i], ctag)) {
							chkclass = true;
						}
					} else {
						// make content
						if (content == null) {
							content = new StringBuffer();
						}
						// check tag in contents
						int p1 = s_tag[i].lastIndexOf("<");
						if (p1 >= 0) {
							int p2 = s_tag[i].lastIndexOf(">");
							if (p2 < p1) {
								content.append(s_tag[i] + ">");
								continue;
							}
						}
						// append content
						content.append(s_tag[i]);
					}
				}
			}
		}
	}

	public void cnvContentHTML2Text() {
		if (content != null) {
			// Tags are stripped before entity decoding, so "&lt;b&gt;" survives as the text "<b>".
			String s = SmiUtil.HTML2Text(content.toString().trim().replace("<br>", "\n").replace("<BR>", "\n")
					.replaceAll("\\<.*?>", ""));
			this.content = new StringBuffer();
			this.content.append(s);
		} else if (szcontent != null) {
			szcontent = szcontent.replace("<br>", "\n").replace("<BR>", "\n");
			szcontent = szcontent.replaceAll("\\<.*?>", "");
			szcontent = SmiUtil.HTML2Text(szcontent);
		}
	}

	private boolean setStart(String s) {
		// check tag
		if (s.toUpperCase().startsWith("<SYNC")) {
			// check start tag
			if (s.toLowerCase().indexOf("start") > 0) {
				// Only the text after the first "=" is parsed, so with an extra attribute such as
				// "Start=1000 End=2000" parsing fails, start returns to -1 and the cue is dropped.
				String[] s_tag = s.split("=");
				if (s_tag != null) {
					if (s_tag.length >= 2) {
						String tag = s_tag[1].trim();
						int p = tag.indexOf(">");
						if (p >= 0) {
							tag = tag.substring(0, p);
						}
						try {
							start = Long.parseLong(tag);
						} catch (Exception e) {
							start = -1;
						}
					}
				}
			}
		}
		return start >= 0;
	}

	private boolean chkClass(String s, String ctag) {
		// check class tag
		if (s.toLowerCase().indexOf("class") > 0) {
			// The value must equal ctag exactly after trimming, so a quoted class value does not
			// match.
			String[] s_tag = s.split("=");
			if (s_tag != null) {
				if (s_tag.length >= 2) {
					String tag = s_tag[1].trim();
					int p = tag.indexOf(">");
					if (p >= 0) {
						tag = tag.substring(0, p);
					}
					if (ctag.equals(tag)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isReady() {
		return (chkclass == true && start >= 0 && (content != null || szcontent != null));
	}
}
