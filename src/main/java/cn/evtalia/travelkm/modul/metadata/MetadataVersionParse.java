/*
 * Adapts the shared XML parse base to version data by running a fresh MetadataVersionHandler over
 * the stored string and returning what it built.
 */
package cn.evtalia.travelkm.modul.metadata;

import cn.evtalia.travelkm.protocol.xml.AbstractEvtaliaParse;

/**
 * 元数据版本解析
 * @filename	MetadataVersionParse.java
 */
public class MetadataVersionParse extends AbstractEvtaliaParse<MetadataVersionInfo> 
{
	public MetadataVersionParse(String xmlStr) 
	{
		super(xmlStr);
	}

	@Override
	public MetadataVersionInfo getPalrseData() 
	{
		MetadataVersionHandler handler = new MetadataVersionHandler();
		palrse(handler);
		return handler.getMetadataVersion();
	}
}
