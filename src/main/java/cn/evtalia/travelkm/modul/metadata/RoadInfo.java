/*
 * A plain holder for one road: id, name and pinyin name, all null until set, plus an int road
 * class.
 */
package cn.evtalia.travelkm.modul.metadata;

// 道路信息定义
public class RoadInfo 
{
	private String id = null; //id号
	private String name = null; //名称
	private String namePy = null;		//拼音
	/**
	 * roadclass is a primitive, so a class that was never set reads as 0.
	 */
	private int roadclass; //道路等级
	
	public String getId() 
	{
		return id;
	}
	public void setId(String roadId) 
	{
		this.id = roadId;
	}
	public String getName() 
	{
		return name;
	}
	public void setName(String roadName) 
	{
		this.name = roadName;
	}
	public String getNamePy() 
	{
		return namePy;
	}
	public void setNamePy(String namePy) 
	{
		this.namePy = namePy;
	}
	public int getRoadclass() 
	{
		return roadclass;
	}
	public void setRoadclass(int roadclass) 
	{
		this.roadclass = roadclass;
	}
}
