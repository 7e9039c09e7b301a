/*
 * Groups a driver's notification data as private strings reached through getters and setters. The
 * fields fall into three sets: ids ending in _id; ids ending in 1_id with their matching texts
 * ending in 1; and the driver, excardnote and pytestnote texts. Only that last set is filled by
 * the three-argument constructor. Nothing is checked or defaulted, so any field not set stays
 * null.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

/**
 * 驾驶证的通知
 * 
 * 对应 Entity
 * 
 */
public class DriverNotification {
	
	/**
	 * Declared apart from the other fields but handled the same way: a plain value that the code
	 * does not tie to cardvetnote1 or to the ids.
	 */
	private String cardvetnote;
	public String getCardvetnote() {
		return cardvetnote;
	}
	public void setCardvetnote(String cardvetnote) {
		this.cardvetnote = cardvetnote;
	}

	private String cardvetnote_id;// 驾驶证年审通知ID
	private String excardnote_id;// 驾驶证附三考试通知ID
	private String pytestnote_id;// 驾驶证培训教育通知ID
	
	private String cardvetnote1_id;// 驾驶证年审通知ID
	private String excardnote1_id;// 驾驶证附三考试通知ID
	private String pytestnote1_id;// 驾驶证培训教育通知ID
	
	private String cardvetnote1;// 驾驶证年审的提示:未年审提示.
	private String excardnote1;// 驾驶证附三考试提示：没有附三。
	private String pytestnote1;// 驾驶证培训教育提示：未通过培训。

	/**
	 * 驾开证附三考试通知，存在 通知信息
	 */
	private String driver;
	private String excardnote;
	private String pytestnote;

	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public DriverNotification() {
		super();
	}

	/**
	 * Sets only the three texts given, in that order; all id and 1-suffixed fields stay null, so a
	 * caller needing them must still call their setters.
	 */
	public DriverNotification(String driver, String excardnote, String pytestnote) {
		super();
		this.driver = driver;
		this.excardnote = excardnote;
		this.pytestnote = pytestnote;
	}


	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getExcardnote() {
		return excardnote;
	}

	public void setExcardnote(String excardnote) {
		this.excardnote = excardnote;
	}

	public String getPytestnote() {
		return pytestnote;
	}

	public void setPytestnote(String pytestnote) {
		this.pytestnote = pytestnote;
	}
	
	/************************************ ID ******************************************/
	public String getCardvetnote_id() {
		return cardvetnote_id;
	}

	public void setCardvetnote_id(String cardvetnote_id) {
		this.cardvetnote_id = cardvetnote_id;
	}

	public String getExcardnote_id() {
		return excardnote_id;
	}

	public String getExcardnote1_id() {
		return excardnote1_id;
	}

	public void setExcardnote1_id(String excardnote1_id) {
		this.excardnote1_id = excardnote1_id;
	}

	public String getPytestnote1_id() {
		return pytestnote1_id;
	}

	public void setPytestnote1_id(String pytestnote1_id) {
		this.pytestnote1_id = pytestnote1_id;
	}

	public String getCardvetnote1_id() {
		return cardvetnote1_id;
	}

	public void setCardvetnote1_id(String cardvetnote1_id) {
		this.cardvetnote1_id = cardvetnote1_id;
	}

	/**
	 * This setter sits apart from its getter but works on the same excardnote_id field.
	 */
	public void setExcardnote_id(String excardnote_id) {
		this.excardnote_id = excardnote_id;
	}

	public String getPytestnote_id() {
		return pytestnote_id;
	}

	public void setPytestnote_id(String pytestnote_id) {
		this.pytestnote_id = pytestnote_id;
	}
	
	/************************************ 描述 ******************************************/
	public String getCardvetnote1() {
		return cardvetnote1;
	}

	public void setCardvetnote1(String cardvetnote1) {
		this.cardvetnote1 = cardvetnote1;
	}

	public String getExcardnote1() {
		return excardnote1;
	}

	public void setExcardnote1(String excardnote1) {
		this.excardnote1 = excardnote1;
	}

	public String getPytestnote1() {
		return pytestnote1;
	}

	public void setPytestnote1(String pytestnote1) {
		this.pytestnote1 = pytestnote1;
	}
}
