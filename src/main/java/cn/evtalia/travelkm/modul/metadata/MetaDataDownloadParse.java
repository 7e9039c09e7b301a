/*
 * Parses the XML string given at construction into a MetadataDataInfo: each getPalrseData call
 * runs palrse with a fresh MetaDataDownloadHandler and returns what that handler collected.
 */
package cn.evtalia.travelkm.modul.metadata;

import cn.evtalia.travelkm.protocol.xml.AbstractEvtaliaParse;

/**
 * @class	MetaDataDownloadParse
 * @brief	根据http返回的xml文件数据，通过Handler处理，将其内容解析出来
 */
public class MetaDataDownloadParse extends AbstractEvtaliaParse<MetadataDataInfo>
{
	public MetaDataDownloadParse(String xmlStr)
	{
		super(xmlStr);
	}

	@Override
	public MetadataDataInfo getPalrseData()
	{
		MetaDataDownloadHandler handler = new MetaDataDownloadHandler();
		palrse( handler );
		return handler.getMetaData();
	}
}
