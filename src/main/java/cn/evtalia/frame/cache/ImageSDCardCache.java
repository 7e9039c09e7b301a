package cn.evtalia.frame.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import cn.evtalia.utils.FileUtils;
import cn.evtalia.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes images as files under a folder on external storage. The key-to-path map lives only in
 * memory, so files from an earlier run are not found by key.
 */
public class ImageSDCardCache {
	private static final String TEMP_EXTENSION = ".temp";
	public static final String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator +"Evtalia"+File.separator +"ImageCache";
	private static ConcurrentHashMap<String, String> sdCardCacheMap = new ConcurrentHashMap<String, String>();
	public static void EmptyOnExit(){
	}
	/**
	 * 将图片的资源流保存到sd卡中
	 * @param index 键值
	 * @param urlStream 数据流
	 */
	public static boolean saveCache(String index, InputStream urlStream) {
		boolean result = false;
		if (TextUtils.isEmpty(index)) {
			return result;
		}
		if (urlStream == null) {
			return result;
		}
		// The file name depends only on the key, so saving the same key again overwrites the same
		// file.
		String savePath = DEFAULT_CACHE_FOLDER + File.separator + getFileName(index);// 保存的图片路径
		try {
			if (FileUtils.writeFile(savePath, urlStream)) {
				sdCardCacheMap.put(index, savePath);
				result = true;
			}
		} catch (Exception e) {
			// A missing folder is created and the write is repeated from the same stream; the key is
			// recorded only when that write succeeds.
			if(e.getCause()instanceof FileNotFoundException){//创建文件路径
				if (FileUtils.makeFolder(savePath) && FileUtils.writeFile(savePath, urlStream)) {
					sdCardCacheMap.put(index, savePath);
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * 将图片的缓冲byte保存到sd卡中
	 * @param index 键值
	 * @param cacheBT 数据缓冲
	 */
	public static boolean saveCache(String index, byte[] cacheBT) {
		if (TextUtils.isEmpty(index)) {
			return false;
		}
		// Null or empty buffers are rejected before they are wrapped in a stream.
		if (cacheBT == null || cacheBT.length<=0) {
			return false;
		}
		return saveCache(index, new ByteArrayInputStream(cacheBT));
	}
	public static boolean saveCache(String index, Bitmap bitmap) {
		return saveCache(index, ImageUtils.bitmapToByte(bitmap));
	}
	/**
	 * Null when the key has not been saved in this process.
	 */
	public static String loadImagePath(String index){
		return sdCardCacheMap.get(index);
	}
	public static Drawable loadImageDrawable(String index) {
		Drawable dw=null;
		if (sdCardCacheMap.containsKey(index)) {
			String path = sdCardCacheMap.get(index);
			dw = Drawable.createFromPath(path);
		}
		return dw;
	}

	public static Bitmap loadImageBitmap(String index) {
		Bitmap bitmap=null;
		if (sdCardCacheMap.containsKey(index)) {
			String path = sdCardCacheMap.get(index);
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}
	/**
	 * 根据图像的key值，获取base64编码后的名称。
	 * @param index
	 */
	private static String getFileName(String index) {
		// The saveCache methods already reject empty keys, so they never reach the timestamp name.
		if(TextUtils.isEmpty(index)){
			return System.currentTimeMillis()+ TEMP_EXTENSION;
		}
		// URL_SAFE and NO_WRAP keep "/" and line breaks out of the name, and ".temp" is then added;
		// the key "a" becomes "YQ==.temp".
		return Base64.encodeToString(index.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + TEMP_EXTENSION;
	}
}
