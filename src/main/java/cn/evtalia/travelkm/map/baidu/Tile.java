/*
 * Holds one map tile: its grid row, column and level, its pixel origin, and its image data as a
 * Bitmap, an InputStream or a byte array, plus a style number, all set through plain setters with
 * no checks between them. A timestamp set by setTime drives the expiry test: isTimeOut compares
 * either a given clock value or the current system time against it.
 */
package cn.evtalia.travelkm.map.baidu;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * 瓦片类 支持两种图片格式 bitmap stream
 * 
 */
public class Tile {
	// 瓦片的长、宽（单位：像素）
	public static final int widthPixels = 256;
	public static final int heightPixels = 256;

	private int lineNumber = 0;// 行号
	private int columnNumber = 0;// 列号
	private int levelOfDetail = 0;// 层次
	private int startXPixels = 0;// 起始坐标
	private int startYPixels = 0;
	private Bitmap bitmap = null;// 瓦片图形
	private InputStream stream = null;
	private byte[] bytes = null;
	private int tileStyle = 0;
	
	/**
	 * Stays 0 until setTime is called, so a fresh tile counts as timed out for any current clock
	 * value.
	 */
	private long time; // 用于超时判断的时间戳
	
	public Tile() {
	}

	/**
	 * Stream, bytes, style and time keep their defaults here.
	 */
	public Tile(int line, int column, int levelOfDetail, int startx,
			int starty, Bitmap bmp) {
		this.lineNumber = line;
		this.columnNumber = column;
		this.levelOfDetail = levelOfDetail;
		this.startXPixels = startx;
		this.startYPixels = starty;
		this.bitmap = bmp;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public boolean isTimeOut(long cur) {
		// Expired only when more than 300000 ms (5 minutes) have passed, e.g. time 1000 and cur
		// 301000 give false, while cur 301001 gives true.
		return cur - time > 300000;	//5分钟
	}
	
	public boolean isTimeOut(){
		// Compares against wall-clock milliseconds, so time is expected in that unit.
		return isTimeOut(System.currentTimeMillis());
	}
	
	public void setLineNumber(int lineNum) {
		this.lineNumber = lineNum;
	}

	public int getLineNumber() {
		return this.lineNumber;
	}

	public void setColumnNumber(int columnNum) {
		this.columnNumber = columnNum;
	}

	public int getColumnNumber() {
		return this.columnNumber;
	}

	public void setLevelOfDetail(int levelOfDetail) {
		this.levelOfDetail = levelOfDetail;
	}

	public int getLevelOfDetail() {
		return this.levelOfDetail;
	}

	public void setStartXPixels(int x) {
		this.startXPixels = x;
	}

	public int getStartXPixels() {
		return this.startXPixels;
	}

	public void setStartYPixels(int y) {
		this.startYPixels = y;
	}

	public int getStartYPixels() {
		return this.startYPixels;
	}

	public void setTileBitmap(Bitmap bmp) {
		this.bitmap = bmp;
	}

	public InputStream getTileStream() {
		return stream;
	}

	public void setTileStream(InputStream is) {
		this.stream = is;
	}

	public Bitmap getTileBitmap() {
		return this.bitmap;
	}

	public void setTileStyle(int style) {
		this.tileStyle = style;
	}

	public int getTileStyle() {
		return this.tileStyle;
	}

	public byte[] getTileBytes() {
		return this.bytes;
	}

	public void setTileBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
