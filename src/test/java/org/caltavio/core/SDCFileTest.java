/*
 * Checks SDCFile.getFileList on a temporary folder by joining its result into one string of names,
 * with a slash after each folder.
 */
package org.caltavio.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDCFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String names(ArrayList<SDCFileItem> list) {
		StringBuilder sb = new StringBuilder();
		for (SDCFileItem item : list)
			sb.append(item.fileName()).append(item.isDir() ? "/ " : " ");
		return sb.toString().trim();
	}

	@Test
	public void listsFoldersFirstThenFilesByNameAndHidesDotFiles() throws Exception {
		File dir = tmp.getRoot();
		for (String f : new String[] {"b.txt", "A.txt", ".hidden", "c.txt"})
			new File(dir, f).createNewFile();
		new File(dir, "zeta").mkdir();
		new File(dir, "Alpha").mkdir();

		// Folders come first and each group sorts ignoring case, so Alpha precedes zeta and A.txt
		// precedes b.txt; the true flag adds .hidden, which sorts before A.txt.
		assertEquals("Alpha/ zeta/ A.txt b.txt c.txt", names(SDCFile.getFileList(dir.getPath(), false)));
		assertEquals("Alpha/ zeta/ .hidden A.txt b.txt c.txt", names(SDCFile.getFileList(dir.getPath(), true)));
	}
}
