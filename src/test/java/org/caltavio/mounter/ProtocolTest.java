package org.caltavio.mounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.caltavio.cloud.MountService;
import org.caltavio.pcclient.PcClient;
import org.caltavio.pcclient.PcClient.Reply;
import org.junit.Test;

/** The PC's file commands, over real sockets, against MountService started as the app starts it. */
public class ProtocolTest extends AppTest {
	/**
	 * Writes Docs/a.txt ("hello world", 11 bytes) before launching, so every test starts with one
	 * folder holding one file, then returns a client from the base test's pc helper for the given
	 * command set.
	 */
	private PcClient mounted(char style) throws Exception {
		new File(storage, "Docs").mkdir();
		Files.write(new File(storage, "Docs/a.txt").toPath(), "hello world".getBytes());
		tapMount(launch());
		return pc(style);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void windowsStyleCommands() throws Exception {
		try (PcClient pc = mounted('W')) {
			// run turns every "/" of the listing into a space, and the regex keeps only the first
			// two fields, so a listing such as "Docs 1 ..." reduces to "Docs 1".
			assertEquals("Docs 1", pc.run(new String[] {"list", "/"}).replaceAll("^(\\S+ \\S+).*", "$1"));
			// PcClient.get reads field 3 of this same command 23 reply as the file size; here only
			// field 0 is checked.
			assertEquals("0", pc.request(23, 0, "/Docs/a.txt").text().split("/")[0]);
			assertEquals("hello world", new String(pc.get("/Docs/a.txt")));

			// Writing 3 bytes at offset 0 replaces them in place and returns the count written, so
			// the 11-byte file becomes "HELlo world" rather than being cut short.
			assertEquals(3, pc.put("/Docs/a.txt", "HEL".getBytes(), 0).result);
			assertEquals("HELlo world", read(new File(storage, "Docs/a.txt")));
			pc.put("/Docs/b.txt", "new".getBytes(), 0);
			assertEquals("new", read(new File(storage, "Docs/b.txt")));

			assertEquals(1, pc.request(25, 0, "/Docs/sub").result);
			assertTrue(new File(storage, "Docs/sub").isDirectory());
			// The link inside sub points outside storage, and removing sub must delete the link
			// without emptying the folder it points to, so keep.txt survives.
			File outside = tmp.newFolder("outside");
			new File(outside, "keep.txt").createNewFile();
			Files.createSymbolicLink(new File(storage, "Docs/sub/link").toPath(), outside.toPath());
			assertEquals(1, pc.request(30, 0, "/Docs/sub").result);
			assertFalse(new File(storage, "Docs/sub").exists());
			assertTrue(new File(outside, "keep.txt").exists());

			// The move text is source, target and a replace flag joined by "\r": flag 0 onto an
			// existing target fails with -183, and flag 1 overwrites it.
			assertEquals(-183, pc.request(27, 0, "/Docs/b.txt\r/Docs/a.txt\r0").error);
			assertEquals(1, pc.request(27, 0, "/Docs/b.txt\r/Docs/a.txt\r1").result);
			assertEquals("new", read(new File(storage, "Docs/a.txt")));
			assertEquals(1, pc.request(27, 0, "/Docs/a.txt\r/c.txt\r0").result);
			assertTrue(new File(storage, "c.txt").exists());

			// The last field is read as seconds: 1000000 becomes a modification time of 1000000000
			// ms.
			assertEquals(1, pc.request(28, 0, "/c.txt\r0\r1000000").result);
			assertEquals(1000000000L, new File(storage, "c.txt").lastModified());
			// Truncating "new" to length 1 leaves "n".
			assertEquals(1, pc.request(31, 0, "/c.txt/1").result);
			assertEquals("n", read(new File(storage, "c.txt")));
			assertEquals(1, pc.request(29, 0, "/c.txt").result);
			assertFalse(new File(storage, "c.txt").exists());
		}
	}

	@Test
	public void windowsStyleErrors() throws Exception {
		try (PcClient pc = mounted('W')) {
			assertEquals(-2, pc.request(23, 0, "/missing.txt").error);
			assertEquals(-2, pc.request(24, 0, "/missing.txt/1/10/0").error);
			assertEquals(-183, pc.request(25, 0, "/Docs").error);
			assertEquals(-183, pc.request(20, 1, "/Docs/a.txt").error);
			assertEquals(-2, pc.request(29, 0, "/missing.txt").error);
			// A path that climbs out of storage with ".." gets the same -2 as a missing file.
			assertEquals(-2, pc.request(23, 0, "/Docs/../../etc/hostname").error);
		}
	}

	@Test
	public void appleStyleCommandsAtTheSlowestBooster() throws Exception {
		// Sets the static MountService field before mounting, so the handshake and every command
		// below run with value 0.
		MountService.speedBoosterValue = 0;
		try (PcClient pc = mounted('I')) {
			// mount has already parsed field 2 of this version text as the notification port.
			assertTrue(pc.version.endsWith("/B1X"));
			assertTrue(pc.request(1, 0, "/Docs").text().startsWith("a.txt/0/"));
			assertEquals("hello world", new String(pc.get("/Docs/a.txt")));
			Reply written = pc.put("/Docs/n.txt", "data".getBytes(), 0);
			assertEquals(4, written.result);
			assertTrue(written.text().startsWith("n.txt/0/"));
			assertEquals("data", read(new File(storage, "Docs/n.txt")));

			assertEquals(0, pc.request(13, 0, "/Docs/sub").result);
			assertEquals(0, pc.request(10, 0, "/Docs/n.txt\r/Docs/sub/m.txt").result);
			assertTrue(new File(storage, "Docs/sub/m.txt").exists());
			// Command 11 on a file is refused with -1, and on the emptied folder it succeeds.
			assertEquals(-1, pc.request(11, 0, "/Docs/sub/m.txt").result);
			assertEquals(0, pc.request(12, 0, "/Docs/sub/m.txt").result);
			assertEquals(0, pc.request(11, 0, "/Docs/sub").result);
			assertFalse(new File(storage, "Docs/sub").exists());
			// Opening the existing a.txt with flag bits 0x200 and 0x800 set is refused with -1.
			assertEquals(-1, pc.request(5, 0, "/Docs/a.txt/" + (0x200 | 0x800)).result);
			assertTrue(pc.request(17, 0, "/").text().startsWith("NSFileSystemSize/" + storage.getTotalSpace() + "/"));
			// A listing of a missing folder gets no reply at all, so request returns null once the
			// client's 3-second read timeout expires.
			assertNull(pc.request(1, 0, "/missing"));
		}
	}

	@Test
	public void aHeaderInTwoSegmentsIsReadWhole() throws Exception {
		tapMount(launch());
		try (Socket pc = new Socket("127.0.0.1", MountService.instance.listeningPort)) {
			// 17 bytes: a 16-byte little-endian header (cmd 18, result 0, length 1, error 0)
			// followed by the one data byte 'W'.
			byte[] versionInfo = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0)
				.putShort((short) 18).putInt(0).putInt(1).putInt(0).put((byte) 'W').array();
			// Sends the first 8 bytes, pauses 300 ms, then sends the other 9. A reply with result
			// 1 at offset 4 shows the service waited for the whole header.
			pc.getOutputStream().write(versionInfo, 0, 8);
			Thread.sleep(300);
			pc.getOutputStream().write(versionInfo, 8, 9);
			pc.setSoTimeout(3000);
			byte[] header = new byte[16];
			new DataInputStream(pc.getInputStream()).readFully(header);
			assertEquals(1, ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
		}
	}

	@Test
	public void changesInAListedFolderReachThePc() throws Exception {
		try (PcClient pc = mounted('W')) {
			// Listing a folder (command 22) is what makes the service report later changes in it
			// on the notification port.
			pc.request(22, 0, "/Docs");
			Files.write(new File(storage, "Docs/new.txt").toPath(), "x".getBytes());
			String changes = pc.nextChange(5000);
			assertTrue(changes, changes.contains("new.txt/256"));
		}
	}
}
