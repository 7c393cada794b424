/*
 * Holds five string fields that the constructor sets once, with no logic or validation.
 */
package org.caltavio.core;

public class SDCShareItem {
   
	public String id;
	public String name;
	public String dept;
	public String r;
	public String w;
	
    public SDCShareItem(String id, String name, String dept, String r, String w) {
    	this.id = id;
    	this.name = name;
    	this.dept = dept;
    	this.r = r;
    	this.w = w;
    }
}
