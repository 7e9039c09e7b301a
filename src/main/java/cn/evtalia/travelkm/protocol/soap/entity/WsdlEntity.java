/*
 * Holds one parsed service reply; the string constants name the same six fields, and rows starts
 * as an empty list so it can be filled without a null check.
 */
package cn.evtalia.travelkm.protocol.soap.entity;

import java.util.ArrayList;
import java.util.List;

/** 
 * wsdl数据实体
 */
public class WsdlEntity {

	public static final String ROOT = "root";
	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String NUMBER = "number";
	public static final String DATA = "data";
	public static final String ROW = "row";
	
	public String root;
	public String code;
	public String msg;
	public int number;
	public String data;
	public List<String> rows;
	public String row;
	
	public WsdlEntity(){
		rows = new ArrayList<String>();
	}
	
}
