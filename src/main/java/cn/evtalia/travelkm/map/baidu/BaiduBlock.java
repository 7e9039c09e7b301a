/*
 * Converts between longitude/latitude and the map's projected coordinates with piecewise
 * polynomials, and between those coordinates and per-level block coordinates. The shared
 * instance's constructor wraps six coefficient arrays per direction in CELL_INFO rows. A
 * conversion picks a row by the band of the absolute latitude (or projected y), evaluates x
 * linearly and y as a degree-six polynomial, then restores the signs. Go2mapLLToPx and
 * GetXYbyBlock add level scaling on top: a block is 128 units at level 19 and doubles with each
 * level below. Projected values pass between the methods divided by 100000, and each end undoes
 * that factor.
 */
package cn.evtalia.travelkm.map.baidu;

/**
 * 百度坐标换算
 * 经纬度与百度墨卡托坐标之间的互相转换，以及根据地图级别换算块级坐标（每块128个单位）
 */
public class BaiduBlock {
	/**
	 * Number of bands; it must match the lengths of MCBAND, LLBAND, MC2LL and LL2MC, because the
	 * band loops index all four up to this count.
	 */
	static int  MAX_BAND		= 	6;	
	/**
	 * Lower bounds of the projected-y bands, highest first; the final 0 lets any non-negative,
	 * non-NaN |y| find a band.
	 */
	static double MCBAND[]={
			12890594.86,
			8362377.87,
			5591021,
			3481989.83,
			1678043.12,
			0
	};
	/**
	 * Lower bounds of the latitude bands in degrees, highest first, paired by index with LL2MC;
	 * e.g. latitude 40 first reaches 30, at index 3.
	 */
	static double LLBAND[]={
			75,
			60,
			45,
			30,
			15,
			0
	};
	public static BaiduBlock instance=null;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static BaiduBlock Instance(){
		if(instance==null)
			instance = new BaiduBlock();
		return instance;
	}
	
	/**
	 * Field initializers, including the coefficient arrays declared below, run before this body,
	 * so the arrays are already filled when they are wrapped here; row i of each table must line
	 * up with band i.
	 */
	BaiduBlock(){
		MC2LL = new CELL_INFO[6];
		MC2LL[0] = new CELL_INFO();
		MC2LL[0].insert(mc2llCoeffs0);
		MC2LL[1] = new CELL_INFO();
		MC2LL[1].insert(mc2llCoeffs1);
		MC2LL[2] = new CELL_INFO();
		MC2LL[2].insert(mc2llCoeffs2);
		MC2LL[3] = new CELL_INFO();
		MC2LL[3].insert(mc2llCoeffs3);
		MC2LL[4] = new CELL_INFO();
		MC2LL[4].insert(mc2llCoeffs4);
		MC2LL[5] = new CELL_INFO();
		MC2LL[5].insert(mc2llCoeffs5);
		
		LL2MC = new CELL_INFO[6];
		LL2MC[0]=new CELL_INFO();
		LL2MC[0].insert(ll2mcCoeffs0);
		LL2MC[1]=new CELL_INFO();
		LL2MC[1].insert(ll2mcCoeffs1);
		LL2MC[2]=new CELL_INFO();
		LL2MC[2].insert(ll2mcCoeffs2);
		LL2MC[3]=new CELL_INFO();
		LL2MC[3].insert(ll2mcCoeffs3);
		LL2MC[4]=new CELL_INFO();
		LL2MC[4].insert(ll2mcCoeffs4);
		LL2MC[5]=new CELL_INFO();
		LL2MC[5].insert(ll2mcCoeffs5);	
	}
	
