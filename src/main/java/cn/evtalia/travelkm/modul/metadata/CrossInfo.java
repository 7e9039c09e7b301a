/*
 * Holds one road crossing's metadata as plain mutable fields: identifiers and names, a centre
 * point, a boundary box of points, a direction and a description, all null until set.
 */
package cn.evtalia.travelkm.modul.metadata;

import cn.evtalia.travelkm.map.tools.CDPoint;

// 路口信息定义
public class CrossInfo 
{
	private String id = null; //id号
	private String name = null; //名称
	private String namePy = null;		//拼音
	private CDPoint  centrePoint;			//路口中心点
	/**
	 * Points keep the order of the semicolon-separated box text they were parsed from; setBox
	 * stores the given array itself and getBox returns that same array, so changes through either
	 * are shared.
	 */
	private CDPoint[] box;						//范围矩形框
	private String direction = null; //方向
	private String description = null; //描述
	
	public String getId() 
	{
		return id;
	}
	public void setId(String crossId) 
	{
		this.id = crossId;
	}
	public String getName() 
	{
		return name;
	}
	public void setName(String crossName) 
	{
		this.name = crossName;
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
		this.box = box;
	}
	public String getDirection() 
	{
		return direction;
	}
	public void setDirection(String direction) 
	{
		this.direction = direction;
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
