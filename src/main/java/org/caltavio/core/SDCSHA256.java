package org.caltavio.core;

/**
 * SHA-256 of a string's UTF-8 bytes, as lower-case hex.
 */
public class SDCSHA256 {
	public static String getSHA256(String s) {
		return SDCDigest.hex("SHA-256", s);
	}
}
