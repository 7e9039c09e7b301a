/*
 * Package-private holder for three public strings; each key constant has the same value as its
 * field's name, so a reader can map keys to fields.
 */
package cn.evtalia.travelkm.protocol.xml.entity;

/**
 * 交通动态 通知提醒
 * 
 * 对应Entity
 *
 */
class TjdtInf {


	public String wfdz;// 交通路段
	public String wfmc;// 动态名称
	public String wfsj;// 时间

	public static final String WFDZ = "wfdz";
	public static final String WFMC = "wfmc";
	public static final String WFSJ = "wfsj";
	
	public TjdtInf instance(){
		return new TjdtInf();
	}
}
