/*
 * Base for synchronous GET requests. A subclass sets the address in a constructor and queues
 * encoded query pairs with addParams. Inside getDataInfo it then calls parseResponse or
 * responseStream, which send the request and hand back the body. The query text in mParams is
 * never cleared, so every send from one instance carries every pair added so far, and each call to
 * parseResponse or responseStream is a separate round trip.
 */
package cn.evtalia.frame.network;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.IOUtils;

/**
 * GET 方式的服务器请求（同步调用，须在工作线程中使用）
 * <pre>
 * 子类在构造时用 addParams 加入请求参数（按加入顺序拼在地址后），
 * 在 getDataInfo 中用 parseResponse 或 responseStream 取得应答并解析。
 * </pre>
 * 
 * @param <T> 解析结果的类型
 */
public abstract class AbstractHttpGetAsk<T> {

	/** 连接及读取超时（毫秒） */
	private static final int TIMEOUT = 5000;

	protected Context mContext;

	/** 请求地址（不含参数） */
	private String mUrl;

	/** 请求参数 */
	private StringBuilder mParams = new StringBuilder();

	/**
	 * @param path 相对服务器地址（ProtocolDef.SERVER）的路径，如 "/tc/meta/check_version.service"
	 */
	public AbstractHttpGetAsk(Context context, String path) {
		mContext = context;
		mUrl = ProtocolDef.SERVER + path;
	}

	/**
	 * @param uri 完整的请求地址（可已带参数）
	 */
	public AbstractHttpGetAsk(Context context, URI uri) {
		mContext = context;
		mUrl = uri == null ? null : uri.toString();
	}

	/**
	 * 加入一个请求参数
	 */
	protected void addParams(String name, String value) {
		try {
			// Separator before every pair except the first, so "a","1" then "b","2" yields
			// a=1&b=2.
			if (mParams.length() > 0) {
				mParams.append('&');
			}
			mParams.append(URLEncoder.encode(name, "UTF-8")).append('=');
			mParams.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送请求，返回应答文本
	 * 
	 * @return 应答文本；失败时为 null
	 */
	protected String parseResponse() {
		try {
			InputStream in = responseStream();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return in == null ? null : new String(IOUtils.convertStream2Bytes(in), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 发送请求，返回应答内容的流
	 * 
	 * @return 应答内容；失败或应答不是 200 时为 null
	 */
	protected InputStream responseStream() {
		if (mUrl == null) {
			return null;
		}
		String url = mUrl;
		if (mParams.length() > 0) {
			// An address built from a URI may already carry a query; then pairs are joined with
			// '&', e.g. ".../x?a=1" plus "b=2" becomes ".../x?a=1&b=2".
			url += (url.indexOf('?') < 0 ? "?" : "&") + mParams;
		}
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole body is copied into memory here because the finally block disconnects,
			// after which the connection's own stream could no longer be read.
			return new ByteArrayInputStream(IOUtils.convertStream2Bytes(con.getInputStream()));
		} catch (Exception e) {
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * 发送请求并解析应答
	 */
	public abstract T getDataInfo();
}
