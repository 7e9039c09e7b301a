/*
 * Holds one vehicle's notification data as plain strings plus a list of IllegalNote entries, each
 * of which in turn carries CheLiangWeiFa records. Every field is public and also has a getter and
 * setter, so code may read it either way. Nothing is validated or initialized, so each value is
 * null until it is set.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

import java.util.List;

/**
 * 车辆通知提醒 对应Entity
 * 
 */
public class CarNotification {

	public String carNo;
	public String insurancennote;
	public String vetnote;
	public String vetnote_id;
	public String insurancenote_id;
	public String vetnote1_id;
	public String illegalnote;
	public String vetnote1;

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	/**
	 * Accessor names copy the field spelling exactly, including the doubled n.
	 */
	public String getInsurancennote() {
		return insurancennote;
	}

	public void setInsurancennote(String insurancennote) {
		this.insurancennote = insurancennote;
	}

	public String getVetnote() {
		return vetnote;
	}

	public void setVetnote(String vetnote) {
		this.vetnote = vetnote;
	}

	/**
	 * Null until setIllegalNotes is called or the field is assigned; no empty list is created
	 * here, so callers must check before iterating.
	 */
	public List<IllegalNote> illegalNotes;

	public List<IllegalNote> getIllegalNotes() {
		return illegalNotes;
	}

	public void setIllegalNotes(List<IllegalNote> illegalNotes) {
		this.illegalNotes = illegalNotes;
	}

	public String getVetnote_id() {
		return vetnote_id;
	}

	public void setVetnote_id(String vetnote_id) {
		this.vetnote_id = vetnote_id;
	}

	public String getInsurancenote_id() {
		return insurancenote_id;
	}

	public void setInsurancenote_id(String insurancenote_id) {
		this.insurancenote_id = insurancenote_id;
	}

	public String getIllegalnote() {
		return illegalnote;
	}

	public void setIllegalnote(String illegalnote) {
		this.illegalnote = illegalnote;
	}

	public String getVetnote1_id() {
		return vetnote1_id;
	}

	public void setVetnote1_id(String vetnote1_id) {
		this.vetnote1_id = vetnote1_id;
	}

	public String getVetnote1() {
		return vetnote1;
	}

	public void setVetnote1(String vetnote1) {
		this.vetnote1 = vetnote1;
	}

}
