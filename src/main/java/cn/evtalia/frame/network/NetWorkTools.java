/*
 * Checks whether the device can reach the network and the app's server. wifiIsOpen looks at the
 * Wi-Fi radio state and link. isConnected checks the active network and then calls isOpen, which
 * makes a blocking HTTP request to the server root and counts only a 200 reply as success. Each
 * check catches its exceptions and reports false.
 */
package cn.evtalia.frame.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkTools {
	
	/**
	 * Shared instance; only changeNet and netStatus need it, since the checks are static.
	 */
	public static NetWorkTools instance = new NetWorkTools();
	
	/**
	 * Holds the last value passed to changeNet; the static checks neither read nor update it.
	 */
	public boolean netStatus = false;
	
	public void changeNet(boolean isconnected) {
		netStatus = isconnected;
	}
	
	/**
	 * Only WIFI_STATE_ENABLED can return true, and then only if the Wi-Fi network info reports a
	 * connection; every other state, and any exception, ends in false.
	 */
	public static  boolean wifiIsOpen(Context context)
	{
		 
		try{
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		    switch(wifi.getWifiState()){
		        case WifiManager.WIFI_STATE_DISABLING:
		            break;
		        case WifiManager.WIFI_STATE_ENABLING:
		            System.out.println("wifi using");
		            // falls through
		        case WifiManager.WIFI_STATE_UNKNOWN:
		            System.out.println("WIFI_STATE_UNKNOWN");
		            // falls through
		        case WifiManager.WIFI_STATE_DISABLED:
		            System.out.println("WIFI_STATE_ENABLED");
		            break;
		        case WifiManager.WIFI_STATE_ENABLED:
		        	ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	                NetworkInfo mWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	                return mWifi.isConnected();
		        default:
		        	return false;
		    }
		    System.out.println("WIFI_STATE_DISABLING");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	    return false;
	}
	
	
	/**
	 * Returns true only when an active network exists, is connected, and isOpen also reaches the
	 * server, so a device on a network that cannot reach the server still gets false; the call
	 * blocks for the length of that HTTP request.
	 */
	public static boolean isConnected(Context context) {  
	        try {  
	            ConnectivityManager connectivity = (ConnectivityManager) context  
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
	            if (connectivity != null) {  
	                // 获取网络连接管理的对象  
	                NetworkInfo info = connectivity.getActiveNetworkInfo();  
	                if (info != null && info.isConnected()) {  
	                    // 判断当前网络是否已经连接  
	                    if (info.getState() == NetworkInfo.State.CONNECTED) {  
	                        return isOpen();  
	                    }  
	                }  
	            }  
	        } catch (Exception e) {  
	            Log.v("error", e.toString());  
	        }  
	        return false;  
	    } 
	
	public static boolean isOpen() {
		return isOpen(ProtocolDef.SERVER + "/");
	}
	
	/**
	 * Sends a GET to the given URL and returns true only for response code 200; a malformed URL, a
	 * timeout, any other status or any other exception leaves success false.
	 */
	public static boolean isOpen(String _url) {  
	      
	        URL url;  
	        boolean success = false;  
	        try {  
	            url = new URL(_url);  
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	            conn.setDoOutput(false);  
	            // Connecting and reading the reply are each limited to 5000 ms.
	            conn.setConnectTimeout(5000);  
	            conn.setReadTimeout(5000);  
	            conn.setRequestProperty("Content-Type", "text/plain");  
	            conn.setRequestProperty("Connection", "Keep-Alive");  
	            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {  
	                success = true;  
	            }  
	        } catch (Exception e) {       }  
	        return success;  
	    }  

	
}
