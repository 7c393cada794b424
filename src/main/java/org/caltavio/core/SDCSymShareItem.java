/*
 * Holds four string fields assigned by the constructor, with no checks.
 */
package org.caltavio.core;

public class SDCSymShareItem {
   
	public String id;
	public String name;
	public String dept;
	public String reg;
	
    public SDCSymShareItem(String id, String name, String dept, String reg) {
    	this.id = id;
    	this.name = name;
    	this.dept = dept;
    	this.reg = reg;
    }
}
