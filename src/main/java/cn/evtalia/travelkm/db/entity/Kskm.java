/*
 * Plain holder of six string values, each exposed both as a public field and through a getter and
 * setter pair; nothing is checked or converted, so any value, null included, is stored and
 * returned as given.
 */
package cn.evtalia.travelkm.db.entity;

public class Kskm {
	
	public String kskm;
	
	public String ykrq;
	
	public String ksrq;
	
	public String ksdd;
	
	public String kscj;
	
	public String zt;

	public String getKskm() {
		return kskm;
	}

	public void setKskm(String kskm) {
		this.kskm = kskm;
	}

	public String getYkrq() {
		return ykrq;
	}

	public void setYkrq(String ykrq) {
		this.ykrq = ykrq;
	}

	public String getKsrq() {
		return ksrq;
	}

	public void setKsrq(String ksrq) {
		this.ksrq = ksrq;
	}

	public String getKsdd() {
		return ksdd;
	}

	public void setKsdd(String ksdd) {
		this.ksdd = ksdd;
	}

	public String getKscj() {
		return kscj;
	}

	public void setKscj(String kscj) {
		this.kscj = kscj;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

}
