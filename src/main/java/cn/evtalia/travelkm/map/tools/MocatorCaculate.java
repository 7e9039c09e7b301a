/*
 * Projects longitude and latitude onto a plane. It picks a 3-degree zone and its central meridian,
 * then series-expands the meridian arc, northing and easting in powers of the longitude offset,
 * and returns them as truncated integer metres in a Point.
 */
package cn.evtalia.travelkm.map.tools;

import android.graphics.Point;

// 经纬度转换为平面投影坐标

public class MocatorCaculate {

	class PCRDGEODETIC 
	{
		double longitude;
		double latitude;
	} ;

	 class PCRDCARTESIAN
	{
		double x;
		double y;
	} ;

	public static Point geodeticToCartesian(double longitude, double latitude)  
	{
		// a is the ellipsoid's equatorial radius in metres; e2 and e12 are its squared first and
		// second eccentricities.
		double a = 6378137;
		double e2 = 0.0066943799013;
		double e12 = 0.00673949674227;
		int zonewide =3;//带宽 3度
		double longitude0 = 0.0;// 中央子午线经度

		double a_1_e2 = a * (1 - e2);  
		int zone = 0;
			
		double N = 0, t = 0, q2 = 0, m = 0;
		double X = 0, Y = 0, L0 = 0, B0 = 0, C0 = 0, D0 = 0, E0 = 0, A0 = 0;
		double S = 0;
		Point pnt = new Point();

		if (zonewide == 6)
		{
			// 此处用于计算带号，但本工程写死，不用它计算
			// 6度分带
			zone = (int) (longitude / 6) + 1;
			longitude0 = (6 * zone - 3);
		} else
		{
			// 3度分带
			zone = (int) ((longitude - 1.5) / 3) + 1;
			longitude0 = 3 * zone;
		}
		// 角度转换
		L0 = Math.PI * longitude0 / 180;
		longitude = Math.PI * longitude / 180;
		latitude = Math.PI * latitude / 180;

		m = (longitude - L0);

		t = Math.tan(latitude);
		q2 = e12 * (Math.cos(latitude) * Math.cos(latitude));
		N = a / Math.sqrt(1 - Math.sin(latitude) * e2 * Math.sin(latitude));
		// m becomes the longitude offset scaled by cos(latitude), the variable both series below
		// expand in.
		m = m * Math.cos(latitude);

		// 以下几个变量为便于理解，将公式分解写成
		B0 = 3.0 * e2 * a_1_e2 / 2;// 变量B0
		C0 = 5.0 * e2 * B0 / 4;// 变量C0
		D0 = 7.0 * e2 * C0 / 6;// 变量D0
		E0 = 9.0 * e2 * D0 / 8;// 变量E0

		// 变量A0
		A0 = a_1_e2 + B0 / 2 + 3.0 * C0 / 8 + 5.0 * D0 / 16 + 35.0 * E0 / 128;
		// 变量B0
		B0 = B0 / 2 + C0 / 2 + 15.0 * D0 / 32 + 7.0 * E0 / 16;
		// 变量C0
		C0 = C0 / 8 + 3.0 * D0 / 16 + 7.0 * E0 / 32;
		// 变量D0
		D0 = D0 / 32 + E0 / 16;
		// 变量E0
		E0 = E0 / 128;
		// 计算子午线弧长S
		S = A0 * latitude - Math.sin(2 * latitude) * B0 / 2
				+ Math.sin(4 * latitude) * C0 / 4
				- Math.sin(6 * latitude) * D0 / 6
				+ Math.sin(8 * latitude) * E0 / 8;
		X = S
				+ N
				* t
				* ((0.5 + ((5.0 - (t * t) + 9.0 * q2 + 4.0 * (q2 * q2)) / 24.0 + (61.0
						- 58.0 * (t * t) + Math.pow(t, 4)) * (m * m) / 720.0)
						* (m * m)) * (m * m));
		Y = N
				* ((1.0 + ((1.0 - (t * t) + q2) / 6.0 + (5.0 - 18.0 * (t * t)
						+ Math.pow(t, 4) + 14.0 * (q2) - 58.0 * (q2) * (t * t))
						* (m * m) / 120.0)
						* (m * m)) * m);

		// Zone 34 adds 34,500,000 here; x then holds this easting and y the northing.
		Y = Y + 1000000.0 * zone + 500000.0;
		pnt.x=(int) Y;
		pnt.y=(int) X;
		
		return pnt;
	}  

}
