package org.caltavio.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Guesses a text file's character set from its bytes.
 */
public class CharsetDetector {
	/**
	 * Null when the content gives no answer.
	 */
	public String detectCharset(String path) throws IOException {
		return UniversalDetector.detectCharset(new File(path));
	}

	public String getDefaultCharsetName() {
		return Charset.defaultCharset().name();
	}
}
