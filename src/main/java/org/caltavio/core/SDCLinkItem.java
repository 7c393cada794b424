/*
 * Holds one link record: eleven string fields plus a selection flag that always starts false.
 */
package org.caltavio.core;

public class SDCLinkItem {
	public String code;
	public String icode;
	public String rootname;
	public String kind;
	public String path;
	public String expire;
	public String pw;
	public String memo;
	public String vc;
	public String removed;
	public String expired;
	public boolean selected;
	
	/**
	 * Arguments are assigned to fields in declaration order, so swapping two string arguments
	 * still compiles but fills the wrong fields.
	 */
	public SDCLinkItem(
	        String cd,
	        String ic,
	        String rn,
	        String kd,
			String pt,
			String ep,
			String pw,
			String me,
			String vc,
			String rm,
			String ex
		) {
	    code = cd;
	    icode = ic;
	    rootname = rn;
	    kind = kd;
		path = pt;
		expire = ep;
		this.pw = pw;
		memo = me;
		this.vc = vc;
		removed = rm;
		expired = ex;
		selected = false;
	}
}
