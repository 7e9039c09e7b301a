/*
 * Keeps bitmaps in a static, concurrent, key-indexed memory cache through soft references, so the
 * VM may drop them under memory pressure. Destory recycles all live bitmaps and empties the cache.
 */
package cn.evtalia.frame.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
	private static ConcurrentHashMap<String,SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String,SoftReference<Bitmap>>();
	/**
	 * 往缓存器中添加图像对象，会转换成软引用对象，在虚拟机内存不足时，将自动回收。
	 * 
	 * @param keyStr
	 * @param bitmap
	 */
	public static void saveCache( String keyStr, Bitmap bitmap) {
		if (TextUtils.isEmpty(keyStr)) {
			return;
		}
		if (bitmap != null) {
			// Stores whatever Bitmap.createBitmap returns for the given bitmap; a null bitmap
			// leaves any earlier entry unchanged.
			cacheBitmap.put(keyStr, new SoftReference<Bitmap>(Bitmap.createBitmap(bitmap)));
		}
	}
	public static Bitmap loadImageBitmap(String keyStr){
		Bitmap valueBitmap=null;
		// Returns null when the key is absent or when the soft reference has already been cleared.
		if(keyStr!=null&&cacheBitmap.containsKey(keyStr)){
			valueBitmap=cacheBitmap.get(keyStr).get();
		}
		return valueBitmap;
	}
	/**
	 * Each bitmap still held is recycled before the map is cleared, so callers must not keep using
	 * bitmaps they loaded from here.
	 */
	public static void Destory(){
		Set<Map.Entry<String, SoftReference<Bitmap>>> entrySet=cacheBitmap.entrySet();
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> it=entrySet.iterator();
		while (it.hasNext()) {
			Map.Entry<String, SoftReference<Bitmap>> entry=it.next();
			Bitmap valueBitmap=entry.getValue().get();
			if(valueBitmap!=null&&!valueBitmap.isRecycled()){
				valueBitmap.recycle();
			}
		}
		cacheBitmap.clear();
	}
	
}
