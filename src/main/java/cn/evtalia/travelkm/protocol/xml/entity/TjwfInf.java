/*
 * Package-private holder for three public strings, with key constants sharing the values used in
 * TjdtInf and CjfwInf.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

/**
 * 统计违法信息的通知提醒
 * 
 * 对应Entity
 * 
 */
class TjwfInf {

	public String vetnote;//对应查询返回 车辆年审通知提醒
	public String insurancennote;// 车辆保险通知提醒
	public String carNo;

	public static final String WFMC = "wfmc";
	public static final String WFSJ = "wfsj";
	public static final String WFDZ = "wfdz";
	
	public TjwfInf instance(){
		return new TjwfInf();
	}
}
