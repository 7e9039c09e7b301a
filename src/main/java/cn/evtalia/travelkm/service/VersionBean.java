/*
 * Plain holder for the newest version's remark, update mode, download URL, version number and
 * release date.
 */
package cn.evtalia.travelkm.service;

/**
 * 服务器上新版本的信息（版本检查时填入）
 */
public class VersionBean {

	/**
	 * One shared instance, public and reassignable, so every reader sees whatever values were last
	 * written; nothing synchronizes access.
	 */
	public static VersionBean instance = new VersionBean();

	//更新说明
	private String remark;
	//0：可选更新，1：强制更新
	private int status;
	//安装包下载地址
	private String url;
	//版本号
	private String version;
	//发布日期
	private String updatedata;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdatedata() {
		return updatedata;
	}

	public void setUpdatedata(String updatedata) {
		this.updatedata = updatedata;
	}
}
