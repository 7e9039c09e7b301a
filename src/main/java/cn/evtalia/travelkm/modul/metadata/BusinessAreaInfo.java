/*
 * A plain holder for one business area: id, name, pinyin name, description, a center point and a
 * box of points. All of them are null until set.
 */
package cn.evtalia.travelkm.modul.metadata;

import cn.evtalia.travelkm.map.tools.CDPoint;

// 商圈信息定义
public class BusinessAreaInfo 
{
	private String id = null; //id号
	private String name = null; //名称
	private String namePy = null;		//拼音
	private CDPoint  centrePoint;			//商圈中心点
	private CDPoint[] box;						//范围矩形框
	private String description = null; //描述
	
	public String getId() 
	{
		return id;
	}
	public void setId(String areaId) 
	{
		this.id = areaId;
	}
	public String getName() 
	{
		return name;
	}
	public void setName(String areaName) 
	{
		this.name = areaName;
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
	/**
	 * The array is kept by reference, not copied, so later changes the caller makes to it show
	 * through this object.
	 */
	public void setBox(CDPoint[] box)
	{
		this.box = box;
	}
	public String getDescription() 
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
}
