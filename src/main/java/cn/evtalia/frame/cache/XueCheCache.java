/*
 * Keeps an identity code with a name, plus a Kskm array and a Zkzm list, in static fields shared
 * across the process. Put methods replace the stored reference, clean methods reset it to null,
 * and getters return that same reference, so null means nothing is cached.
 */
package cn.evtalia.frame.cache;

import cn.evtalia.travelkm.db.entity.Kskm;
import cn.evtalia.travelkm.db.entity.Zkzm;

import java.util.List;

public class XueCheCache {

	private static String idcode; // 身份证
	private static String xm; //姓名

	private static Kskm[] kskm = null; // 考试科目
	private static List<Zkzm> zkzm = null; // 准考证

	/**
	 * Code and name are always set together.
	 */
	public static void putIdcode(String code, String name) {
		idcode = code;
		xm = name;
	}

	public static String getIdcode() {
		return idcode;
	}
	
	public static String getName(){
		return xm;
	}

	public static void cleanKskm() {
		kskm = null;
	}

	public static void putKskm(Kskm[] list) {
		kskm = list;
	}

	public static Kskm[] getKskm() {
		return kskm;
	}

	public static void cleanZkzm() {
		zkzm = null;
	}

	public static void putZkzm(List<Zkzm> data) {
		zkzm = data;
	}

	public static List<Zkzm> getZkzm() {
		return zkzm;
	}
}
