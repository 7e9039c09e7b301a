/*
 * Serializable record of three strings, a date, an address and a content text, kept as given with
 * no parsing or checks; the fields are public and also have getters and setters.
 */
package cn.evtalia.travelkm.db.entity;

import java.io.Serializable;

public class Transgress implements Serializable{

	/**
	 * Fixed at 1 so serialized instances still match this class after compatible changes; renaming
	 * or removing fields changes what can be read back.
	 */
	private static final long serialVersionUID = 1L;
	
	public String transgress_date;
	public String transgress_addr;
	public String transgress_content;
	public String getTransgress_date() {
		return transgress_date;
	}
	public void setTransgress_date(String transgress_date) {
		this.transgress_date = transgress_date;
	}
	public String getTransgress_addr() {
		return transgress_addr;
	}
	public void setTransgress_addr(String transgress_addr) {
		this.transgress_addr = transgress_addr;
	}
	public String getTransgress_content() {
		return transgress_content;
	}
	public void setTransgress_content(String transgress_content) {
		this.transgress_content = transgress_content;
	}

	
	
}
