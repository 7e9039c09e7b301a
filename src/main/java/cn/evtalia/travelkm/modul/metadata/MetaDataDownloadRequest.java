/*
 * Requests a city's metadata over HTTP GET and parses the reply: the constructor sets the service
 * path and adds the app key, IMSI and licence from ProtocolDef plus the city id as parameters, and
 * getDataInfo turns the response text into a MetadataDataInfo.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.travelkm.protocol.ProtocolDef;

/**
 * @class MetaDataDownloadRequest.java
 * @brief 用http get方法，向服务器下载元数据文件
 */
public class MetaDataDownloadRequest extends AbstractHttpGetAsk<MetadataDataInfo>
{
	public MetaDataDownloadRequest(Context context,String strCityNo)
	{
		super(context, "/tc/meta/meta_data.service");
		String strAPKey = "YOUR_APP_KEY";
		String strImsi	= ProtocolDef.theProtocolDef.IMSI;
		String strLicense = ProtocolDef.theProtocolDef.strLicense;
		
		addParams("app_key", strAPKey);
		addParams("imsi", strImsi);
		addParams("license", strLicense);
		
		addParams("cityid", strCityNo);
	}
	
	@Override
	public MetadataDataInfo getDataInfo() 
	{
		MetaDataDownloadParse tParse = null; 
		String tempXML_Str = parseResponse();
		
		// A null or empty response gives null without parsing.
		if(!TextUtils.isEmpty(tempXML_Str))
		{
			tParse = new MetaDataDownloadParse(tempXML_Str);
			
			return tParse.getPalrseData();	
		}
		else
		{
			return null;
		}
	}
}
