/*
 * File helpers shared by the parsers: opening readers and writers with an optional charset,
 * reading a whole file or only its first tagged section as trimmed lines, writing text, and
 * decoding a few HTML entities. Open failures come back as null and read errors end reading
 * quietly, so callers test for null instead of catching exceptions.
 */
package org.caltavio.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SmiUtil {
	public static InputStreamReader openInputStreamReader(String filepath) {
		return openInputStreamReader(filepath, "");
	}
	public static InputStreamReader openInputStreamReader(String filepath, String charset) {
		InputStreamReader isr = null;
		try{
			// A null or empty charset uses the platform default; an unsupported name throws
			// UnsupportedEncodingException, an IOException, so the reader falls back to the
			// default on the same stream. A file that cannot be opened returns null.
			if(charset == null) {
				charset = "";
			}
			if(charset.length()==0) {
				isr = new InputStreamReader(new FileInputStream(filepath));
			} else {
				FileInputStream fis = new FileInputStream(filepath);
				try {
					isr = new InputStreamReader(fis,charset);
				} catch(IOException e) {
					isr = new InputStreamReader(fis);
				}
			}
		}catch(IOException e){
		}
		return isr;
	}
	public static OutputStreamWriter openOutputStreamWriter(String filepath, String charset, boolean append) {
		OutputStreamWriter osw = null;
		try{
			// Same charset rules as the reader; append adds to an existing file instead of
			// truncating it.
			if(charset == null || charset.length() == 0) {
				osw = new OutputStreamWriter(new FileOutputStream(filepath, append));
			} else {
				FileOutputStream fos = new FileOutputStream(filepath, append);
				try {
					osw = new OutputStreamWriter(fos,charset);
				} catch(Exception e) {
					osw = new OutputStreamWriter(fos);
				}
			}
		}catch(IOException e){
		}
		return osw;
	}
	public static OutputStreamWriter openOutputStreamWriter(String filepath, String charset) {
		return openOutputStreamWriter(filepath, charset, false);
	}
	public static OutputStreamWriter openOutputStreamWriter(String filepath, boolean append) {
		return openOutputStreamWriter(filepath, null, append);
	}
	public static OutputStreamWriter openOutputStreamWriter(String filepath) {
		return openOutputStreamWriter(filepath, null, false);
	}
	public static StringBuffer readFile(String filename, String charset, String sep) {
		StringBuffer sb = null;
		InputStreamReader isr = SmiUtil.openInputStreamReader(filename, charset);
		if(isr!=null) {
			try{
				// Lines are trimmed and joined with sep, or run together when sep is null; an
				// empty file gives an empty buffer, and null means only that the file could not be
				// opened.
				sb = new StringBuffer();
				boolean b = false;
				BufferedReader br = new BufferedReader(isr);
				while(true) {
					String s = br.readLine();
					if(s==null) break;
					s = s.trim();
					if(b==false) {
						//
						//	first line append
						//
						sb.append(s);
						b = true;
					} else {
						//
						//	second or more lines append
						//
						if(sep!=null) {
							sb.append(sep);
						}
						sb.append(s);
					}
				}
				br.close();
			}catch(Exception e){
			}
			try{
				isr.close();
			}catch(Exception e2){
			}
		}
		return sb;
	}
	public static StringBuffer readFile(String filename, String charset) {
		return readFile(filename,charset,null);
	}
	public static StringBuffer readFile(String filename, String charset, String sep, String from, String end) {
		StringBuffer sb = null;
		InputStreamReader isr = SmiUtil.openInputStreamReader(filename, charset);
		if(isr!=null) {
			try{
				// Returns the first section from the from tag through the end tag, both tags
				// included, dropping text before from on its line and after end on its line. A
				// file without the from tag gives an empty buffer, which is why callers retry with
				// a lowercase tag.
				sb = new StringBuffer();
				boolean b = false;
				BufferedReader br = new BufferedReader(isr);
				while(true) {
					String s = br.readLine();
					if(s==null) {
						br.close();
						break;
					}
					s = s.trim();
					if(b==false) {
						//
						//	find from-tag
						//
						int p1 = s.indexOf(from);
						if(p1>=0) {
							b = true;
							String s1 = s.substring(p1);
							int p2 = s1.indexOf(end);
							if(p2>=0) {
								s1 = s1.substring(0, p2 + end.length());
								b = false; // for find next
							}
							if(sep!=null && sb.length()>0) {
								sb.append(sep);
							}
							sb.append(s1);
							// When the end tag was on the same line, b is false, so control falls
							// to the close below and only this section is returned; with no end
							// tag on any later line, the loop reads to end of file.
							if(b) continue; // for find end-tag
						} else {
							continue;
						}
					} else {
						//
						//	find end-tag
						//
						int p2 = s.indexOf(end);
						if(p2<0) {
							//
							//	append line
							//
							if(sep!=null && sb.length()>0) {
								sb.append(sep);
							}
							sb.append(s);
							continue;
						} else {
							//
							//	get last line
							//
							String s2 = s.substring(0, p2 + end.length());
							if(sep!=null && sb.length()>0) {
								sb.append(sep);
							}
							sb.append(s2);
						}
					}
					br.close();
					break;
				}
			}catch(Exception e){
			}
			try{
				isr.close();
			}catch(Exception e2){
			}
		}
		return sb;
	}
	public static boolean writeFile(String filepath, String data, String charset, boolean append) {
		OutputStreamWriter osw = openOutputStreamWriter(filepath, charset, append);
		if(osw!=null) {
			// Try-with-resources closes osw; a failure in the write or the close lands in the
			// catch, so the method returns false.
			try(osw){
				osw.write(data);
				return true;
			}catch(IOException e){
			}
		}
		return false;
	}
	public static boolean writeFile(String filepath, String data, String charset) {
		return writeFile(filepath, data, charset, false);
	}
	public static boolean appendFile(String filepath, String data, String charset) {
		return writeFile(filepath, data, charset, true);
	}

	public static String HTML2Text(String str) {
		String s = str;
		s = s.replace("&lt;", "<");
		s = s.replace("&gt;", ">");
		s = s.replace("&nbsp;", " ");
		s = s.replace("&quot;", "\"");
		s = s.replace("&apos;", "'");
		s = s.replace("&#39;", "'");
		// &amp; is decoded last so "&amp;lt;" yields "&lt;" rather than "<".
		s = s.replace("&amp;", "&");

		return s;
	}

}
