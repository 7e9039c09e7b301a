/*
 * Fetches data from a remote service in two ways: SOAP 1.1 calls through ksoap2 to a fixed URL and
 * namespace, and JSON bodies posted over plain HTTP by getJSON. Both routes URL-decode the reply
 * as UTF-8 and return a string. The getDataEntity overloads pass that string to WsdlHandler to
 * build a WsdlEntity; the map overload goes through SOAP while the array overload goes through the
 * JSON route. Failures are printed and turned into an empty string or null rather than thrown.
 */
package cn.evtalia.travelkm.protocol.soap;

import android.text.TextUtils;

import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.soap.entity.WsdlEntity;
import cn.evtalia.travelkm.protocol.stream.StreamTools;
import cn.evtalia.travelkm.protocol.xml.WsdlHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 解析帮助类，封装了网络访问及解析的操作
 */
public class KsoapHelper {

	private static String url = ProtocolDef.SOAP_URL;
	private static String namespace = "http://203.0.113.10/sjjh/services/sjjhOutAccess";
	
	
	/**
	 * 获取数据
	 * @param methodName
	 * @param loadMap
	 * @return String
	 */
	public static String getAllData(String methodName, Map<String, String> loadMap){
		String result = "";
		try {
			SoapObject request = new SoapObject(namespace, methodName);
			putParameter(request, loadMap);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(url);
			// No SOAPAction value is passed, so the call is identified only by the method name in
			// the body; any transport or fault error lands in the catch and the caller gets an
			// empty string.
			ht.call(null, envelope);
			
			if (envelope.getResponse() != null) {
				result = envelope.getResponse().toString();
				// The reply text is URL-decoded as UTF-8, so 'a%20b' becomes 'a b'; a null
				// response leaves the empty string.
				result = URLDecoder.decode(result, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取数据,并进行解析
	 * @param methodName
	 * @param loadMap
	 * @return WsdlEntity
	 */
	public static WsdlEntity getDataEntity(String methodName, Map<String, String> loadMap){
		WsdlEntity result = null;
		try {
			String data = getAllData(methodName, loadMap);
			// The empty string from a failed call is still handed to the parser; any exception
			// from parsing leaves the result null.
			result = new WsdlHandler().parseEntity(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static WsdlEntity getDataEntity(String methodName, String[] keys, String[] values){
		WsdlEntity result = null;
		try {
			String data = getAllDataFromServer(methodName, keys, values);
			result = new WsdlHandler().parseEntity(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 重载
	 * @param methodName
	 * @param keys
	 * @param values
	 * @return String
	 */
	public static String getAllData(String methodName, String[] keys, String[] values){
		String result = "";
		try {
			SoapObject request = new SoapObject(namespace, methodName);
			// Parameters are added in array order; a values array shorter than keys throws
			// ArrayIndexOutOfBoundsException, which is caught below as an empty result.
			putParameter(request, keys, values);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(url);
			ht.call(null, envelope);
			
			if (envelope.getResponse() != null) {
				result = envelope.getResponse().toString();
				result = URLDecoder.decode(result, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 从服务器获取数据
	 * @param methodName
	 * @param keys
	 * @param values
	 * @return String
	 */
	public static String getAllDataFromServer(String methodName, String[] keys, String[] values){
		String result = "";
		try {
			JSONObject jobj = new JSONObject();
			if (methodName != null && !"".equals(methodName)){
				// accumulate on an existing key turns the value into a JSON array, so a key equal
				// to 'name' gives, for example, {"name":["m","x"]}.
				jobj.accumulate("name", methodName);
			}
			// Pairs are sent only when both arrays have the same length; otherwise the body
			// carries just the name. A null values array with non-empty keys throws here and
			// yields an empty result.
			if (keys != null && keys.length > 0 && keys.length == values.length){
				for (int i=0; i<keys.length; i++){
					jobj.accumulate(keys[i], values[i]);
				}
			}
			result = getJSON(ProtocolDef.KMWEBSERVICE_URL, jobj.toString());
			// getJSON returns null for any non-200 status, and that null is passed back as is, so
			// callers see null for an HTTP error and an empty string for an exception.
			if (result != null && !"".equals(result)){
				result = URLDecoder.decode(result, "UTF-8");
			}
		} catch (TimeoutException e) {
			e.printStackTrace();
			result = null;
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		
		return result;
	}
	
	private static void putParameter(SoapObject request, Map<String, String> loadMap){
		if (request != null){
			// A null loadMap throws here; the exception is caught by getAllData.
			Set<Map.Entry<String, String>> set = loadMap.entrySet();
			for (Map.Entry<String, String> mapEntry : set) {
				request.addProperty(mapEntry.getKey(), mapEntry.getValue());
			}
		}
	}
	
	private static void putParameter(SoapObject request, String[] keys, String[] values){
		if (request != null && keys != null && values != null){
			int len = keys.length;
			for (int i=0; i<len; i++){
				request.addProperty(keys[i], values[i]);
			}
		}
	}
	
	public static String getJSON(String url, String params) throws Exception {
		String data = null ;
		URL httpUrl = new URL(url);
		HttpURLConnection con = (HttpURLConnection)httpUrl.openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);
		// Connecting and reading the response are each limited to 5000 ms.
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/plain");
		con.setRequestProperty("Connection", "Keep-Alive");
		
		if(null != params && ! TextUtils.isEmpty(params)){
			// getBytes uses the platform default charset, and Content-Length is the byte count,
			// not the character count; null or empty params sends no body.
			byte[] b = params.getBytes();
			con.setRequestProperty("Content-Length",String.valueOf(b.length));
			con.getOutputStream().write(b,0,b.length) ;
			con.getOutputStream().close();
		}
		// Only a 200 status yields data; any other status returns null without reading the error
		// stream.
		if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
			if (null != con.getInputStream()){
				data = StreamTools.streamToStr(con.getInputStream());
				System.out.println(data);
			}
		}
		return data ;
	}
}