	/**
	 * Holds one band's ten coefficients: [0] and [1] are the offset and slope for x, [2] to [8]
	 * the polynomial terms for y, and [9] the divisor applied to |y| before the polynomial.
	 */
	public class CELL_INFO	{	//百度地图换算参数
		double[] dbCell;
		/**
		 * Keeps the given array by reference, so the row and the coefficient field share one
		 * array.
		 */
		public void insert(double[] tdbCell){
			dbCell=tdbCell;
		}
		
		
	};
	//通过lon,lat获取该点在指定地图级别下的坐标
	int[] Go2mapLLToPx(final double lpdbLong, final double lpdbLat, int nLevel, Integer iBlockX, Integer iBlockY){
		
		Double dLong = new Double(lpdbLong);
		Double dLat = new Double(lpdbLat);
		long nCount = 0;


		long nUint = 128;
		long nMaxLevel = 19;
		long nUsedLevel = nLevel;
		int nX = 0, nY = 0;
		long n2Pow = 1;

		// Levels outside 0..19 return {0,0} without converting.
		if(nUsedLevel > nMaxLevel || nUsedLevel < 0)
			return new int[]{nX,nY};

		// n2Pow becomes 2^(19 − level), so a block spans 128·2^(19 − level) projected units: level
		// 19 gives 128, level 18 gives 256, level 0 gives 67108864.
		for(nCount = 0; nCount < nMaxLevel - nUsedLevel; nCount++)
			n2Pow *= 2;
		nUint = nUint * n2Pow;

		double [] retVal = Go2mapConvertLL2MC(dLong, dLat);
		// Go2mapConvertLL2MC returns projected units divided by 100000, so multiplying back
		// restores projected units before dividing by the block size; intValue then truncates
		// toward zero, so a negative -2.5 becomes -2.
		dLong = retVal[0] * 100000 / nUint;
		dLat = retVal[1] * 100000 / nUint;
		
		nX = dLong.intValue();
		nY = dLat.intValue();
		return new int[]{nX,nY};
	}
	
	/*
	函数名称: GetXYbyBlock
	功能: 根据块级坐标换算经纬度
	输入参数: 
	·块级坐标 nCurX, nCurY
	·地图级别 nLevel

	返回值: double类型 对应的经纬度
	*/	

	double[] GetXYbyBlock(long nCurX, long nCurY, long nLevel){
		long nCount = 0;
		long nUint = 128;
		long nMaxLevel = 19;
		long nUsedLevel = nLevel;
		long  n2Pow = 1;
		double dbXGo =0, dbYGo=0;
		// Levels outside 0..19 return {0,0}.
		if(nUsedLevel > nMaxLevel || nUsedLevel < 0)
			return new double[2];
	
		// Block size is computed as in Go2mapLLToPx; e.g. level 17 gives 128·4 = 512 units.
		for(nCount = 0; nCount < nMaxLevel - nUsedLevel; nCount++)
			n2Pow *= 2;
		nUint = nUint * n2Pow;
	
		// Block index times block size gives the block's starting edge in projected units, divided
		// by 100000 because Go2mapConvertMC2LL multiplies its input back up; block 10 at level 19
		// gives 1280 units, passed as 0.0128.
		dbXGo = (double)nCurX * (double)nUint / (double)100000 ;
		dbYGo = (double)nCurY * (double)nUint / (double)100000 ;
		return Go2mapConvertMC2LL(dbXGo, dbYGo);
	
	}

	/*函数名称: Go2mapConvertMC2LL
	功能: 把百度用的坐标转换成经纬度*/

