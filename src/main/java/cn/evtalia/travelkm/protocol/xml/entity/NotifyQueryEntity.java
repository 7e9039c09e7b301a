/*
 * String constants give the root, code, msg, data, number and row keys, and the fields hold a
 * query's code, message, count and note lists.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询通知, 对应Entity
 * 
 */
public class NotifyQueryEntity {
	public static final String ROOT = "root";
	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String DATA = "data";
	public static final String NUMBER = "number";
	public static final String ROW = "row"; 
	
	public String code;
	public String msg;
	public int number;
	public List<TjwfInf> weifaList = null;
	public List<TjdtInf> dongtaiList = null;
	public List<DriverNotification> driverNotes = null; 
	public List<CarNotification> carNotes = null;
	public NotifyQueryEntity entity = null;
	
	/**
	 * Only driverNotes and carNotes start as empty lists, so callers can add to them at once;
	 * weifaList, dongtaiList and entity stay null and must be created first.
	 */
	public NotifyQueryEntity(){
		super();
		driverNotes = new ArrayList<DriverNotification>();
		carNotes = new ArrayList<CarNotification>();
	}
}
