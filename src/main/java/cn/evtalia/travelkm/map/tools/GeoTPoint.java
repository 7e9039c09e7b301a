/*
 * A mutable pair of integer pixel coordinates, both starting at 0, with no range checks.
 */
package cn.evtalia.travelkm.map.tools;

/**
 * 像素点（单位：像素）
 */
public class GeoTPoint {

	private int pixelX;
	private int pixelY;

	public GeoTPoint() {
	}

	public int getPixelX() {
		return pixelX;
	}

	public void setPixelX(int pixelX) {
		this.pixelX = pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	public void setPixelY(int pixelY) {
		this.pixelY = pixelY;
	}
}
