/*
 * Looks up a device position through a server instead of the GPS receiver. getGPS describes either
 * the visible Wi-Fi access points or the current GSM cell as JSON and posts it to
 * ProtocolDef.SERVER plus /loc/json, with 5-second timeouts. checkResponse parses the body only on
 * HTTP 200, and analyseData turns its location object into a Location tagged as the network
 * provider and stamped with the local time. The two system managers are fetched once in the
 * constructor and reused on each call.
 */
package cn.evtalia.frame.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import cn.evtalia.travelkm.map.tools.NetWorkHandler;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class InternetGPS 
{
	private WifiManager wm;
	private TelephonyManager tm;
	Context context;
	
	public InternetGPS(Context context){
		this.context = context;
		// 获取两个manager
		wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	

	/**
	 * Uses Wi-Fi access points when Wi-Fi is on or no network is reported available, otherwise the
	 * current GSM cell. Returns null when there is no GSM cell or on a non-200 reply.
	 */
	public Location getGPS() throws Exception 
	{
		if (wm.isWifiEnabled() || !NetWorkHandler.Instance(context.getApplicationContext()).isNetworkAvailable()) 
		{
			// startScan only requests a scan and returns, so getScanResults may hold results from
			// an earlier scan.
			wm.startScan(); // 扫描网络接入点
			List<ScanResult> result = wm.getScanResults();

			// 发送HttpPost请求相应信息
			HttpPost httpRequest = new HttpPost(ProtocolDef.SERVER + "/loc/json");
			// 定义存放数据的jsonobject和jsonarray
			JSONObject holder = new JSONObject();
			JSONArray array = new JSONArray();

			// 添加数据，并转化为字符串拼json
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			holder.put("request_address", true);

			// 对扫描到的所有WiFi接入点遍历并封装入数组
			for (int i = 0; i < result.size(); i++) 
			{
				// 封装每个WiFi接入点的信息入json
				JSONObject current_data = new JSONObject();
				current_data.put("mac_address", result.get(i).BSSID);
				current_data.put("ssid", result.get(i).SSID);
				current_data.put("signal_strength", result.get(i).level);

				array.put(current_data);

			}
			// 将上面封装上去的WiFi接入点信息放入holder这个json中
			holder.put("wifi_towers", array);

			StringEntity entity = new StringEntity(holder.toString());
			httpRequest.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			// Both the connect and the read time out after 5000 ms, and a timeout surfaces as an
			// exception from execute.
			params.setParameter("http.connection.timeout", 5000);
			params.setParameter("http.socket.timeout", 5000);
			HttpResponse response = client.execute(httpRequest);

			return checkResponse(response);
		} 
		else 
		{
			// 这里直接获取运营商的基站
			// 通过TelephonyManager这个服务获取当前接入的手机基站基本信息
			// GsmCellLocation这个类能够获取当前小区的基本信息
			// No GSM cell (a CDMA phone, or no cell known) gives no position.
			if (!(tm.getCellLocation() instanceof GsmCellLocation)) {
				return null;
			}
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

			int cid = location.getCid();
			int lac = location.getLac();
			// The operator string carries the country code in its first three characters and the
			// network code in the next two, so "12345" gives mcc 123 and mnc 45. A string shorter
			// than five characters throws, and the exception leaves getGPS.
			int mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
			int mnc = Integer.valueOf(tm.getNetworkOperator().substring(3, 5));

			// 定义存放数据的jsonobject
			JSONObject holder = new JSONObject();
			// 定义请求的Host地址
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			holder.put("address_language", "zh_CN");
			holder.put("request_address", true);

			// 创建存放基站信息的JSONARRAY
			JSONArray array = new JSONArray();
			// 创建封装基站信息的JSON
			JSONObject datas = new JSONObject();
			// 向封装基站信息的JSON中添加数据
			datas.put("cell_id", cid);
			datas.put("location_area_code", lac);
			datas.put("mobile_country_code", mcc);
			datas.put("mobile_network_code", mnc);
			array.put(datas);
			holder.put("cell_towers", array);

			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			params.setParameter("http.socket.timeout", 5000);
			params.setParameter("http.connection.timeout", 5000);
			HttpPost post = new HttpPost(ProtocolDef.SERVER + "/loc/json");
			post.setEntity(new StringEntity(holder.toString()));

			HttpResponse resp = client.execute(post);
			return checkResponse(resp);
		}

	}

	/**
	 * A non-200 status returns null without reading the body, and getGPS passes that null on to
	 * its caller.
	 */
	private Location checkResponse(HttpResponse response) throws Exception 
	{
		Location location = null;
		// 发送请求成功
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
		{
			// 接受后台返回的坐标数据并解析
			String result_back = EntityUtils.toString(response.getEntity());
			location = analyseData(result_back);
		}
		return location;
	}

	/**
	 * Expects a top-level location object with latitude and longitude as doubles and accuracy as
	 * any number. Accuracy goes through toString, so both integer and decimal values parse. A
	 * missing location key throws.
	 */
	private Location analyseData(String jsonData) throws Exception 
	{
		JSONObject data = (JSONObject) new JSONObject(jsonData).get("location");
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);

		loc.setLatitude((Double) data.opt("latitude"));
		loc.setLongitude((Double) data.opt("longitude"));
		loc.setAccuracy(Float.parseFloat(data.opt("accuracy").toString()));
		// The fix time is the local clock at parse time, not a time taken from the reply.
		loc.setTime(System.currentTimeMillis());
		return loc;
	}
}
