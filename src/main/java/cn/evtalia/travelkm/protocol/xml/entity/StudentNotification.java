/*
 * Holds a student's notification data as private strings with getters and setters. Each id field
 * ending in _id pairs with a text field of the same stem, and a separate student text has no id.
 * There is no constructor, so every field starts null and changes only through its setter.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

/**
 * 学员的通知, 对应Entity
 * 
 */
public class StudentNotification {
	
	/**
	 * Pairs with getcardnote below; its getter is named getGetcardnote_id because the field name
	 * already starts with get.
	 */
	private String getcardnote_id;
	private String examonenote_id;// 科目一考试ID
	private String examtwonote_id;// 科目二考试ID
	private String examthreenote_id;// 科目三考试ID
	private String examsafenote_id;// 安全文明知识考试ID
	
	private String getcardnote;// 结束学车通知:  您的结业状态可能已发生改变。
	private String examonenote;// 科目一考试通知:  您的科目成绩状态可能已发生改变
	private String examtwonote;// 科目二考试通知:  您的科目成绩状态可能已发生改变
	private String examthreenote;       // 科目三考试通知:  您的科目成绩状态可能已发生改变
	
	private String student;// 学员初次认证描述:  您已经通过学车拜年验证。
	private String examsafenote;// 安全文明知识考试描述: 您的安全成绩可能发生改变

	public String getGetcardnote_id() {
		return getcardnote_id;
	}

	public void setGetcardnote_id(String getcardnote_id) {
		this.getcardnote_id = getcardnote_id;
	}
	
	public String getExamonenote_id() {
		return examonenote_id;
	}

	public void setExamonenote_id(String examonenote_id) {
		this.examonenote_id = examonenote_id;
	}

	public String getExamtwonote_id() {
		return examtwonote_id;
	}

	public void setExamtwonote_id(String examtwonote_id) {
		this.examtwonote_id = examtwonote_id;
	}

	public String getExamthreenote_id() {
		return examthreenote_id;
	}

	public void setExamthreenote_id(String examthreenote_id) {
		this.examthreenote_id = examthreenote_id;
	}

	public String getExamsafenote_id() {
		return examsafenote_id;
	}

	public void setExamsafenote_id(String examsafenote_id) {
		this.examsafenote_id = examsafenote_id;
	}

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public String getExamonenote() {
		return examonenote;
	}

	public void setExamonenote(String examonenote) {
		this.examonenote = examonenote;
	}

	public String getExamtwonote() {
		return examtwonote;
	}

	public void setExamtwonote(String examtwonote) {
		this.examtwonote = examtwonote;
	}

	public String getExamthreenote() {
		return examthreenote;
	}

	public void setExamthreenote(String examthreenote) {
		this.examthreenote = examthreenote;
	}

	public String getExamsafenote() {
		return examsafenote;
	}

	public void setExamsafenote(String examsafenote) {
		this.examsafenote = examsafenote;
	}

	/**
	 * Returns the text paired with getcardnote_id; the two are set independently, so one can be
	 * null while the other is set.
	 */
	public String getGetcardnote() {
		return getcardnote;
	}

	public void setGetcardnote(String getcardnote) {
		this.getcardnote = getcardnote;
	}

}
