/*
 * Exercises device networking and location. testBianmingList hands an XML file name to
 * BianmingHandler and prints the parsed POI list. requestClientInputStream uses getAPNType to
 * decide whether the HTTP POST goes through a fixed WAP proxy. testNetworkLocation registers for
 * network-provider updates and polls until a cached fix appears. testCellOrWifiLocation builds a
 * JSON body from either the GSM cell or a Wi-Fi scan, posts it to a location service, and converts
 * the reply through checkResponse and analyseData. The tm and wm fields are assigned only inside
 * testCellOrWifiLocation.
 */
package cn.evtalia.travelkm.test;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.test.AndroidTestCase;

import cn.evtalia.travelkm.map.entity.PoiEntity;
import cn.evtalia.travelkm.protocol.xml.BianmingHandler;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetMethodTest extends AndroidTestCase {
	/**
	 * These are the values getAPNType returns; -1 means no active network or a type other than
	 * mobile or Wi-Fi.
	 */
	private static final int CMWAP = 2;
	private static final int CMNET = 3;
	private static final int WIFI = 1;
	private TelephonyManager tm;
	private WifiManager wm;
	
	public void testBianmingList() throws Exception{
		BianmingHandler handler = new BianmingHandler();
		List<PoiEntity> list = handler.getData(mContext, "bianminglist.xml");
		System.out.println(list);
	}

	/**
	 * Only url and the header map shape the request. The entity map is not read, and after
	 * printing the status code the method returns null.
	 */
	public InputStream requestClientInputStream(Context mContext, String url, Map<String, String> header,
			Map<String, Object> entity) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The WAP gateway proxy is set only when getAPNType reports CMWAP. The other network types
		// connect directly.
		if (getAPNType(mContext) == CMWAP) {
			HttpHost proxyHost = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
		}
		HttpPost httpPost = new HttpPost(url);
		if (header != null && header.size() > 0) {
			for (Iterator<String> itor = header.keySet().iterator(); itor.hasNext();) {
				String _key = itor.next();
				httpPost.addHeader(_key, header.get(_key));
			}
		}

		HttpResponse response = httpClient.execute(httpPost);
		System.out.println(response.getStatusLine().getStatusCode());

		return null;
	}

	/**
	 * Maps the active network to a constant. Mobile with extra info "CMNET" lowercases to "cmnet"
	 * and gives 3, any other mobile extra info gives 2, Wi-Fi gives 1, and other types or no
	 * network give -1. A null extra info makes toLowerCase throw NullPointerException.
	 */
	int getAPNType(Context mContext) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}
	
	public void testNetworkLocation()throws Exception{
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Updates are requested every 2000 ms with a 0 m minimum distance, and each fix is printed
		// by the listener.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, new LocationListener(){

			@Override
			public void onLocationChanged(Location location) {
				System.out.println(location);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
			
		});
		Location loc = null;
		// Polls the cached network fix every 50 ms. There is no timeout, so the method returns
		// only after some fix exists.
		while(loc == null){
			loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			try{
			Thread.sleep(50);
			}catch(Exception e){}
		}
		System.err.println(loc);
	}

	public void testCellOrWifiLocation() throws Exception{
		wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	     tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        
	     //使用Google Api获取定位信息
	     if (!wm.isWifiEnabled() && isNewWork(mContext.getApplicationContext())){ 
	            // The cast assumes a GSM cell; any other CellLocation subtype throws
	            // ClassCastException.
	            GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
	            
	            int cid = location.getCid();
	            int lac = location.getLac();
	            // The operator string starts with three country digits followed by the network
	            // digits. For example, "12345" gives mcc 123 and mnc 45.
	            int mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
	            int mnc = Integer.valueOf(tm.getNetworkOperator().substring(3,5));
	            
	            JSONObject holder = new JSONObject();
	             holder.put("version", "1.1.0");
	             holder.put("host", "maps.google.com");
	             holder.put("address_language", "zh_CN");
	             holder.put("request_address", true);

	             JSONArray array = new JSONArray();
	             
	             JSONObject datas = new JSONObject();
	             datas.put("cell_id", cid);
	             datas.put("location_area_code", lac);
	             datas.put("mobile_country_code", mcc);
	             datas.put("mobile_network_code", mnc);
	             
	             array.put(datas);
	             
	             holder.put("cell_towers", array);
	             
	             DefaultHttpClient client = new DefaultHttpClient();
	             // Both the socket and connect timeouts are 5000 ms, so a silent service fails the
	             // request after about five seconds.
	             HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
	             HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
	             HttpPost post = new HttpPost("http://www.google.com/loc/json");
	             StringEntity se = new StringEntity(holder.toString());
	             post.setEntity(se);
	             HttpResponse resp = client.execute(post);
	             
	             Location loc = checkResponse(resp);
	             
	             System.out.println(loc);
	     }else{ //使用wifi获取定位信息
	    	 // startScan only requests a scan. getScanResults runs immediately afterward and
	    	 // returns the latest results already available.
	    	 wm.startScan();
	            
	            List<ScanResult> result = wm.getScanResults();
	            
	            HttpPost httpRequest = new HttpPost("http://www.google.com/loc/json");
	            
	            JSONObject holder = new JSONObject();
	            JSONArray array = new JSONArray();
	            holder.put("version", "1.1.0");
	            holder.put("host", "maps.google.com");
	            holder.put("request_address", true);

	            // Each access point becomes one JSON object holding its BSSID, SSID and signal
	            // level. An empty scan sends an empty wifi_towers array.
	            for (int i = 0; i < result.size(); i++) {
	                 JSONObject current_data = new JSONObject();            
	                 current_data.put("mac_address", result.get(i).BSSID);
	                 current_data.put("ssid", result.get(i).SSID);
	                 current_data.put("signal_strength", result.get(i).level);
	                 array.put(current_data);
	            }
	            holder.put("wifi_towers", array);
	            
	            StringEntity entity = new StringEntity(holder.toString());
	            httpRequest.setEntity(entity);

	            DefaultHttpClient client = new DefaultHttpClient();
	            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
	            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);            
	            HttpResponse response = client.execute(httpRequest);
	            
	            Location loc = checkResponse(response);	
	            
	            System.out.println(loc);
	     }
	}
	
    /**
     * 判断网络连接状态
     */
    public static boolean isNewWork(Context context) {
           // The method returns false only when there is no active network or it is not connected.
           // The roaming branch is empty, so roaming connections also return true.
           boolean flag = true;
           ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo info = cwjManager.getActiveNetworkInfo();
           if (info != null && info.isConnected()) {
                  if (info.isRoaming()) {
                  } else {
                        flag = true;
                  }
           }else{
        	   flag = false;
           }
           return flag;
    }
    /**
     * 检查请求是否成功。
     */
    private Location checkResponse(HttpResponse response) throws Exception{
           Location location = null;
           // Any status other than 200 skips parsing and returns null.
           if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 判断Http状态码是否为200   
                  String result_back = EntityUtils.toString(response.getEntity());
                  
                  location = analyseData(result_back);
           }
           
           return (location);
    }
    private Location analyseData(String jsonData) throws Exception {
           JSONObject result = new JSONObject(jsonData);
           // get throws JSONException if the reply has no "location" member.
           JSONObject data = (JSONObject) result.get("location");
           
           Location loc = new Location(LocationManager.NETWORK_PROVIDER); // 以网络定位提供器创建位置
           
           // The casts require the JSON to hold Double values. An integer-valued coordinate makes
           // opt return Integer and throw ClassCastException, and a missing one unboxes null.
           // Accuracy goes through toString, so 1200 becomes "1200" and then 1200.0f.
           loc.setLatitude((Double) data.opt("latitude")); // 纬度
           loc.setLongitude((Double) data.opt("longitude")); // 经度
           loc.setAccuracy(Float.parseFloat(data.opt("accuracy").toString())); // 半径
           // The time is the local clock at parse time and is not taken from the reply.
           loc.setTime(System.currentTimeMillis()); // 定位时间
           
           return loc;
    }
    
}
