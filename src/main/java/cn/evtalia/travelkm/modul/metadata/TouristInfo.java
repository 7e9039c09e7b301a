/*
 * A plain holder for one tourist spot: id, name, pinyin name, a center point and a box of points,
 * all null until set.
 */
package cn.evtalia.travelkm.modul.metadata;

import cn.evtalia.travelkm.map.tools.CDPoint;

// 景点信息定义
public class TouristInfo 
{
	private String id = null; //id号
	private String name = null; //名称
	private String namePy = null;		//拼音
	private CDPoint  centrePoint;			//景点中心点
	private CDPoint[] box;						//范围矩形框
	
	public String getId() 
	{
		return id;
	}
	public void setId(String touristId) 
	{
		this.id = touristId;
	}
	public String getName() 
	{
		return name;
	}
	public void setName(String touristName) 
	{
		this.name = touristName;
	}
	public String getNamePy() 
	{
		return namePy;
	}
	public void setNamePy(String namePy) 
	{
		this.namePy = namePy;
	}
	public CDPoint getCentrePoint() 
	{
		return centrePoint;
	}
	public void setCentrePoint(CDPoint centrePoint) 
	{
		this.centrePoint = centrePoint;
	}
	public CDPoint[] getBox() 
	{
		return box;
	}
	public void setBox(CDPoint[] box)
	{
		// The box array is stored by reference, so later changes the caller makes to it show
		// through this object.
		this.box = box;
	}
}
