/*
 * Keeps the latest search results in single static slots, one per kind of data. A put replaces the
 * slot, a get returns it as stored, and a clean empties it. The values are shared by reference,
 * not copied, so changes through a returned list are seen by every later reader.
 */
package cn.evtalia.frame.cache;

import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.db.entity.Transgress;

import java.util.List;

public class SearchCache {
	private static CarInf carData;
	private static DriverInf driverData;
	/**
	 * Typed as Object, so readers must cast to whatever type the writer stored.
	 */
	private static Object clwfData;
	private static List<Transgress> jsywfData;
	/**
	 * A primitive int, so "empty" is 0: it starts at 0, and cleanLjjfData resets it to 0. A stored
	 * 0 cannot be told apart from no data.
	 */
	private static int ljjfData;
	private static List<Transgress> clwfList;
	private static Object[] xuecheData;// 学车进度缓存.
	
	public static void putCarData(CarInf obj){
		carData = obj;
	}
	public static CarInf getCarData(){
		return carData;
	}
	public static void cleanCarData(){
		carData = null;
	}

	public static void putDriverData(DriverInf obj){
		driverData = obj;
	}
	public static DriverInf getDriverData(){
		return driverData;
	}
	public static void cleanDriverData(){
		driverData = null;
	}

	public static void putClwfData(Object obj){
		clwfData = obj;
	}
	public static Object getClwfData(){
		return clwfData;
	}
	public static void cleanClwfData(){
		clwfData = null;
	}

	public static void putJsywfData(List<Transgress> obj){
		jsywfData = obj;
	}
	public static List<Transgress> getJsywfData(){
		return jsywfData;
	}
	public static void cleanJsywfData(){
		jsywfData = null;
	}
	

	
	/**
	 * A second list of Transgress, separate from clwfData. Putting one does not update the other.
	 */
	public static void putClwfList(List<Transgress> obj){
		clwfList = obj;
	}
	public static List<Transgress> getClwfList(){
		return clwfList;
	}
	public static void cleanClwfList(){
		clwfList = null;
	}
	public static void putLjjfData(int obj){
		ljjfData = obj;
	}
	public static int getLjjfData(){
		return ljjfData;
	}
	public static void cleanLjjfData(){
		ljjfData = 0;
	}
	
	
	
	// 学车进度 缓存操作.
	public static void cleanXuecheData() {
		// Sets the array reference to null. A caller that still holds the old array keeps its
		// contents.
		xuecheData = null;
	}
	public static void putXuecheData(Object[] obj) {
		xuecheData = obj;
	}
	public static Object[] getXuecheData() {
		return xuecheData;
	}
	
}
