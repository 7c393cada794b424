/*
 * Holds the timed cues of one subtitle file and finds the cue showing at a given time.
 * loadSyncList parses SAMI cues from the BODY section, filtered by class tag; the SRT and SUB
 * loaders add a text entry at each start time and an empty entry at each end time, so the text
 * clears. getSyncObject expects ascending start times and remembers its last hit, a position that
 * sortSyncList and every loader reset.
 */
package org.caltavio.parser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmiSyncList {

	/**
	 * Set by loadSyncList; while it is null, addSync refuses every line.
	 */
	String ctag = null;
	int lastIndex = 0;
	long lastCTime = 0L;

	ArrayList<SmiSyncObject> sync_objects = new ArrayList<SmiSyncObject>();

	public SmiSyncObject addSync(String s) {
		SmiSyncObject sso = null;
		if (ctag == null) {
			return null;
		}
		sso = new SmiSyncObject(s, ctag);
		if (sso.isReady()) {
			sync_objects.add(sso);
		} else {
			sso = null;
		}
		return sso;
	}

	public int countSync() {
		return sync_objects.size();
	}

	public SmiSyncObject getSync(int index) {
		return sync_objects.get(index);
	}

	public void sortSyncList() {
		// Collections.sort is stable, so when an SRT end entry and the next cue share a time the
		// empty entry stays first, and getSyncObject, which takes the last entry with that start,
		// shows the text.
		Collections.sort(sync_objects, new startCompare());
		resetCTime();
	}

	public void resetCTime() {
		lastIndex = 0;
		lastCTime = 0L;
	}

	public SmiSyncObject getSyncObject(long cutime) {
		int i;
		int st = 0;

		// lastIndex and lastCTime let a later time resume from the previous hit; an equal or
		// earlier time rescans from index 0.
		if (lastCTime < cutime) {
			st = lastIndex;
		}
		// Returns the last entry whose start is at or before cutime. With starts 1000, 3000, 5000
		// and cutime 3500, index 0 is passed since 3000 is not after 3500, and index 1 is returned
		// since 5000 is; below 1000, or on an empty list, the result is null.
		for (i = st; i < sync_objects.size(); i++) {
			SmiSyncObject s1 = sync_objects.get(i);
			if (s1.start > cutime) {
				break;
			}
			if (i + 1 == sync_objects.size()) {
				lastIndex = i;
				lastCTime = cutime;
				return s1;
			}
			SmiSyncObject s2 = sync_objects.get(i + 1);
			if (s2.start > cutime) {
				lastIndex = i;
				lastCTime = cutime;
				return s1;
			}
		}
		return null;
	}

	public int loadSyncList(String fp, String cs, String ctag) {
		StringBuffer sb;

		// get ctag
		this.ctag = ctag;

		sb = SmiUtil.readFile(fp, cs, "\n", "<BODY>", "</BODY>");
		if (sb != null) {
			if (sb.length() == 0) {
				sb = SmiUtil.readFile(fp, cs, "\n", "<body>", "</body>");
			}
		}
		if (sb != null) {
			if (sb.length() > 0) {
				String[] ss = sb.toString().split("\n");
				if (ss != null) {
					for (int i = 0; i < ss.length; i++) {
						// check <SYNC> tag
						if (ss[i].toUpperCase().startsWith("<SYNC")) {
							String ms = ss[i];
							// merge lines
							for (int j = i + 1; j < ss.length; j++) {
								if (ss[j].toUpperCase().startsWith("<SYNC") || ss[j].startsWith("</BODY>")
										|| ss[j].startsWith("</body>")) {
									break;
								}
								ms = ms + ss[j].trim();
								i++;
							}
							// add to list
							SmiSyncObject sso = addSync(ms);
							if (sso != null) {
								// html to text
								sso.cnvContentHTML2Text();
							}
						}
					}
				}
			}
		}
		resetCTime();
		return countSync();
	}


	//
	// SRT side
	//


	private boolean isSRTTimeLine(String str) {
		// Commas are removed so seconds and milliseconds read as one number. "01:02:03,456" gives
		// 3600000 + 120000 + 3456 = 3723456 ms, which needs three-digit milliseconds. A line with
		// a non-numeric field is not a time line.
		String[] st1 = str.split("-->");
		if(st1.length==2) {
			String[] st2 = st1[0].replace(",", "").trim().split(":");
			if (st2.length == 3) {
				String[] st3 = st1[1].replace(",", "").trim().split(":");
				if (st3.length == 3) {
					//
					//	have two time
					//

					try {
						// start time
						T1 = Long.parseLong(st2[0]) * 1000 * 60 * 60;	// hour
						T1 += Long.parseLong(st2[1]) * 1000 * 60;		// minute
						T1 += Long.parseLong(st2[2]);					// second and millisecond
						// end time
						T2 = Long.parseLong(st3[0]) * 1000 * 60 * 60;	// hour
						T2 += Long.parseLong(st3[1]) * 1000 * 60;		// minute
						T2 += Long.parseLong(st3[2]);					// second and millisecond
					} catch (NumberFormatException e) {
						return false;
					}
					// check video time
					if (T1 < T2) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * T1 and T2 are written by isSRTTimeLine and isSUBTimeLine, and TSTR by isSUBTimeLine, then
	 * read by the loader straight after a true result, so each check must be used before the next
	 * line is tested.
	 */
	long T1,T2;
	String TSTR;

	/**
	 * Joins the lines after a time line with newlines, stopping at a blank line, end of file or a
	 * read error; it returns null when no text line comes first.
	 */
	private String readSRTContent(BufferedReader br) {
		String rs = null;
		while(true) {
			try {
				String s = br.readLine();
				if(s==null) {
					return rs;
				}
				s = s.trim();
				if(s.equals("")) {
					return rs;
				}
				if(rs==null) {
					rs = s;
				} else {
					rs += "\n" + s;
				}
			} catch (Exception e) {
				return rs;
			}
		}
	}

	public int loadSyncListSRT(String fp, String cs) {
		InputStreamReader isr = SmiUtil.openInputStreamReader(fp, cs);

		if (isr != null) {
			try {
				BufferedReader br = new BufferedReader(isr);
				while(true) {
					String s = br.readLine();
					if(s==null) break;
					s = s.trim();

					if(isSRTTimeLine(s)) {
						String sbs = readSRTContent(br);
						SmiSyncObject sso1 = new SmiSyncObject(sbs, T1);
						SmiSyncObject sso2 = new SmiSyncObject("", T2);
						sync_objects.add(sso1);
						sync_objects.add(sso2);
					}
				}
				br.close();
			} catch(Exception e) {
			}
			try {
				isr.close();
			} catch(Exception e) {
			}
		}
		resetCTime();
		return countSync();
	}


	//
	// SUB side
	//


	private boolean isSUBTimeLine(String str) {
		int p1 = str.indexOf("{");
		if(p1>=0) {
			int p2 = str.indexOf("}", p1+1);
			if(p1<p2) {
				String st1 = str.substring(p1+1,p2);
				// Example: "{100}{250}Hello|World" gives T1 100, T2 250 and TSTR "Hello|World",
				// shown as two lines after the bar is replaced. A first value of 0 or below is
				// rejected, and a non-numeric value throws out to loadSyncListSUB, whose catch
				// ends the read keeping the cues gathered so far.
				T1 = Long.parseLong(st1);
				if(T1>0) {
					p1 = str.indexOf("{", p2+1);
					if(p1>0) {
						p2 = str.indexOf("}", p1+1);
						if(p1<p2) {
							String st2 = str.substring(p1+1,p2);
							T2 = Long.parseLong(st2);
							// check video time
							if (T1 < T2) {
								TSTR = str.substring(p2+1);
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public int loadSyncListSUB(String fp, String cs) {
		InputStreamReader isr = SmiUtil.openInputStreamReader(fp, cs);

		if (isr != null) {
			try {
				BufferedReader br = new BufferedReader(isr);
				while(true) {
					String s = br.readLine();
					if(s==null) break;
					s = s.trim();

					if(isSUBTimeLine(s)) {
						TSTR = TSTR.trim();
						if(TSTR.length()>0) {
							TSTR = TSTR.replace("|", "\n");
							SmiSyncObject sso1 = new SmiSyncObject(TSTR, T1);
							SmiSyncObject sso2 = new SmiSyncObject("", T2);
							sync_objects.add(sso1);
							sync_objects.add(sso2);
						}
					}
				}
				br.close();
			} catch(Exception e) {
			}
			try {
				isr.close();
			} catch(Exception e) {
			}
		}
		resetCTime();
		return countSync();
	}


	//
	// compare object for sorting
	//
	class startCompare implements Comparator<SmiSyncObject> {
		@Override
		public int compare(SmiSyncObject s1, SmiSyncObject s2) {
			if(s1.start > s2.start) return 1;
			if(s1.start < s2.start) return -1;
			return 0;
		}
	}

}
