/*
 * Two places an image can be cached: the SD card or memory.
 */
package cn.evtalia.frame.cache;

public enum ImageCacheType{
	SD_CARD,CACHE;
}
