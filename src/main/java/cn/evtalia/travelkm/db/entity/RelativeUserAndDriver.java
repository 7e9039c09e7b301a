/*
 * Row model for the user-to-driver link table, matching the car link class field for field, with
 * driver_id in place of car_id. The constants name the table and its columns. Constructors given
 * no flag store "0", and any constructor given no _id leaves it at 0. The toString text gives all
 * four values in a fixed order.
 */
package cn.evtalia.travelkm.db.entity;

public class RelativeUserAndDriver {

	/**
	 * 对应数据库中的表名 
	 */
	public static final String TABLE_NAME = "travel_relative_user_driver";

	/**
	 * 对应数据库中的字段_id 
	 */
	public static final String CULUM_ID = "_id";

	/**
	 * 对应数据库中的字段user_id 
	 */
	public static final String CULUM_USER_ID = "user_id";

	/**
	 * 对应数据库中的字段driver_id 
	 */
	public static final String CULUM_DRIVER_ID = "driver_id";
	
	/**
	 * 对应数据库中的字段flag 
	 */
	public static final String CULUM_FLAG = "flag";
	
	public RelativeUserAndDriver(){
		
	}
	public RelativeUserAndDriver(int user_id, int driver_id, String flag) {
		super();
		this.user_id = user_id;
		this.driver_id = driver_id;
		this.flag = flag;
	}

	/**
	 * Convenience form with flag defaulted to "0"; _id remains 0 because it is not assigned here.
	 */
	public RelativeUserAndDriver(int user_id, int driver_id) {
		super();
		this.user_id = user_id;
		this.driver_id = driver_id;
		this.flag = "0";
	}

	/**
	 * Use when the _id is already known; every field is taken exactly as passed.
	 */
	public RelativeUserAndDriver(int _id, int user_id, int driver_id, String flag) {
		super();
		this._id = _id;
		this.user_id = user_id;
		this.driver_id = driver_id;
		this.flag = flag;
	}

	// 对应数据库中的_id字段
	private int _id;
	// 对应数据库中的user_id字段
	private int user_id;
	// 对应数据库中的driver_id字段
	private int driver_id;
	// 对应数据库中的flag字段
	private String flag;
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(int driver_id) {
		this.driver_id = driver_id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	


	@Override
	public String toString(){
		// Example: _id 1, user 4, driver 9, flag "1" yields "[id:1,user_id:4,driver_id:9,flag:1]".
		String result = "[id:"+this._id+",user_id:"+this.user_id+",driver_id:"+this.driver_id+",flag:"+this.flag+"]";
		return result;
	}
}
