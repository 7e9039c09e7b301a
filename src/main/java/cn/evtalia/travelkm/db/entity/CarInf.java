/*
 * Holds one vehicle record as plain string fields mapped to the table travel_car_info, with a
 * CULUM_ constant naming the column for most of the fields. The constructors fill the core fields
 * and differ only in how flag and _id are set. Getters and setters expose every field, and
 * toString gives a bracketed dump for logging.
 */
package cn.evtalia.travelkm.db.entity;

public class CarInf  {

	/**
	 * Stays 0 unless set_id or the constructor that takes an id sets it.
	 */
	private int _id;
	
	//车牌号
	private String car_code;
	//车类型
	private String car_type;
	//车主姓名
	private String ower;
	//车品牌
	private String brand;
	//车颜色
	private String color;
	//状态
	private String status;
	//注册地址
	private String addr;
	//检测时间（详细时间）
	private String check_date;
	//保险截止时间（月份）
	private String insurance;
	//发动机号
	private String egine_no;
	/**
	 * wfsl, zzxxdz, sjhm and clsbdh are set only through their setters. No constructor takes them,
	 * no column constant is declared for them here, and toString leaves them out.
	 */
	private String wfsl;
	private String zzxxdz;
	//手机号码
	private String sjhm;
	//车辆识别代号  
	private String clsbdh;
	//0：本地标示 ，1：从接口数据更新标示 
	private String flag;

	//id
	public static final String CULUM_ID = "_id";
	//车牌号
	public static final String CULUM_CAR_CODE = "car_code";
	//车类型
	public static final String CULUM_CAR_TYPE = "car_type";
	//车主姓名
	public static final String CULUM_OWER = "ower";
	//车品牌
	public static final String CULUM_BRAND = "brand";
	//车颜色
	public static final String CULUM_COLOR = "color";
	//状态
	public static final String CULUM_STATUS = "status";
	//注册地址
	public static final String CULUM_ADDR = "addr";
	//检测时间（详细时间）
	public static final String CULUM_CHECK_DATE = "check_date";
	//保险截止时间（月份）
	public static final String CULUM_INSURANCE = "insurance";
	//发动机号
	public static final String CULUM_EGINE_NO = "egine_no";
	//0：本地标示 ，1：从接口数据更新标示
	public static final String CULUM_FLAG = "flag";
	//表名 
	public static final String TABLE_NAME = "travel_car_info";
	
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
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getOwer() {
		return ower;
	}
	public void setOwer(String ower) {
		this.ower = ower;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getCheck_date() {
		return check_date;
	}
	public void setCheck_date(String check_date) {
		this.check_date = check_date;
	}
	public String getInsurance() {
		return insurance;
	}
	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getEgine_no() {
		return egine_no;
	}
	/**
	 * egine_no is also not taken by any constructor, though it has a column constant, and toString
	 * leaves it out too.
	 */
	public void setEgine_no(String egineNo) {
		egine_no = egineNo;
	}
	public String getWfsl() {
		return wfsl;
	}
	public void setWfsl(String wfsl) {
		this.wfsl = wfsl;
	}
	public String getZzxxdz() {
		return zzxxdz;
	}
	public void setZzxxdz(String zzxxdz) {
		this.zzxxdz = zzxxdz;
	}
	public String getSjhm() {
		return sjhm;
	}
	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}
	public String getClsbdh() {
		return clsbdh;
	}
	public void setClsbdh(String clsbdh) {
		this.clsbdh = clsbdh;
	}
	
	/**
	 * Leaves every string field null, flag included, and _id at 0.
	 */
	public CarInf() {
		super();
	}
	/**
	 * Sets flag to "0" itself, so every object built this way carries the local mark described on
	 * the flag field. _id stays 0.
	 */
	public CarInf(String car_code, String car_type, String ower, String brand,
			String color, String status, String addr, String check_date,
			String insurance) {
		super();
		this.car_code = car_code;
		this.car_type = car_type;
		this.ower = ower;
		this.brand = brand;
		this.color = color;
		this.status = status;
		this.addr = addr;
		this.check_date = check_date;
		this.insurance = insurance;
		this.flag = "0";
	}
	/**
	 * Works like the constructor above, except that the caller supplies flag, which may be null.
	 */
	public CarInf(String car_code, String car_type, String ower, String brand,
			String color, String status, String addr, String check_date,
			String insurance, String flag) {
		super();
		this.car_code = car_code;
		this.car_type = car_type;
		this.ower = ower;
		this.brand = brand;
		this.color = color;
		this.status = status;
		this.addr = addr;
		this.check_date = check_date;
		this.insurance = insurance;
		this.flag = flag;
	}
	/**
	 * The only constructor that sets _id; otherwise it is identical to the one before.
	 */
	public CarInf(int id, String car_code, String car_type, String ower, String brand,
			String color, String status, String addr, String check_date,
			String insurance, String flag) {
		super();
		this._id=id;
		this.car_code = car_code;
		this.car_type = car_type;
		this.ower = ower;
		this.brand = brand;
		this.color = color;
		this.status = status;
		this.addr = addr;
		this.check_date = check_date;
		this.insurance = insurance;
		this.flag = flag;
	}
	/**
	 * Prints _id, the nine core fields and flag in declaration order, writing null fields as
	 * "null". For example, the nine-argument constructor with car_code "A1" and everything else
	 * null gives "[id:0,car_code:A1,car_type:null,...,insurance:null,flag:0]".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[id:");
		sb.append(this._id) ;
		sb.append(",car_code:");
		sb.append(this.car_code) ;
		sb.append(",car_type:");
		sb.append(this.car_type) ;
		sb.append(",ower:");
		sb.append(this.ower) ;
		sb.append(",brand:");
		sb.append(this.brand) ;
		sb.append(",color:");
		sb.append(this.color) ;
		sb.append(",status:");
		sb.append(this.status) ;
		sb.append(",addr:");
		sb.append(this.addr) ;
		sb.append(",check_date:");
		sb.append(this.check_date) ;
		sb.append(",insurance:");
		sb.append(this.insurance) ;
		sb.append(",flag:");
		sb.append(this.flag) ;
		sb.append("]");
		String result = sb.toString();
		return result;
	}
}
