/*
 * Holds one driver licence record mapped to the table travel_dirver_info, with CULUM_ constants
 * naming the columns for the core fields. A second group of fields declared after the constants
 * (ljjf, wfsl, lxzsxxdz, sjhm, qfrq, document_no, zxbh) can be reached only through their setters
 * and getters. The constructors fill the core fields and differ only in how flag and _id are set.
 * toString dumps _id, the core fields and flag.
 */
package cn.evtalia.travelkm.db.entity;

public class DriverInf {
	/**
	 * 0 until set_id or the constructor that takes an id sets it.
	 */
	private int _id;
	private String name;
	//驾驶类型
	private String driving_type;
	//驾驶证号码
	private String driver_id;
	//状态
	private String status;
	//驾驶证发证日期
	private String check_date;
	//档案换证日期
	private String update_note_date;
	//驾驶证期限
	private String pe_date;
	//0：本地标示 ，1：从接口数据更新标示
	private String flag;
	//表名 
	public static final String TABLE_NAME = "travel_dirver_info";
	//id
	public static final String CULUM_ID = "_id";
	//车主姓名
	public static final String CULUM_NAME = "name";
	//驾驶类型
	public static final String CULUM_DRIVING_TYPE = "driving_type";
	//驾驶证号码
	public static final String CULUM_DRIVER_ID = "driver_id";
	//状态
	public static final  String CULUM_STATUS ="status";
	//驾驶证发证日期
	public static final String CULUM_CHECK_DATE = "check_date";
	//档案换证日期
	public static final String CULUM_UPDATE_NOTE_DATE = "update_note_date";
	//驾驶证期限
	public static final String CULUM_PE_DATE = "pe_date";
	//0：本地标示 ，1：从接口数据更新标示
	public static final String CULUM_FLAG = "flag";
	
	//累计分数
	private String ljjf;
	//违法记录数量
	private String wfsl;
	//联系证书详细地址
	private String lxzsxxdz;
	//手机号码
	private String sjhm;
	//记分周期最后记分日期
	private String qfrq;
	//驾驶证档案号码
	private String document_no;
	//注销编号
	private String zxbh;

	/**
	 * No field in the second group is set by a constructor, has a column constant here or appears
	 * in toString, so each stays null until its setter runs.
	 */
	public String getQfrq() {
		return qfrq;
	}

	public void setQfrq(String qfrq) {
		this.qfrq = qfrq;
	}

	public String getDocument_no() {
		return document_no;
	}

	public void setDocument_no(String documentNo) {
		document_no = documentNo;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriving_type() {
		return driving_type;
	}

	public void setDriving_type(String driving_type) {
		this.driving_type = driving_type;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCheck_date() {
		return check_date;
	}

	public void setCheck_date(String check_date) {
		this.check_date = check_date;
	}

	public String getUpdate_note_date() {
		return update_note_date;
	}

	public void setUpdate_note_date(String update_note_date) {
		this.update_note_date = update_note_date;
	}

	public String getPe_date() {
		return pe_date;
	}

	public void setPe_date(String pe_date) {
		this.pe_date = pe_date;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLjjf() {
		return ljjf;
	}

	public void setLjjf(String ljjf) {
		this.ljjf = ljjf;
	}

	public String getWfsl() {
		return wfsl;
	}

	public void setWfsl(String wfsl) {
		this.wfsl = wfsl;
	}

	public String getLxzsxxdz() {
		return lxzsxxdz;
	}

	public void setLxzsxxdz(String lxzsxxdz) {
		this.lxzsxxdz = lxzsxxdz;
	}
	
	public String getSjhm() {
		return sjhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public String getZxbh() {
		return zxbh;
	}

	public void setZxbh(String zxbh) {
		this.zxbh = zxbh;
	}

	/**
	 * Every string field, flag included, starts null and _id starts at 0.
	 */
	public DriverInf() {
		super();
	}

	/**
	 * Sets flag to "0" itself, which is the local mark described on the flag field. _id stays 0.
	 */
	public DriverInf(String name, String driving_type, String driver_id,
			String status, String check_date, String update_note_date,
			String pe_date) {
		super();
		this.name = name;
		this.driving_type = driving_type;
		this.driver_id = driver_id;
		this.status = status;
		this.check_date = check_date;
		this.update_note_date = update_note_date;
		this.pe_date = pe_date;
		this.flag = "0";
	}
	
	/**
	 * flag comes from the caller and may be null; _id stays 0.
	 */
	public DriverInf(String name, String driving_type, String driver_id,
			String status, String check_date, String update_note_date,
			String pe_date, String flag) {
		super();
		this.name = name;
		this.driving_type = driving_type;
		this.driver_id = driver_id;
		this.status = status;
		this.check_date = check_date;
		this.update_note_date = update_note_date;
		this.pe_date = pe_date;
		this.flag = flag;
	}
	/**
	 * The only constructor that sets _id; otherwise it is the same as the one before.
	 */
	public DriverInf(int id, String name, String driving_type, String driver_id,
			String status, String check_date, String update_note_date,
			String pe_date, String flag) {
		super();
		this._id=id;
		this.name = name;
		this.driving_type = driving_type;
		this.driver_id = driver_id;
		this.status = status;
		this.check_date = check_date;
		this.update_note_date = update_note_date;
		this.pe_date = pe_date;
		this.flag = flag;
	}
	/**
	 * Writes _id, the seven core fields and flag in declaration order, printing null fields as
	 * "null". For example, the seven-argument constructor with name "A" and all other fields null
	 * gives
	 * "[id:0,name:A,driving_type:null,driver_id:null,status:null,check_date:null,update_note_date:null,pe_date:null,flag:0]".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[id:");
		sb.append(this._id) ;
		sb.append(",name:");
		sb.append(this.name) ;
		sb.append(",driving_type:");
		sb.append(this.driving_type) ;
		sb.append(",driver_id:");
		sb.append(this.driver_id) ;
		sb.append(",status:");
		sb.append(this.status) ;
		sb.append(",check_date:");
		sb.append(this.check_date) ;
		sb.append(",update_note_date:");
		sb.append(this.update_note_date) ;
		sb.append(",pe_date:");
		sb.append(this.pe_date) ;
		sb.append(",flag:");
		sb.append(this.flag) ;
		sb.append("]");
		String result = sb.toString();
		return result;
	}
}
