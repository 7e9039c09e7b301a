/*
 * Describes the version-check HTTP GET with its three query parameters and turns the response body
 * into a MetadataVersionInfo.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.travelkm.protocol.ProtocolDef;

/**
 * 元数据版本请求操作类
 * @filename	MetadataVersionRequest.java
 */
public class MetadataVersionRequest extends AbstractHttpGetAsk<MetadataVersionInfo> 
{
	public MetadataVersionRequest(Context context) 
	{
		super(context, "/tc/meta/check_version.service");
		
		String strAPKey = "YOUR_APP_KEY";
		// IMSI and license are read from the shared protocol definition when the request is built,
		// so they must already be filled in.
		String strImsi = ProtocolDef.theProtocolDef.IMSI;
		String strLicense = ProtocolDef.theProtocolDef.strLicense;
		
		addParams("app_key", strAPKey);
        addParams("imsi", strImsi);
        addParams("license", strLicense);
	}
	
	@Override
	public MetadataVersionInfo getDataInfo() 
	{
		MetadataVersionInfo tempInfo = null;
		
		String tempXML_Str = parseResponse();
		
		// An empty or missing response yields null, which MetadataVersionMgr treats as a failed
		// download.
		if (!TextUtils.isEmpty(tempXML_Str)) 
		{
			MetadataVersionParse tParse = new MetadataVersionParse(tempXML_Str);
			tempInfo = tParse.getPalrseData();
		}
		
		return tempInfo;
	}
	
	
	
}
