/*
 * Holds a note text, an id and a list of CheLiangWeiFa records, and is itself an element of
 * CarNotification.illegalNotes, giving a three-level nesting.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

import java.util.List;

public class IllegalNote {
	public String note;
	/**
	 * Null until set, so an empty result and a missing list look different to callers.
	 */
	public List<CheLiangWeiFa> notes;
	public String overview; //描述
	public String illegalnote_id;
	
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public List<CheLiangWeiFa> getNotes() {
		return notes;
	}
	public void setNotes(List<CheLiangWeiFa> notes) {
		this.notes = notes;
	}
	public String getOverview() {
		return overview;
	}
	public void setOverview(String overview) {
		this.overview = overview;
	}
	public String getIllegalnote_id() {
		return illegalnote_id;
	}
	public void setIllegalnote_id(String illegalnote_id) {
		this.illegalnote_id = illegalnote_id;
	}
	
}
