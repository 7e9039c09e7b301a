/*
 * Package-private holder of three public strings and three string keys; its instance method
 * returns a fresh, unrelated object.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

/**
 * 驾驶证 初次认证 通知提醒 对应Entity
 *
 */
class CjfwInf {
	public String driver;
	public String excardnote;
	public String pytestnote;
	
	public static final String WFMC = "wfmc";
	public static final String WFSJ = "wfsj";
	public static final String WFDZ = "wfdz";
	
	public CjfwInf instance(){
		return new CjfwInf();
	}
}
