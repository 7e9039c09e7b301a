/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (ksoap2-android is served by no
 * package registry this build reaches). Own code written from this project's caller
 * (KsoapHelper): posts the SOAP 1.1 envelope with HttpURLConnection and reads the reply into it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

/**
 * 通过HTTP调用Web Service
 */
public class HttpTransportSE {

	/** 连接与读取的超时（毫秒） */
	private static final int TIMEOUT = 20000;

	private final String url;

	/**
	 * @param url Web Service的地址
	 */
	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * 发送请求信封并把回应读入同一个信封；连接失败、HTTP错误或SOAP Fault时抛出IOException
	 * @param soapAction SOAPAction，可为null
	 * @param envelope
	 * @throws IOException
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		con.setFixedLengthStreamingMode(request.length);
		OutputStream out = con.getOutputStream();
		try {
			out.write(request);
		} finally {
			out.close();
		}
		int code = con.getResponseCode();
		InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + code);
		}
		try {
			envelope.parse(in);
		} catch (IOException e) {
			// 出错的回应可能是SOAP Fault，它的说明比状态码更有用
			throw code < 400 ? e : new IOException("HTTP " + code + ": " + e.getMessage(), e);
		} finally {
			in.close();
		}
		if (code >= 400) {
			throw new IOException("HTTP " + code);
		}
	}
}
