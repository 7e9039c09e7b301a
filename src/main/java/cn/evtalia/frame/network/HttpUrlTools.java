/*
 * Sends requests to the application server and returns the body as bytes, text, a stream, or just
 * the header ResultCode. Every public call funnels into send, which sets timeouts, the content
 * type, caller-supplied headers, the stored Cookie header and an optional body. Each response's
 * Set-Cookie values are merged into the shared cookies map, which the next request sends back.
 * Callers on different threads therefore share one session, with access guarded by synchronizing
 * on that map, and cleanSession empties it.
 */
package cn.evtalia.frame.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import cn.evtalia.utils.IOUtils;

/**
 * 与应用服务器的 HTTP 通讯（同步调用，须在工作线程中使用）
 * <pre>
 * 请求体为 JSON 文本，以 POST 发送；keys/values 作为请求头一并发送（如 deviceNo、smsCode）。
 * 服务器应答格式：{"header":{"ResultCode":n},"body":{…}}。
 * 应答中的会话 cookie（Set-Cookie，登录时下发）保存在本类中，之后的每次请求都带上，
 * 提醒消息等不带请求体的接口靠它识别用户；注销时调用 cleanSession 清除。
 * </pre>
 */
public class HttpUrlTools {

	/**
	 * One shared object, so all callers share one cookie store.
	 */
	public static HttpUrlTools instance = new HttpUrlTools();

	/** 连接及读取超时（毫秒） */
	private static final int TIMEOUT = 5000;

	/** 服务器连接失败（见 ErrorUtil） */
	private static final int CODE_CONN_ERR = -1;
	/** 网络连接超时（见 ErrorUtil） */
	private static final int CODE_TIMEOUT = 0;

	/** 会话 cookie：名称 → 值 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	/**
	 * 发送请求，返回应答 header 中的 ResultCode
	 * 
	 * @param keys 请求头名称，可为 null
	 * @param values 请求头的值，与 keys 一一对应
	 * @param url 接口地址
	 * @param data 请求体（JSON 文本），可为 null
	 * @param method 请求方式，"POST" 或 "post"
	 * @return ResultCode；服务器无法连接或应答无法解析时为 -1，超时为 0
	 */
	public int getResultCode(String[] keys, String[] values, String url, String data, String method) {
		try {
			String json = new String(request(keys, values, url, data, method), "UTF-8");
			return new JSONObject(json).getJSONObject("header").getInt("ResultCode");
		} catch (SocketTimeoutException e) {
			return CODE_TIMEOUT;
		} catch (Exception e) {
			// Also covers non-200 replies, which send turns into an IOException, and replies
			// without header or ResultCode, which throw JSONException.
			return CODE_CONN_ERR;
		}
	}

	/**
	 * 发送请求，返回应答原文
	 * 
	 * @return 应答文本；失败时为 null
	 */
	public String getJSON(String[] keys, String[] values, String url, String data, String method) {
		try {
			return new String(request(keys, values, url, data, method), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 以 POST 发送请求，返回应答内容的流
	 * 
	 * @return 应答内容；失败时为 null
	 */
	public InputStream getInputStream(String url, String data) {
		return getInputStream(url, data, "POST");
	}

	/**
	 * 发送请求，返回应答内容的流
	 * 
	 * @param data 请求体，可为 null（只带会话）
	 * @return 应答内容；失败时为 null
	 */
	public InputStream getInputStream(String url, String data, String method) {
		try {
			return new ByteArrayInputStream(request(null, null, url, data, method));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 以表单（application/x-www-form-urlencoded）方式 POST 上报数据，不关心应答
	 * 
	 * @param keys 表单字段名
	 * @param values 字段值
	 */
	public void sendServerPOST(String url, String[] keys, String[] values) {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs stop at the shorter array: three keys with two values send only two fields,
			// and a null array sends an empty form.
			for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=');
				form.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
			// Any failure, including a non-200 reply, is only printed; the caller is never told.
			send(null, null, url, form.toString(), "POST", "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除会话（注销、被迫下线时调用）
	 */
	public void cleanSession() {
		synchronized (cookies) {
			cookies.clear();
		}
	}

	private byte[] request(String[] keys, String[] values, String url, String data, String method) throws IOException {
		return send(keys, values, url, data, method, "application/json; charset=UTF-8");
	}

	/**
	 * 发送一次请求；非 200 的应答按连接失败处理
	 */
	private byte[] send(String[] keys, String[] values, String url, String data, String method, String contentType)
			throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setUseCaches(false);
			// A null method defaults to POST, and the name is upper-cased, so "post" works.
			con.setRequestMethod(method == null ? "POST" : method.toUpperCase(Locale.US));
			con.setRequestProperty("Content-Type", contentType);
			for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
				con.setRequestProperty(keys[i], values[i] == null ? "" : values[i]);
			}
			String cookie = getCookie();
			if (cookie != null) {
				con.setRequestProperty("Cookie", cookie);
			}
			// Null or empty data sends no body; the request then carries only headers and the
			// cookie.
			if (data != null && data.length() > 0) {
				byte[] b = data.getBytes("UTF-8");
				con.setDoOutput(true);
				// The length is the UTF-8 byte count, not the character count: "中" is one char but
				// three bytes, and a char count would cut the body short.
				con.setFixedLengthStreamingMode(b.length);
				OutputStream out = con.getOutputStream();
				out.write(b);
				out.close();
			}
			int code = con.getResponseCode();
			// Cookies are kept before the status check, so a session cookie set on an error reply
			// is still stored.
			keepCookies(con.getHeaderFields());
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			return IOUtils.convertStream2Bytes(con.getInputStream());
		} finally {
			con.disconnect();
		}
	}

	private String getCookie() {
		synchronized (cookies) {
			// Returns null rather than an empty string, so send adds no Cookie header when no
			// session exists.
			if (cookies.isEmpty()) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : cookies.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				// Joined as name=value pairs separated by "; ", e.g. {a=1, b=2} gives "a=1; b=2".
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
			return sb.toString();
		}
	}

	/**
	 * 记下应答中的 Set-Cookie（只取 名称=值 部分）
	 */
	private void keepCookies(Map<String, List<String>> headers) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, List<String>> h : headers.entrySet()) {
			// Header names are compared ignoring case. The status line's null key simply compares
			// as false.
			if (!"Set-Cookie".equalsIgnoreCase(h.getKey()) || h.getValue() == null) {
				continue;
			}
			for (String value : h.getValue()) {
				// Only the part before the first ';' is kept, so "sid=abc; Path=/" stores sid →
				// abc and drops attributes such as Path or Expires.
				String pair = value.split(";", 2)[0];
				int eq = pair.indexOf('=');
				// eq > 0 skips values with no '=' or with an empty name.
				if (eq > 0) {
					synchronized (cookies) {
						cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
	}
}
