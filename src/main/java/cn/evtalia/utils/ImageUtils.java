/*
 * Encodes a bitmap as PNG bytes in memory.
 */
package cn.evtalia.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 图片压缩成 PNG 字节
	 * 
	 * @return PNG 数据；bitmap 为 null 时为 null
	 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