	double[] Go2mapConvertMC2LL(final double lpdbLong, final double lpdbLat){
		double dbRetX = 0, dbRetY = 0;
		double dbAbsX = 0, dbAbsY = 0;
		CELL_INFO lpCellInfo = null;
		int nCount = 0;
		
		// Only magnitudes enter the polynomial; the signs are put back after it.
		if(lpdbLong < 0)
			dbAbsX = -lpdbLong * 100000;
		else
			dbAbsX = lpdbLong * 100000;

		if(lpdbLat < 0)
			dbAbsY = -lpdbLat * 100000;
		else
			dbAbsY = lpdbLat * 100000;
		
		// Bands run from high to low, so the first lower bound that |y| reaches picks the row. Row
		// i of MC2LL belongs to MCBAND[i].
		for(nCount = 0; nCount < MAX_BAND; nCount++){
			if(dbAbsY >= MCBAND[nCount]){
				lpCellInfo = MC2LL[nCount];
				break;
			}
		}
	
		// If no band matches (|y| is NaN), lpCellInfo stays null and the result is {0,0}, even
		// for a nonzero x.
		if(nCount < MAX_BAND){
			dbRetX = (double)(lpCellInfo.dbCell[0] + lpCellInfo.dbCell[1] * dbAbsX);
			// y is c2 + c3·t + … + c8·t^6 with t = |y| / c9, where c is the chosen band's row.
			Double fTemp = dbAbsY / (double)lpCellInfo.dbCell[9];
			dbRetY = (double)(lpCellInfo.dbCell[2]+lpCellInfo.dbCell[3]*fTemp+lpCellInfo.dbCell[4]*fTemp*fTemp+
				  lpCellInfo.dbCell[5]*fTemp*fTemp*fTemp+lpCellInfo.dbCell[6]*fTemp*fTemp*fTemp*fTemp+
				  lpCellInfo.dbCell[7]*fTemp*fTemp*fTemp*fTemp*fTemp+
				  lpCellInfo.dbCell[8]*fTemp*fTemp*fTemp*fTemp*fTemp*fTemp);
	
			// Mirrors the result by sign, so negative input gives negative output.
			dbRetX *= (lpdbLong<0?-1:1);
			dbRetY *= (lpdbLat<0?-1:1);
		}
	
		double[] tReturn={dbRetX,dbRetY};
		return tReturn;
	}

	/*函数名称: Go2mapConvertLL2MC
	功能: 把经纬度转换成百度用的坐标*/

	double[]  Go2mapConvertLL2MC(final Double lpdbLong, final Double lpdbLat){
		double dbRetX = 0, dbRetY=0;
		double dbAbsX = 0, dbAbsY=0;
		CELL_INFO lpCellInfo=null;
		int nCount = 0;

		// Only magnitudes enter the polynomial; a null Double unboxes here and throws
		// NullPointerException.
		if(lpdbLong < 0)
			dbAbsX = -lpdbLong;
		else
			dbAbsX = lpdbLong;
		
		if(lpdbLat < 0)
			dbAbsY = -lpdbLat;
		else
			dbAbsY = lpdbLat;
	
		// Any finite latitude matches the last band at the latest, since its bound is 0; NaN
		// matches none and leaves the result {0,0}.
		for(nCount = 0; nCount < MAX_BAND; nCount++){
			if(dbAbsY >= LLBAND[nCount]){
				lpCellInfo = LL2MC[nCount];
				break;
			}
		}
		
		if(nCount < MAX_BAND ){
			dbRetX = (double)(lpCellInfo.dbCell[0] + lpCellInfo.dbCell[1] * dbAbsX);
			// x is offset plus slope times |longitude|, and y is a degree-six polynomial in
			// |latitude| divided by the row's last coefficient.
			double fTemp = (double)(dbAbsY / lpCellInfo.dbCell[9]);
			dbRetY = (double)(lpCellInfo.dbCell[2]+lpCellInfo.dbCell[3]*fTemp+lpCellInfo.dbCell[4]*fTemp*fTemp+
				lpCellInfo.dbCell[5]*fTemp*fTemp*fTemp+lpCellInfo.dbCell[6]*fTemp*fTemp*fTemp*fTemp+
				lpCellInfo.dbCell[7]*fTemp*fTemp*fTemp*fTemp*fTemp+lpCellInfo.dbCell[8]*fTemp*fTemp*fTemp*fTemp*fTemp*fTemp);
			
			dbRetX *= (lpdbLong<0?-1:1);
			dbRetY *= (lpdbLat<0?-1:1);
		}	
	
		// The result is divided by 100000, the scale that Go2mapLLToPx multiplies back out and
		// that Go2mapConvertMC2LL expects as its input.
		Double d = dbRetX/100000;
		Double d1 = dbRetY/100000;
		double[] tReturn={d,d1};
		return tReturn;
	}
	
	/*百度参数留档*/
	
	//百度坐标转经纬度的分段参数
		double mc2llCoeffs0[] = {
			1.410526172116255e-8,
			8.98305509648872e-6,
			-1.9939833816331,
			200.9824383106796,
			-187.2403703815547,
			91.6087516669843,
			-23.38765649603339,
			2.57121317296198,
			-0.03801003308653,
			1.73379812E7
		};
		
