package org.caltavio.chardet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The character set an HTML file declares in its head (meta charset or content-type).
 */
public class HtmlCharsetDetector {
	private static final Pattern META_CHARSET =
		Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns defaultCharset when the first 4 KB declare none.
	 */
	public String getCharset(File file, String defaultCharset) throws IOException {
		byte[] head = new byte[4096];
		int len;
		try (InputStream in = new FileInputStream(file)) {
			len = Math.max(in.read(head), 0);
		}
		Matcher m = META_CHARSET.matcher(new String(head, 0, len, StandardCharsets.ISO_8859_1));
		return m.find() ? m.group(1) : defaultCharset;
	}
}
