/*
 * Carries one user record as plain fields with getters and setters and no checks. flag and
 * mailValid are strings, so callers compare them with string values such as "0", "1" or "yes",
 * never with numbers.
 */
package cn.evtalia.travelkm.db.entity;

/**
 * 用户信息（表 travel_user_info）
 */
public class User {

	//id，0 表示未入库
	private int id;
	//用户名
	private String name;
	//昵称
	private String nickname;
	//密码
	private String password;
	//手机号
	private String telphone;
	//邮箱
	private String email;
	//0：本地标示 ，1：从接口数据更新标示
	private String flag;
	//邮箱是否已验证，"yes" 为已验证
	private String mailValid;
	//账号 id
	private String accountid;
	//短信验证码
	private String confirmCode;

	/**
	 * id is a primitive int, so an id that was never set reads as 0, the same value that marks a
	 * record not yet stored.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMailValid() {
		return mailValid;
	}

	public void setMailValid(String mailValid) {
		this.mailValid = mailValid;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getConfirmCode() {
		return confirmCode;
	}

	public void setConfirmCode(String confirmCode) {
		this.confirmCode = confirmCode;
	}
}
