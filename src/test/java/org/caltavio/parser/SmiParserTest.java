/*
 * These tests check SmiParser on SAMI, SRT and SUB text, writing each as UTF-8 to a temporary
 * file. A loadSyncList method builds the timed entries first, and getContent(time) then returns
 * the text showing at that time.
 */
package org.caltavio.parser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmiParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call makes a new file under the rule's temporary folder, so names must be unique within
	 * one test.
	 */
	private SmiParser parser(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return new SmiParser(f.getPath(), "UTF-8");
	}

	@Test
	public void samiWithTwoLanguageClasses() throws Exception {
		SmiParser smi = parser("movie.smi", "<SAMI>\n<HEAD>\n<STYLE TYPE=\"text/css\">\n<!--\n"
			+ "P { margin-left:8pt; }\n"
			+ ".ENCC { Name:English; lang:en-US; SAMIType:CC; }\n"
			+ ".KRCC { Name:Korean; lang:ko-KR; SAMIType:CC; }\n-->\n</STYLE>\n</HEAD>\n<BODY>\n"
			+ "<SYNC Start=1000><P Class=ENCC>Hello<br>world\n"
			+ "<SYNC Start=1000><P Class=KRCC>Annyeong\n"
			+ "<SYNC Start=3000><P Class=ENCC>&nbsp;\n"
			+ "<SYNC Start=5000><P Class=ENCC>\nBye &amp; see you\n"
			+ "</BODY>\n</SAMI>\n");
		// The STYLE block holds a P rule and two dot classes, and only ENCC and KRCC are counted.
		assertEquals(2, smi.getClassCount());
		assertEquals("ko-KR", smi.getClass("KRCC").lang);
		// Loading ENCC keeps only its three syncs (1000, 3000, 5000) and skips KRCC's sync at
		// 1000. Before 1000 the text is empty, and "<br>" becomes a newline. "&nbsp;" becomes one
		// space, and after the last sync its text stays showing with the leading newline dropped.
		assertEquals(3, smi.loadSyncList("ENCC"));
		assertEquals("", smi.getContent(500));
		assertEquals("Hello\nworld", smi.getContent(1500));
		assertEquals(" ", smi.getContent(3500));
		assertEquals("Bye & see you", smi.getContent(9000));
		// Reloading with KRCC replaces the list. A time equal to a sync start, here 1000, already
		// shows that sync's text.
		assertEquals(1, smi.loadSyncList("KRCC"));
		assertEquals("Annyeong", smi.getContent(1000));
	}

	@Test
	public void lowercaseSamiAndEscapedEntities() throws Exception {
		SmiParser smi = parser("lower.smi", "<sami>\n<body>\n"
			+ "<sync start=1000><p class=ENCC>a &amp;lt;b&amp;gt;\n"
			+ "<sync start=2000><p class=ENCC>Bye\n</body>\n</sami>\n");
		// Lowercase tags parse like uppercase ones, and entities are decoded only once, so
		// "&amp;lt;" becomes "&lt;".
		assertEquals(2, smi.loadSyncList("ENCC"));
		assertEquals("a &lt;b&gt;", smi.getContent(1500));
		assertEquals("Bye", smi.getContent(2500));

		File oneLine = tmp.newFile("one.smi");
		Files.write(oneLine.toPath(), "x<BODY>hi</BODY>y\n".getBytes("UTF-8"));
		// readFile keeps the text from the start marker through the end marker, dropping the "x"
		// before and the "y" after.
		assertEquals("<BODY>hi</BODY>", SmiUtil.readFile(oneLine.getPath(), "UTF-8", "\n", "<BODY>", "</BODY>").toString());
	}

	@Test
	public void srt() throws Exception {
		SmiParser srt = parser("movie.srt", "1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\nthere\r\n\r\n"
			+ "2\r\n00:01:03,000 --> 00:01:04,000\r\nSecond\r\n");
		// Two cues give 4 entries, each with a start and an end: 1000, 2500, 63000 and 64000 ms.
		// So 2600 falls in the gap and gives "", and 63500 falls in the second cue.
		assertEquals(4, srt.loadSyncListSRT());
		assertEquals("Hello\nthere", srt.getContent(1500));
		assertEquals("", srt.getContent(2600));
		assertEquals("Second", srt.getContent(63500));
	}

	@Test
	public void sub() throws Exception {
		SmiParser sub = parser("movie.sub", "{25}{50}Hello|world\n{75}{100}\n{120}{150}Last\n");
		// getContent takes the same numbers as the braces: 30 falls in 25–50, where "|" becomes a
		// newline. 60 falls in the empty gap before 75, and 130 falls in 120–150.
		assertEquals(4, sub.loadSyncListSUB());
		assertEquals("Hello\nworld", sub.getContent(30));
		assertEquals("", sub.getContent(60));
		assertEquals("Last", sub.getContent(130));
	}
}
