package cn.evtalia.frame.cache;

import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.db.entity.Transgress;

import java.util.List;

/**
 * Keeps the latest result of each query kind in static fields. A put replaces the earlier value,
 * and it stays until the matching clean call or the process ends. Getters return null when nothing
 * is stored.
 */
public class SearchCache {
	private static CarInf searchData1;
	private static DriverInf searchData2;
	private static Object searchData3;
	private static List<Transgress> searchData4;
	private static int searchData5;
	private static List<Transgress> searchData6;
	private static Object[] searchData7;// 学车进度缓存.
	
	public static void putCarData(CarInf obj){
		searchData1 = obj;
	}
	public static CarInf getCarData(){
		return searchData1;
	}
	public static void cleanCarData(){
		searchData1 = null;
	}

	public static void putDriverData(DriverInf obj){
		searchData2 = obj;
	}
	public static DriverInf getDriverData(){
		return searchData2;
	}
	public static void cleanDriverData(){
		searchData2 = null;
	}

	public static void putClwfData(Object obj){
		searchData3 = obj;
	}
	public static Object getClwfData(){
		return searchData3;
	}
	public static void cleanClwfData(){
		searchData3 = null;
	}

	public static void putJsywfData(List<Transgress> obj){
		searchData4 = obj;
	}
	public static List<Transgress> getJsywfData(){
		return searchData4;
	}
	public static void cleanJsywfData(){
		searchData4 = null;
	}
	

	
	public static void putClwfList(List<Transgress> obj){
		searchData6 = obj;
	}
	public static List<Transgress> getClwfList(){
		return searchData6;
	}
	public static void cleanClwfList(){
		searchData6 = null;
	}
	/**
	 * 0 is returned both after a clean and before any put, so a stored 0 cannot be told apart from
	 * none.
	 */
	public static void putLjjfData(int obj){
		searchData5 = obj;
	}
	public static int getLjjfData(){
		return searchData5;
	}
	public static void cleanLjjfData(){
		searchData5 = 0;
	}
	
	
	
	// 学车进度 缓存操作.
	public static void cleanXuecheData() {
		searchData7 = null;
	}
	/**
	 * The array reference itself is kept, so later changes by the caller show through
	 * getXuecheData.
	 */
	public static void putXuecheData(Object[] obj) {
		searchData7 = obj;
	}
	public static Object[] getXuecheData() {
		return searchData7;
	}
	
}
