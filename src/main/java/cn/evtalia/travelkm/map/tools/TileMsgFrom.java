/*
 * Holds one tile's identity (level, row, column, name, id) together with its image stream and a
 * last-use time. It is a plain holder whose fields start as null or 0.
 */
package cn.evtalia.travelkm.map.tools;

import java.io.InputStream;

/**
 * 瓦片下载信息：瓦片的行列号、级别，以及下载（或从缓存读出）的图片流
 */
public class TileMsgFrom {

	private String id;// 标识符（级别_行号_列号加文件名）
	private String tileName;// 瓦片文件名
	private int lineNumber;// 行号（X）
	private int columnNumber;// 列号（Y）
	private int level;// 级别
	private InputStream inputTile;// 瓦片图片流，下载失败时为null
	private long time;// 最近一次使用的时间

	public TileMsgFrom() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTileName() {
		return tileName;
	}

	public void setTileName(String tileName) {
		this.tileName = tileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public InputStream getInputTile() {
		return inputTile;
	}

	/**
	 * The stream is stored as given and never read or closed here, so whoever consumes it must
	 * close it. A null stream means the tile could not be obtained.
	 */
	public void setInputTile(InputStream inputTile) {
		this.inputTile = inputTile;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
