/*
 * Plain holder of four string values with public fields plus getter and setter pairs; every value
 * is stored unchanged, null included.
 */
package cn.evtalia.travelkm.db.entity;

public class Zkzm {

	public String jxmc;
	
	public String slsj;
	
	public String sfzmhm;
	
	public String zkcx;

	public String getJxmc() {
		return jxmc;
	}

	public void setJxmc(String jxmc) {
		this.jxmc = jxmc;
	}

	public String getSlsj() {
		return slsj;
	}

	public void setSlsj(String slsj) {
		this.slsj = slsj;
	}

	public String getSfzmhm() {
		return sfzmhm;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public String getZkcx() {
		return zkcx;
	}

	public void setZkcx(String zkcx) {
		this.zkcx = zkcx;
	}
	
}
