package org.caltavio.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes, as lower-case hex.
 */
public class SDCMD5 {
	public static String getMD5(String s) {
		return SDCDigest.hex("MD5", s);
	}
}

/**
 * Shared by SDCMD5 and SDCSHA256.
 */
class SDCDigest {
	static String hex(String algorithm, String s) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
