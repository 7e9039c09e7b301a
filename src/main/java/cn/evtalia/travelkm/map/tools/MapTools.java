package cn.evtalia.travelkm.map.tools;

import java.io.File;

/**
 * Web Mercator helpers on square maps of 256-pixel tiles whose side doubles with each zoom level.
 */
public class MapTools {
	/**
	 * 比例尺
	 */
	public static final double BaseGroundResolution = 78271.5170;

	/**
	 * 瓦片的大小
	 */
	public static final int PixelsPerTile = 256;
	/**
	 * 地球半径
	 */
	public static final int EarthRadiusInMeters = 6378137;
	/**
	 * 地球周长
	 */
	public static final double EarthCircumferenceInMeters = 2
			* Math.PI * EarthRadiusInMeters;

	/**
	 * 最大的纬度
	 */
	public static final double MaxLatitude = 85.0511287798;
	/**
	 * 最大的经度
	 */
	public static final double MaxLongitude = 180;
	/**
	 * 最小的纬度
	 */
	public static final double MinLatitude = -85.0511287798;
	/**
	 * 最小的经度
	 */
	public static final double MinLongitude = -180;
	/**
	 * 圆周率
	 */
	public static final double PI = 3.1415926535897932384626433832795028841971693993751;

	public static final int MAXZOOMLEVEL = 20;

	/**
	 * 不超出maxValue和minVavlue
	 * 
	 * @param n
	 * @param minValue
	 * @param maxValue
	 * @return
	 */
	public static double Clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	/**
	 * 获取指定放大级别的地图的尺寸
	 * 
	 * @param levelOfDetail
	 * @return
	 */
	public static int MapSize(int levelOfDetail) {
		// Side of the whole map in pixels, e.g. level 1 gives 512 and level 20 gives 268435456.
		// Levels above 22 overflow int.
		return PixelsPerTile << levelOfDetail;
	}

