/*
 * Holds one bitmap in a static slot. Each save replaces it.
 */
package cn.evtalia.frame.cache;

import android.graphics.Bitmap;

public class PicFactoryCache {
	static Bitmap bm;
	public static void save(Bitmap bm){
		PicFactoryCache.bm=bm;
	}
	public static Bitmap getBitmap(){
		return bm;
	}
}
