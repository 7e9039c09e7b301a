/*
 * Reads an input stream to the end in 1024-byte chunks into a growable buffer, decodes the bytes
 * with the platform default charset, and closes the stream in every case; the result is null for a
 * null stream or a read error.
 */
package cn.evtalia.travelkm.protocol.stream;

import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class StreamTools {

	/**
	 * 流转换成字符串
	 * @param is
	 * @return String
	 */
	public static final String streamToStr(InputStream is) {
		String result = null;
		if (null != is) {
			try {
				ByteArrayBuffer baf = new ByteArrayBuffer(4096);

				byte[] data = new byte[1024];
				int len;
				while (true) {
					len = is.read(data);
					if (-1 == len)
						break;
					baf.append(data, 0, len);
				}
				result = new String(baf.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
