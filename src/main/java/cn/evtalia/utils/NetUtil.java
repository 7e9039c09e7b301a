/*
 * Probes whether an HTTP server answers a URL with one blocking GET, bounded by the connect and
 * read timeouts.
 */
package cn.evtalia.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 */
public class NetUtil {

	/** 连接及读取超时（毫秒） */
	private static final int TIMEOUT = 5000;

	/**
	 * 检查指定地址的服务器能否连通（阻塞调用）：向该地址发一个 GET 请求，服务器有任何 HTTP 应答即为连通
	 * 
	 * @param url 接口地址
	 * @return 服务器有应答时为 true
	 */
	public static boolean isConnnected(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request; a reply that is not valid HTTP yields -1 and so
			// counts as unreachable, as does any exception.
			return con.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