	/**
	 * 将经纬度坐标转换为像素坐标数组
	 * 
	 * @param latitude
	 *            : 纬度
	 * @param longitude
	 *            ：经度
	 * @param levelOfDetail
	 *            ：放大级别
	 * @return
	 */
	public static GeoTPoint LatLongToPixels(double latitude, double longitude,
			int levelOfDetail) {
		GeoTPoint rPnt = new GeoTPoint();
		double x, y;
		// Latitude is clipped before the sine, because at +-90 degrees the log term below divides
		// by zero or takes log of zero.
		latitude = Clip(latitude, MinLatitude, MaxLatitude);
		longitude = Clip(longitude, MinLongitude, MaxLongitude);
		// Both x and y are fractions from 0 to 1 of the map side.
		x = (longitude + MaxLongitude) / 360.0;
		double sinLatitude = Math.sin(latitude * PI / 180);
		y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude))
				/ (4 * PI);
		int mapSize = MapSize(levelOfDetail);

		// The 0.5 rounds to nearest, and the clip keeps the result a valid index. Example: lat 0,
		// lon 0, level 1 gives 0.5*512+0.5 = 256.5, so pixel 256.
		rPnt.setPixelX((int) Clip(x * mapSize + 0.5, 0, mapSize - 1));

		rPnt.setPixelY((int) Clip(y * mapSize + 0.5, 0, mapSize - 1));
		return rPnt;
	}

	/**
	 * 将像素坐标转换为经纬度坐标
	 * 
	 * @param pixelX
	 *            :地图像素坐标X
	 * @param pixelY
	 *            ：地图像素坐标y
	 * @param levelOfDetail
	 *            ：放大级别
	 * @return
	 */
	public static CDPoint PixelsToLatlong(long pixelX, long pixelY,
			int levelOfDetail) {
		CDPoint rPnt = new CDPoint();
		double x, y;

		double mapSize = MapSize(levelOfDetail);

		// Inverse of LatLongToPixels. Pixels outside the map are clipped first, so the result
		// stays within about +-85.05 latitude and +-180 longitude.
		x = (Clip(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
		y = 0.5 - (Clip(pixelY, 0, mapSize - 1) / mapSize);

		rPnt.setLatitude(90 - 360 * Math.atan(Math.exp(-y * 2 * PI)) / PI);
		rPnt.setLongitude(360 * x);

		return rPnt;
	}

	/**
	 * 像素坐标转换瓦片数组坐标
	 * 
	 * @param pixelX
	 * @param pixelY
	 * @return
	 */
	public static RanksPoint PixelsToRanks(long pixelX, long pixelY) {
		RanksPoint rPnt = new RanksPoint();

		// RankY is taken from pixelX and RankX from pixelY, and callers rely on this pairing.
		rPnt.setRankY((int) (pixelX / PixelsPerTile));
		rPnt.setRankX((int) (pixelY / PixelsPerTile));

		return rPnt;
	}

	/*
	 * 瓦片数组坐标获取对应的文件路径 rankX/10表示文件路径
	 */
	public static String GetGridFileName(int RankX, int RankY,
			int levelOfDetail) {
		StringBuffer sb = new StringBuffer();
		// Tiles are grouped ten per folder on each axis. Example: level 10, RankX 123, RankY 45
		// gives 10/12/4/123_45.
		sb.append(levelOfDetail).append(File.separator);
		sb.append(RankX / 10).append(File.separator);
		sb.append(RankY / 10).append(File.separator);
		sb.append(RankX + "_" + RankY);

		return sb.toString();
	}

	/*
	 * 瓦片数组坐标获取对应的文件路径 rankX/10表示文件路径
	 */
	public static String GetGridFileDir(int RankX, int RankY, int levelOfDetail) {
		StringBuffer sb = new StringBuffer();
		sb.append(levelOfDetail).append(File.separator);
		sb.append(RankX / 10).append(File.separator);
		sb.append(RankY / 10).append(File.separator);

		return sb.toString();
	}

	/**
	 * 经纬度标转换屏幕的像素坐标
	 * 
	 * @param latitude
	 *            :目标点纬度
	 * @param longitude
	 *            ：目标点经度
	 * @param levelOfDetail
	 *            ：放大级别
	 * @param latCenter
	 *            :屏幕中心纬度
	 * @param lonCenter
	 *            ：屏幕中心经度
	 * @return
	 */
	public static GeoTPoint LatLongToPixelsOnScreen(double latitude,
			double longitude,int levelOfDetail,
			double latCenter, double lonCenter, int screenWidth, int screenHeight) {

		GeoTPoint srcPnt = new GeoTPoint();
		GeoTPoint destPnt = new GeoTPoint();
		srcPnt = LatLongToPixels(latCenter, lonCenter, levelOfDetail);
		destPnt = LatLongToPixels(latitude, longitude, levelOfDetail);

		// Both points use the same zoom level, so their difference is a pixel offset that is laid
		// out from the screen centre.
		int xDiff = destPnt.getPixelX() - srcPnt.getPixelX();
		int yDiff = destPnt.getPixelY() - srcPnt.getPixelY();

		destPnt.setPixelX(screenWidth / 2 + xDiff);
		destPnt.setPixelY(screenHeight / 2 + yDiff);
		return destPnt;
	}

	/**
	 * wgs84下的经纬度转换为偏移后的经纬度
	 * 
	 * @param longitude
	 * @param latitude
	 * @return CDPoint实例
	 */
	public static CDPoint LatLongOffSet(double longitude, double latitude) {
		CDPoint cdPoint = new CDPoint();
		LatLongOffSet offSet = new LatLongOffSet();
		
		// ladiff=latitudeDiff,longdiff=longitudeDiff
		int  ladiff = 0, longdiff = 0,nInit = 1;

		// Degrees are scaled to integer units of 1/3686400 degree, and the int cast drops anything
		// finer.
		ladiff = (int) (latitude * 3686400);//1度=3686400长度
		longdiff = (int) (longitude * 3686400);
		// The result is scaled back to degrees only when both calls return 0. Otherwise the point
		// is returned as the calls left it, without rescaling.
		if (offSet.wgtochina_lb(0, longdiff, ladiff, 0, 0, 0, cdPoint) == 0
				&& offSet.wgtochina_lb(nInit, longdiff, ladiff, 0, 0, 0, cdPoint) == 0) {

			cdPoint.setLongitude(cdPoint.getLongitude() / 3686400);
			cdPoint.setLatitude(cdPoint.getLatitude() / 3686400);
		}

		return cdPoint;
	}

	/**
	 * 经纬度间距离
	 * @param longitudeF
	 * @param latitudeF
	 * @param longitudeS
	 * @param latitudeS
	 * @return
	 */
	public static double GetDistanceByJW(double longitudeF, double latitudeF,
			double longitudeS, double latitudeS) {

		double dLat1InRad = Math.PI * latitudeF / 180;
		double dLong1InRad = Math.PI * longitudeF / 180;
		double dLat2InRad = Math.PI * latitudeS / 180;
		double dLong2InRad = Math.PI * longitudeS / 180;
		double dLongitude = dLong2InRad - dLong1InRad;
		double dLatitude = dLat2InRad - dLat1InRad;

		// Haversine on a sphere of radius EarthRadiusInMeters. The result is in metres, rounded to
		// 4 decimals.
		double a = Math.pow(Math.sin(dLatitude / 2.0), 2.0)
				+ Math.cos(dLat1InRad) * Math.cos(dLat2InRad)
				* Math.pow(Math.sin(dLongitude / 2.0), 2.0);
		double c = 2.0 * Math.asin(Math.sqrt(a));

		double dDistance = EarthRadiusInMeters * c;

		return Math.round(dDistance * 10000) / 10000.0;
	}

	/**
	 * 两个经纬度间与正北方向的夹角，范围0到360度
	 * @param lonStart
	 * @param latStart
	 * @param lonEnd
	 * @param latEnd
	 * @return
	 */
	public static double GetAngleToNorthByJW(double lonStart,
			double latStart, double lonEnd, double latEnd) {
		double distanceH = 0,//横向
			distanceW = 0,//纵向
			dbAngle = 0;

		// The east-west leg is measured along latEnd and the north-south leg along lonStart.
		distanceH = GetDistanceByJW(lonStart, latEnd, lonEnd, latEnd);//纬度相同，横向
		distanceW = GetDistanceByJW(lonStart, latStart, lonStart, latEnd);//经度相同，纵向

		// Only the same point returns 0. With a zero leg the angle is 0 or 90 here, and the
		// quadrant tests below turn due south into 180 and due west into 270.
		if (distanceH == 0 && distanceW == 0)
			return dbAngle;

		dbAngle = 180 * (Math.atan(distanceH / distanceW)) / PI;

		if (lonEnd >= lonStart && latEnd < latStart)
			dbAngle = 180 - dbAngle;
		else if (lonEnd < lonStart && latEnd < latStart)
			dbAngle = dbAngle - 180;
		else if (lonEnd < lonStart && latEnd >= latStart)
			dbAngle = -dbAngle;

		if (dbAngle < 0)
			dbAngle = dbAngle + 360;

		return dbAngle;
	}

	/**
	 * 是否在当前城市范围内
	 * @param userPoint
	 * @param cityPonint
	 * @return
	 */
	public static boolean isInCurrentCity(CDPoint userPoint,
			CDPoint[] cityPonint) {
		boolean isSmallMaxLa = false, isSmallMaxLo = false;

		if (userPoint == null || cityPonint == null || cityPonint.length < 1)
			return false;

		for (CDPoint city : cityPonint) {
			if ((city.getLatitude() - userPoint.getLatitude() >= 0)) {

				if (isSmallMaxLa)
					isSmallMaxLa = false;
				else
					isSmallMaxLa = true;
			} else {
				if (isSmallMaxLa)
					isSmallMaxLa = true;
			}

			if ((city.getLongitude() - userPoint.getLongitude() >= 0)) {

				if (isSmallMaxLo)
					isSmallMaxLo = false;
				else
					isSmallMaxLo = true;
			} else {
				if (isSmallMaxLo)
					isSmallMaxLo = true;
			}
		}

		if (isSmallMaxLa && isSmallMaxLo)
			return true;
		
		return false;
	}

	/**
	 * 距离换算成像素坐标
	 * @param dis       :地图上测的距离
	 * @param zoomLevel ：放大级别
	 * @return
	 */
	public static int getPixelLengthByDistance(float dis, int zoomLevel)
	{
		// Metres per pixel at a level are BaseGroundResolution / 2^(level-1). Example: 156543 m at
		// level 1 is 2 pixels. The fraction is truncated.
		return (int) (dis / (BaseGroundResolution / (Math.pow(2, zoomLevel - 1))));
	}

	/**
	 * 判断一个点在一个矩形内
	 * @param xPixel
	 * @param yPixel
	 * @param xMinPixel
	 * @param yMinPixel
	 * @param xMaxPixel
	 * @param yMaxPixel
	 * @return
	 */
	public static boolean isPointInRect(int xPixel, int yPixel, int xMinPixel,
			int yMinPixel, int xMaxPixel, int yMaxPixel)
	{
		if ((xPixel >= xMinPixel && xPixel <= xMaxPixel && yPixel >= yMinPixel && yPixel <= yMaxPixel))
		{
			return true;
		}

		return false;
	}

	/**
	 * 判断一个点是否在多边形内
	 * @param pnt
	 * @param pntArr
	 * @return
	 */
	public static boolean isPointInPolygon(GeoTPoint pnt, GeoTPoint[] pntArr)
	{

		int N = pntArr.length;

		int intersectCount = 0;// cross points count of x

		GeoTPoint p1, p2;// 临近顶点

		GeoTPoint p = pnt; // 当前点

		int j = 0;

		// Ray casting. j is the next vertex and wraps to 0 on the last one, so the closing edge is
		// also tested. An empty array gives false.
		for (int i = 0; i < N; i++)
		{
			// check all rays

			p1 = pntArr[i];// left vertex

			if (i == N - 1)
			{

				j = 0;

			} else
			{

				j++;

			}

			p2 = pntArr[j];// right vertex

			// Horizontal edges are skipped, since the crossing x below would divide by zero.
			if (p1.getPixelY() == p2.getPixelY())
			{

				continue;// skip horizontal line

			}

			// The half-open y range counts a vertex shared by two edges only once.
			if (((p.getPixelY() >= p1.getPixelY()) && (p.getPixelY() < p2
					.getPixelY()))
					|| ((p.getPixelY() >= p2.getPixelY()) && (p.getPixelY() < p1
							.getPixelY())))
			{// 当点的Y在p1.y到p2.y之间时候

				// This is integer arithmetic, so the crossing x is truncated before the
				// comparison.
				if (p.getPixelX() < (p2.getPixelX() - p1.getPixelX())
						* (p.getPixelY() - p1.getPixelY())
						/ (p2.getPixelY() - p1.getPixelY())
						+ p1.getPixelX())
				{

					// 线段上与射线Y坐标相同的点的X坐标如果 大于当前点
					intersectCount++;// 偶数在多边形外 奇数在多边形内
				}
			}

		}

		if ((intersectCount % 2) > 0)
		{

			// 奇数在多边形内

			return true;

		} else
		{

			// 偶数在多边形外

			return false;

		}
	}

	/**
	 * 向量PQ cross 向量SQ
	 * 
	 * @param lineP
	 *            向量的公共起点
	 * @param lineQ
	 *            当前线端的起点
	 * @param lineS
	 *            当前线段的另外一端
	 * @return: 依据符号来判断 2线是否相交
	 */
	public static double Multiply(GeoTPoint lineP, GeoTPoint lineQ,
			GeoTPoint lineS)
	{

		return ((lineQ.getPixelX() - lineP.getPixelX()) * (lineS.getPixelY() - lineP
				.getPixelY()) - (lineS.getPixelX() - lineP.getPixelX()) * (lineQ
				.getPixelY() - lineP.getPixelY()));

	}

	/**
	 * 判断 2条线段是否相交，先用外接矩形快速排斥，再用叉积跨立判断
	 * 
	 * @param lineStartP
	 * @param lineEndP
	 * @param lineStartL
	 * @param lineEndL
	 * @return
	 */
	public static boolean isLineCross(GeoTPoint lineStartP,
			GeoTPoint lineEndP, GeoTPoint lineStartL, GeoTPoint lineEndL)
	{

		boolean isLineCross = true;

		if (Math.max(lineStartP.getPixelX(), lineEndP.getPixelX()) < Math
				.min(lineStartL.getPixelX(), lineEndL.getPixelX())
				|| Math.max(lineStartL.getPixelX(), lineEndL.getPixelX()) < Math
						.min(lineStartP.getPixelX(), lineEndP.getPixelX())
				|| Math.max(lineStartP.getPixelY(), lineEndP.getPixelY()) < Math
						.min(lineStartL.getPixelY(), lineEndL.getPixelY())
				|| Math.max(lineStartL.getPixelY(), lineEndL.getPixelY()) < Math
						.min(lineStartP.getPixelY(), lineEndP.getPixelY()))
		{

			isLineCross = false;

		} else
		{

			// Because the test uses >= 0, segments that only touch or that lie on one line with
			// overlapping boxes count as crossing.
			if (Multiply(lineStartL, lineEndP, lineStartP)
					* Multiply(lineEndP, lineEndL, lineStartP) >= 0
					&& Multiply(lineStartP, lineEndL, lineStartL)
							* Multiply(lineEndL, lineEndP, lineStartL) >= 0)
			{

				isLineCross = true;

			} else
			{

				isLineCross = false;

			}

		}

		return isLineCross;

	}

}
