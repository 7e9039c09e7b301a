/*
 * Holds one student's ID card number and name as plain strings, with no checks on either value.
 */
package cn.evtalia.travelkm.db.entity;

/**
 * 学员（绑定在用户名下的学车人）
 */
public class Student {

	//身份证号
	private String idcard;
	//姓名
	private String name;

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
