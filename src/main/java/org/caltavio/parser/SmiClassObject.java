/*
 * Parses one single-line style rule into a class tag plus name, language and type values; isReady
 * reports whether all four were found, and SmiClassList keeps the object only then.
 */
package org.caltavio.parser;

public class SmiClassObject {
	public String ctag;
	public String name;
	public String lang;
	public String type;

	public SmiClassObject() {
		ctag = null;
		name = null;
		lang = null;
		type = null;
	}

	public SmiClassObject(String ctag, String name, String lang, String type) {
		this.ctag = ctag;
		this.name = name;
		this.lang = lang;
		this.type = type;
	}

	public SmiClassObject(String s) {
		this();

		if (s.startsWith(".")) {
			// Example: ".KRCC { Name: Korean; lang: ko-KR; SAMIType: CC; }" gives ctag "KRCC" and
			// body pieces for the three keys plus "}"; a rule split over lines never completes,
			// since each line is parsed alone.
			String[] s_tag = s.split("\\{");
			if (s_tag != null) {
				if (s_tag.length >= 2) {
					String tag = s_tag[0].trim();
					ctag = tag.substring(1);

					String[] s_value = s_tag[1].trim().split(";");
					if (s_value != null) {
						if (s_value.length >= 3) {
							// class data
							for (int i = 0; i < s_value.length; i++) {
								String[] token = s_value[i].trim().split(":");
								if (token != null) {
									if (token.length >= 2) {
										// Keys are lowercased, so SAMIType matches; the value is
										// the text between the first and second colon, with single
										// quotes removed.
										String t = token[0].trim().toLowerCase();
										if (t.equals("name")) {
											name = token[1].trim().replace("'", "");
											continue;
										}
										if (t.equals("lang")) {
											lang = token[1].trim().replace("'", "");
											continue;
										}
										if (t.equals("samitype")) {
											type = token[1].trim().replace("'", "");
											continue;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public boolean isReady() {
		return (ctag != null && name != null && lang != null && type != null);
	}

}
