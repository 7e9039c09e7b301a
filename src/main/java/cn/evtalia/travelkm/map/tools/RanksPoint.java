/*
 * Holds a tile's rank pair; MapTools.PixelsToRanks fills rankX from pixel Y and rankY from pixel
 * X.
 */
package cn.evtalia.travelkm.map.tools;

/**
 * 瓦片数组坐标的实体
 */
public class RanksPoint {
	private int rankX;
	private int rankY;

	public int getRankX() {
		return rankX;
	}

	public void setRankX(int rankX) {
		this.rankX = rankX;
	}

	public int getRankY() {
		return rankY;
	}

	public void setRankY(int rankY) {
		this.rankY = rankY;
	}

}
