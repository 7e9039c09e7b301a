/*
 * A plain holder for one city: its code, name and center point, all null until set.
 */
package cn.evtalia.travelkm.modul.metadata;

import cn.evtalia.travelkm.map.tools.CDPoint;

// 城市信息定义
public class CityData 
{
	private String id = null; //城市代号
	private String name = null; //名称
	private CDPoint  centrePoint;			//城市中心点（偏移后的经纬度）
	
	public String getId() 
	{
		return id;
	}
	public void setId(String cityId) 
	{
		this.id = cityId;
	}
	public String getName() 
	{
		return name;
	}
	public void setName(String cityName) 
	{
		this.name = cityName;
	}
	public CDPoint getCentrePoint() 
	{
		return centrePoint;
	}
	/**
	 * The center is in offset coordinates; map code converts it to Baidu coordinates before use.
	 */
	public void setCentrePoint(CDPoint centrePoint) 
	{
		this.centrePoint = centrePoint;
	}
}
