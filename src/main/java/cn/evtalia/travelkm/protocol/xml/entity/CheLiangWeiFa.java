/*
 * Carries one record of vehicle details as public string fields with matching getters and setters;
 * IllegalNote keeps a list of these. Dates and other values stay raw strings, so no format is
 * checked or parsed here, and every field is null until set.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

public class CheLiangWeiFa {
	public String car_no;
	public String illegalnote_id;
	public String sys_date;
	
	public String illegal_reason;
	public String illegal_address;
	/**
	 * Stored as given, so comparing or sorting these dates needs parsing by the caller; string
	 * order matches time order only for fixed-width formats.
	 */
	public String illegal_date;
	public String car_type;
	
	public String getCar_no() {
		return car_no;
	}
	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}
	public String getIllegalnote_id() {
		return illegalnote_id;
	}
	public void setIllegalnote_id(String illegalnote_id) {
		this.illegalnote_id = illegalnote_id;
	}
	public String getSys_date() {
		return sys_date;
	}
	public void setSys_date(String sys_date) {
		this.sys_date = sys_date;
	}
	public String getIllegal_reason() {
		return illegal_reason;
	}
	public void setIllegal_reason(String illegal_reason) {
		this.illegal_reason = illegal_reason;
	}
	public String getIllegal_address() {
		return illegal_address;
	}
	public void setIllegal_address(String illegal_address) {
		this.illegal_address = illegal_address;
	}
	public String getIllegal_date() {
		return illegal_date;
	}
	public void setIllegal_date(String illegal_date) {
		this.illegal_date = illegal_date;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	
}