		/**
		 * Rows 0 to 5 follow MCBAND from the highest band down; index 9 of each row is the divisor
		 * for |y|.
		 */
		double mc2llCoeffs1[] = {
			-7.435856389565537e-9,
			8.983055097726239e-6,
			-0.78625201886289,
			96.32687599759846,
			-1.85204757529826,
			-59.36935905485877,
			47.40033549296737,
			-16.50741931063887,
			2.28786674699375,
			1.026014486E7
		};
		
		double mc2llCoeffs2[] = {
			-3.030883460898826e-8,
			8.98305509983578e-6,
			0.30071316287616,
			59.74293618442277,
			7.35798407487100,
			-25.38371002664745,
			13.45380521110908,
			-3.29883767235584,
			0.32710905363475,
			6.85681737E6
		};
		
		double mc2llCoeffs3[] = {
			-1.981981304930552e-8,
			8.983055099779535e-6,
			0.03278182852591,
			40.31678527705744,
			0.65659298677277,
			-4.44255534477492,
			0.85341911805263,
			0.12923347998204,
			-0.04625736007561,
			4.48277706E6
		};
		
		double mc2llCoeffs4[] = {
			3.09191371068437e-9,
			8.983055096812155e-6,
			6.995724062e-5,
			23.10934304144901,
			-0.00023663490511,
			-0.6321817810242,
			-0.00663494467273,
			0.03430082397953,
			-0.00466043876332,
			2.5551644E6
		};
		
		double mc2llCoeffs5[] = {
			2.890871144776878e-9,
			8.983055095805407e-6,
			-3.068298e-8,
			7.47137025468032,
			-3.53937994e-6,
			-0.02145144861037,
			-1.234426596e-5,
			0.00010322952773,
			-3.23890364e-6,
			826088.5
		};

		//经纬度转百度坐标的分段参数
		double ll2mcCoeffs0[] = {
			-0.0015702102444,
			111320.7020616939,
			1704480524535203d,
			-10338987376042340d,
			26112667856603880d,
			-35149669176653700d,
			26595700718403920d,
			-10725012454188240d,
			1800819912950474d,
			82.5
		};
		
		/**
		 * Rows 0 to 5 follow LLBAND from 75 down to 0; index 9 of each row is the divisor for
		 * |latitude|.
		 */
		double ll2mcCoeffs1[] = {
			0.0008277824516172526,
			111320.7020463578,
			647795574.6671607,
			-4082003173.641316,
			10774905663.51142,
			-15171875531.51559,
			12053065338.62167,
			-5124939663.577472,
			913311935.9512032,
			67.5
		};
		
		double ll2mcCoeffs2[] = {
			0.00337398766765,
			111320.7020202162,
			4481351.045890365,
			-23393751.19931662,
			79682215.47186455,
			-115964993.2797253,
			97236711.15602145,
			-43661946.33752821,
			8477230.501135234,
			52.5
		};
		
		double ll2mcCoeffs3[] = {
			0.00220636496208,
			111320.7020209128,
			51751.86112841131,
			3796837.749470245,
			992013.7397791013,
			-1221952.21711287,
			1340652.697009075,
			-620943.6990984312,
			144416.9293806241,
			37.5
		};
		
		double ll2mcCoeffs4[] = {
			-0.0003441963504368392,
			111320.7020576856,
			278.2353980772752,
			2485758.690035394,
			6070.750963243378,
			54821.18345352118,
			9540.606633304236,
			-2710.55326746645,
			1405.483844121726,
			22.5
		};
		
		double ll2mcCoeffs5[] = {
			-0.0003218135878613132,
			111320.7020701615,
			0.00369383431289,
			823725.6402795718,
			0.46104986909093,
			2351.343141331292,
			1.58060784298199,
			8.77738589078284,
			0.37238884252424,
			7.45
		};
		
		
		
		/**
		 * Projected-to-latitude rows, indexed like MCBAND and filled by the constructor.
		 */
		CELL_INFO MC2LL[];
		
		/**
		 * Latitude-to-projected rows, indexed like LLBAND.
		 */
		CELL_INFO LL2MC[];

}
