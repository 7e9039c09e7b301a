/*
 * Holds one traffic violation record for a vehicle, mapped to the table travel_car_transgress,
 * with CULUM_ constants naming its columns. It implements Serializable, so whole objects can be
 * written and read back with Java serialization. The constructors fill the core fields and differ
 * only in how flag and _id are set, and toString gives a bracketed dump for logging.
 */
package cn.evtalia.travelkm.db.entity;

import java.io.Serializable;

public class CarTransgress implements Serializable{
	/**
	 * Fixed version tag for Java serialization. If it changes, objects serialized with the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	//车牌号
	private String car_code;
	//违规日期
	private String transgress_date;
	//违规地点
	private String transgress_addr;
	//违规内容
	private String transgress_content;
	//违规依据
	private String transgress_basis;
	//违规金额
	private String transgress_acount;
	//违规分值
	private int transgress_score;
	//状态
	private String status;
	//违规处理部门
	private String dmpt;	
	//0：本地标示 ，1：从接口数据更新标示
	private String flag;
	//id
	private int _id;
	//违规自定义编码
	private String transgress_code;
	//表名 
	public static final String TABLE_NAME = "travel_car_transgress";
	//id
	public static final String CULUM_ID = "_id";
	//车牌号
	public static final String CULUM_CAR_CODE = "car_code";
	//违规日期
	public static final String CULUM_DATE = "transgress_date";
	//违规地点
	public static final String CULUM_ADDR = "transgress_addr";
	//违规内容
	public static final String CULUM_CONTENT = "transgress_content";
	//违规依据
	public static final String CULUM_BASIS = "transgress_basis";
	//违规金额
	public static final String CULUM_ACOUNT = "transgress_acount";
	//违规分值
	public static final String CULUM_SCORE = "transgress_score";
	//状态
	public static final String CULUM_STATUS = "status";
	//违规处理部门
	public static final String CULUM_DMPT = "dmpt";
	//0：本地标示 ，1：从接口数据更新标示
	public static final String CULUM_FLAG = "flag";
	
	/**
	 * _id is 0 until set_id or the constructor that takes an id sets it.
	 */
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getCar_code() {
		return car_code;
	}
	public void setCar_code(String car_code) {
		this.car_code = car_code;
	}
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
	public String getTransgress_basis() {
		return transgress_basis;
	}
	public void setTransgress_basis(String transgress_basis) {
		this.transgress_basis = transgress_basis;
	}
	public String getTransgress_acount() {
		return transgress_acount;
	}
	public void setTransgress_acount(String transgress_acount) {
		this.transgress_acount = transgress_acount;
	}
	/**
	 * The score is an int, so a record that was never given one reads 0 rather than null, unlike
	 * the string fields.
	 */
	public int getTransgress_score() {
		return transgress_score;
	}
	public void setTransgress_score(int transgress_score) {
		this.transgress_score = transgress_score;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDmpt() {
		return dmpt;
	}
	public void setDmpt(String dmpt) {
		this.dmpt = dmpt;
	}
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	
	public String getTransgress_code() {
		return transgress_code;
	}
	/**
	 * transgress_code is set only here. No constructor takes it, no column constant is declared
	 * for it here, and toString leaves it out.
	 */
	public void setTransgress_code(String transgressCode) {
		transgress_code = transgressCode;
	}
	
	/**
	 * Leaves the string fields and flag null, and _id and transgress_score at 0.
	 */
	public CarTransgress() {
		super();
	}
	/**
	 * Sets flag to "0" itself, so every record built this way gets the local mark. _id stays 0.
	 */
	public CarTransgress(String car_code, String transgress_date,
			String transgress_addr, String transgress_content,
			String transgress_basis, String transgress_acount,
			int transgress_score, String status, String dmpt) {
		super();
		this.car_code = car_code;
		this.transgress_date = transgress_date;
		this.transgress_addr = transgress_addr;
		this.transgress_content = transgress_content;
		this.transgress_basis = transgress_basis;
		this.transgress_acount = transgress_acount;
		this.transgress_score = transgress_score;
		this.status = status;
		this.dmpt = dmpt;
		this.flag = "0";
	}
	/**
	 * Takes flag from the caller; _id stays 0.
	 */
	public CarTransgress(String car_code, String transgress_date,
			String transgress_addr, String transgress_content,
			String transgress_basis, String transgress_acount,
			int transgress_score, String status, String dmpt, String flag) {
		super();
		this.car_code = car_code;
		this.transgress_date = transgress_date;
		this.transgress_addr = transgress_addr;
		this.transgress_content = transgress_content;
		this.transgress_basis = transgress_basis;
		this.transgress_acount = transgress_acount;
		this.transgress_score = transgress_score;
		this.status = status;
		this.dmpt = dmpt;
		this.flag = flag;
	}
	
	/**
	 * The only constructor that sets _id; otherwise it matches the one before.
	 */
	public CarTransgress(int id, String car_code, String transgress_date,
			String transgress_addr, String transgress_content,
			String transgress_basis, String transgress_acount,
			int transgress_score, String status, String dmpt, String flag) {
		super();
		this._id = id;
		this.car_code = car_code;
		this.transgress_date = transgress_date;
		this.transgress_addr = transgress_addr;
		this.transgress_content = transgress_content;
		this.transgress_basis = transgress_basis;
		this.transgress_acount = transgress_acount;
		this.transgress_score = transgress_score;
		this.status = status;
		this.dmpt = dmpt;
		this.flag = flag;
	}
	/**
	 * Writes _id, the core fields, transgress_score and flag in declaration order, showing null
	 * fields as "null". For example, the nine-argument constructor with car_code "A1",
	 * transgress_score 3 and all other strings null gives
	 * "[id:0,car_code:A1,...,transgress_score:3,status:null,dmpt:null,flag:0]".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[id:");
		sb.append(this._id) ;
		sb.append(",car_code:");
		sb.append(this.car_code) ;
		sb.append(",transgress_date:");
		sb.append(this.transgress_date) ;
		sb.append(",transgress_addr:");
		sb.append(this.transgress_addr) ;
		sb.append(",transgress_content:");
		sb.append(this.transgress_content) ;
		sb.append(",transgress_basis:");
		sb.append(this.transgress_basis) ;
		sb.append(",transgress_acount:");
		sb.append(this.transgress_acount) ;
		sb.append(",transgress_score:");
		sb.append(this.transgress_score) ;
		sb.append(",status:");
		sb.append(this.status) ;
		sb.append(",dmpt:");
		sb.append(this.dmpt) ;
		sb.append(",flag:");
		sb.append(this.flag) ;
		sb.append("]");
		String result = sb.toString();
		return result;
	}
}
