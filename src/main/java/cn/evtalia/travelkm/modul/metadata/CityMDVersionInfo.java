/*
 * Holds, for one city code, the version strings of its business area, crossing, road and tourist
 * spot lists. Every field is null until set, and nothing here checks or compares them.
 */
package cn.evtalia.travelkm.modul.metadata;

// 城市元数据版本信息定义
public class CityMDVersionInfo 
{
	private String cityid = null; //城市代号
	private String business_area_list_version = null; //商圈列表版本
	private String cross_list_version = null; //路口列表版本
	private String road_list_version = null; //道路列表版本
	private String tourist_list_version = null; //景点列表版本
	
	public String getCityid() 
	{
		return cityid;
	}
	public void setCityid(String cityid) 
	{
		this.cityid = cityid;
	}
	public String getBusiness_area_list_version() 
	{
		return business_area_list_version;
	}
	public void setBusiness_area_list_version(String business_area_list_version) 
	{
		this.business_area_list_version = business_area_list_version;
	}
	public String getCross_list_version() 
	{
		return cross_list_version;
	}
	public void setCross_list_version(String cross_list_version) 
	{
		this.cross_list_version = cross_list_version;
	}
	public String getRoad_list_version() 
	{
		return road_list_version;
	}
	public void setRoad_list_version(String road_list_version) 
	{
		this.road_list_version = road_list_version;
	}
	public String getTourist_list_version() 
	{
		return tourist_list_version;
	}
	public void setTourist_list_version(String tourist_list_version) 
	{
		this.tourist_list_version = tourist_list_version;
	}
}
