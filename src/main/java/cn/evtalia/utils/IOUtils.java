/*
 * Reads a whole input stream into a byte array and closes the stream.
 */
package cn.evtalia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作工具类
 */
public class IOUtils {

	/**
	 * 读完输入流，转换成字节数组（读完后关闭流）
	 * 
	 * @param in 输入流
	 * @return 流中的全部字节
	 */
	public static byte[] convertStream2Bytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads until end of stream, so a stream that never ends blocks here.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Closed even when a read fails; the read exception still propagates.
			in.close();
		}
	}
}
