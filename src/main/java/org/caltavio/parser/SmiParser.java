/*
 * Front end over one subtitle file, holding its class list and its cue list. The constructor reads
 * the style classes at once, but the cue list stays null until one of the three load methods runs,
 * so getSync, sortSyncList and getContent need a load first. Each load builds a fresh SmiSyncList,
 * so cues from an earlier load never mix in.
 */
package org.caltavio.parser;

public class SmiParser {
	// type of subtitle
	public boolean isSmi = false;
	public boolean isSrt = false;
	public boolean isSub = false;

	private String sVersion = "1.0";
	private String filePath = null;
	private String charSet = "";
	private SmiClassList scl = null;
	private SmiSyncList ssl = null;
	private int classCount = 0;
	private int syncCount = 0;

	public SmiParser(String fp, String cs) {

		filePath = fp;
		charSet = cs;

		scl = new SmiClassList();
		classCount = scl.loadClassList(fp, cs);
	}

	public int getClassCount() {
		return classCount;
	}

	public SmiClassObject getClass(int index) {
		return scl.getClass(index);
	}

	public SmiClassObject getClass(String ctag) {
		return scl.getClass(ctag);
	}

	public int getClassIndex(String ctag) {
		return scl.getClassIndex(ctag);
	}

	public SmiClassList getSmiClassList() {
		return scl;
	}

	/**
	 * ctag must equal a class tag from the style block, such as getClass(0).ctag; cues of other
	 * classes are dropped.
	 */
	public int loadSyncList(String ctag) {
		ssl = new SmiSyncList();
		syncCount = ssl.loadSyncList(filePath, charSet, ctag);
		return syncCount;
	}

	public int loadSyncListSRT() {
		ssl = new SmiSyncList();
		syncCount = ssl.loadSyncListSRT(filePath, charSet);
		return syncCount;
	}

	public int loadSyncListSUB() {
		ssl = new SmiSyncList();
		syncCount = ssl.loadSyncListSUB(filePath, charSet);
		return syncCount;
	}

	public int getSyncCount() {
		return syncCount;
	}

	public SmiSyncObject getSync(int index) {
		return ssl.getSync(index);
	}

	public SmiSyncList getSmiSyncList() {
		return ssl;
	}

	public void sortSyncList() {
		ssl.sortSyncList();
	}

	/**
	 * SAMI cues keep their text in content, SRT and SUB cues in szcontent; when no cue covers
	 * cutime, or the cue has neither, the result is an empty string.
	 */
	public String getContent(long cutime) {
		SmiSyncObject sso = ssl.getSyncObject(cutime);
		if (sso == null) {
			return "";
		} else {
			if (sso.content != null) {
				return sso.content.toString();
			} else if (sso.szcontent != null) {
				return sso.szcontent;
			} else {
				return "";
			}
		}
	}

	public String getVersion() {
		return sVersion;
	}

}
