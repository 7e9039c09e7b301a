/*
 * Stores per-city map metadata in one local SQLite database. A shared version table keeps one
 * version row per city. Each city also gets its own data table, named "data" plus the city number,
 * where business areas, crossings, roads and tourist spots are rows tagged with type codes 1 to 4.
 * addCityMD rebuilds a city's table in one transaction and getCityMD reads it back into a
 * MetadataDataInfo; addMDVersionConfig and getCityMDVersion replace and read the version row.
 * Every method reassigns the shared db field from the helper, and their success paths end in
 * closeDB, so the next call reopens it.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.evtalia.travelkm.map.tools.CDPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * description:  城市版本配置管理
 */
public class MetadataDBMgr {

	/**
	 * Database name given to DBHelper; the version table and every per-city data table live in
	 * this one database.
	 */
	private static final String DATABASE_NAME = "metadata";
	private static final String VERSION_TABLE = "metadataversion";
	/**
	 * Prefix for per-city data tables; addCityMD and getCityMD append the city number, so city
	 * "123" uses table "data123".
	 */
	private static final String DATA_TABLE = "data";
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade, which leaves the
	 * schema unchanged.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Columns of the version table: the city number plus one version string each for the business
	 * area, road, tourist and crossing lists, matched to the getters in addMDVersionConfig.
	 */
	private static final String FIELD_VERSION_CITYID = "cityid";
	private static final String BALVERSION = "balversion";
	private static final String RLVERSION = "rlversion";
	private static final String TLVERSION = "tlversion";
	private static final String CLVERSION = "clversion";
	/**
	 * Columns of each per-city data table, in the order the INSERT statements bind them after _id;
	 * the type value decides which of the later columns are filled.
	 */
	private static final String FIELD_ID = "id";
	private static final String FIELD_TYPE = "type";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_PY = "py";
	private static final String FIELD_centerxy = "center";
	private static final String FIELD_BOX = "box";
	private static final String FIELD_description = "description";
	private static final String FIELD_roadclass = "roadclass";
	private static final String FIELD_direction = "direction";
	/**
	 * Shared connection, reassigned by every method before use; closeDB closes whatever it refers
	 * to at that moment.
	 */
	private SQLiteDatabase db = null;
	private DBHelper helper = null;

	public MetadataDBMgr(Context context) {
		helper = new DBHelper(context);
		// Opening the database here runs DBHelper.onCreate on first use, so the version table
		// exists before any other method runs.
		db = helper.getWritableDatabase();
	}
	
	 
	/**
	 *   增加新的CityMetaData版本信息
	 * @param  tCityMDVersionInfo: 新的城市的metadata配置信息
	 * @return      成功:true; 失败:false
	 */
	public boolean addMDVersionConfig(
			CityMDVersionInfo tCityMDVersionInfo) {
		// Stays true unless a step throws; the exception is swallowed and only this flag reports
		// it.
		boolean bRFlag = true;
		try {
			String strCityNo = tCityMDVersionInfo.getCityid();
			// Looked up only to decide whether an old row must be deleted first, which keeps the
			// rows written here to one per city.
			CityMDVersionInfo testCityMDVersionInfo = getCityMDVersion(strCityNo);
			// getCityMDVersion closes the shared connection before returning, so it has to be
			// reopened here before the delete and insert.
			db = helper.getReadableDatabase();
			// 先删除此城市配置
			if (testCityMDVersionInfo != null) {
				String strSql = FIELD_VERSION_CITYID + " = ?";
				db.delete(VERSION_TABLE, strSql,
						new String[] { strCityNo });
			}
			// 在添加城市版本信息
			ContentValues cv = new ContentValues();
			cv.put(FIELD_VERSION_CITYID, strCityNo);
			cv.put(BALVERSION, tCityMDVersionInfo.getBusiness_area_list_version());
			cv.put(RLVERSION, tCityMDVersionInfo.getRoad_list_version());
			cv.put(TLVERSION, tCityMDVersionInfo.getTourist_list_version());
			cv.put(CLVERSION, tCityMDVersionInfo
					.getCross_list_version());
			// ContentValues stores null version strings as SQL NULL, and getCityMDVersion reads
			// them back as null.
			db.insert(VERSION_TABLE, null, cv);
			closeDB();
		} catch (Exception e) {
			bRFlag = false;
		}
		return bRFlag;
	}

	/**
	 *   查询城市metadata数据的版本信息
	 * @param  strCityNo: 城市编号
	 * @return      返回城市的metaData的数据版本
	 */
	public CityMDVersionInfo getCityMDVersion(String strCityNo) {
		CityMDVersionInfo tCityMDVersionInfo = null;
		// An empty or null city number returns null without opening the database.
		if (TextUtils.isEmpty(strCityNo))
			return tCityMDVersionInfo;
		try {

			db = helper.getReadableDatabase();
			String strSql = "SELECT * FROM " + VERSION_TABLE + " WHERE "
					+ FIELD_VERSION_CITYID + " = ?";
			Cursor c = db.rawQuery(strSql, new String[] { strCityNo });
			// No matching row means no stored version; the result is null, the same as for any
			// exception below.
			if (c == null || c.getCount() == 0) {
				closeDB();
				return tCityMDVersionInfo;
			}

			tCityMDVersionInfo = new CityMDVersionInfo();
			// Only the first matching row is read; the loop breaks right after filling the result.
			while (c.moveToNext()) {
				// The city id is taken from the argument, not from the stored column.
				String strCityID = new String(strCityNo);
				String strBALVERSION = c.getString(c.getColumnIndex(BALVERSION));
				String strRLVERSION = c.getString(c.getColumnIndex(RLVERSION));
				String strTLVERSION = c.getString(c.getColumnIndex(TLVERSION));
				String strCLVERSION = c.getString(c.getColumnIndex(CLVERSION));
				tCityMDVersionInfo.setCityid(strCityID);
				tCityMDVersionInfo.setBusiness_area_list_version(strBALVERSION);
				tCityMDVersionInfo.setCross_list_version(strCLVERSION);
				tCityMDVersionInfo.setRoad_list_version(strRLVERSION);
				tCityMDVersionInfo.setTourist_list_version(strTLVERSION);
				break;
			}
			c.close();
			closeDB();
		} catch (Exception e) {
			// Any failure gives null, which isCityVersionExistence treats as no stored version.
			tCityMDVersionInfo = null;
		}
		return tCityMDVersionInfo;
	}
	
	/**
	 *   增加新的城市metadata数据
	 * @param  tMetadataDataInfo: 新的城市的metadata数据
	 * @return      成功:true; 失败:false
	 */
	public boolean addCityMD(
			MetadataDataInfo tMetadataDataInfo) {		
		// The version info must be present; a null there throws before the try and leaves this
		// method as an exception rather than false.
		String strCityNo = tMetadataDataInfo.getmCityMDVersionInfo().getCityid();
		// Each city has its own table, so storing one city never touches another city's rows.
		String strTableName = DATA_TABLE + strCityNo;
		
		db = helper.getWritableDatabase();
		boolean bRFlag = false;
		try {
			 db.beginTransaction();  //开始事务
			 try {
			// 删除城市对应的数据表
			 String sqlString = "DROP TABLE IF EXISTS " + strTableName;
			 // DROP and CREATE run inside the transaction. If an insert fails, all of it rolls back
			 // and the city keeps its previous rows.
			 db.execSQL(sqlString);
		     
			 //创建城市对应的数据表
			 sqlString = "CREATE TABLE " + strTableName + " ("
						+ "_id INTEGER primary key autoincrement, "
						+ FIELD_ID + " VARCHAR(50) , "
						+ FIELD_TYPE + " INTEGER , "
						+ FIELD_NAME + " VARCHAR(50) , "
						+ FIELD_PY + " VARCHAR(100) , "						
						+ FIELD_centerxy + " TEXT, "
						+ FIELD_BOX + " TEXT, "
						+ FIELD_description + " TEXT, "
						+ FIELD_roadclass + " INTEGER, "
						+ FIELD_direction + " TEXT);";
			 
			 db.execSQL(sqlString);
			
			 //往数据表里添加数据
				 if(tMetadataDataInfo.getmBusinessAreaListInfo() != null){
					 // 添加商圈信息
					 {
							Set<Map.Entry<String,BusinessAreaInfo>> entrySet = tMetadataDataInfo.getmBusinessAreaListInfo().entrySet();
							  Iterator<Map.Entry<String,BusinessAreaInfo>> it = entrySet.iterator();
							  while(it.hasNext()){
								  Map.Entry<String,BusinessAreaInfo> entry = it.next();
							        String key = entry.getKey();
							        BusinessAreaInfo value = entry.getValue();
							        
							        // Converted to text as "lon,lat" for the center and points
							        // joined by ";" for the box; absent values stay null.
							        String strCenter = parsePoint(value.getCentrePoint());
									String strBox = parsePoints(value.getBox());
							        
							        String strSql = "INSERT INTO " + strTableName
									+ " VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
									// Business areas are type 1 and leave road class and direction
									// null.
									db.execSQL(strSql, new Object[] { key, 1,
											value.getName(),
											value.getNamePy(), 											
											strCenter,
											strBox,
											value.getDescription(),
											null,
											null});
							    }
						}
				 	}
				 	// 添加CrossList信息
					if(tMetadataDataInfo.getmCrossListInfo() != null ){
						Set<Map.Entry<String,CrossInfo>> entrySet = tMetadataDataInfo.getmCrossListInfo().entrySet();
						Iterator<Map.Entry<String,CrossInfo>> it = entrySet.iterator();
						while(it.hasNext()){
							Map.Entry<String,CrossInfo> entry = it.next();
							String key = entry.getKey();
							CrossInfo value = entry.getValue();
					        
							String strCenter = parsePoint(value.getCentrePoint());
							String strBox = parsePoints(value.getBox());
							
			        		String strSql = "INSERT INTO " + strTableName
								+ " VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
								// Crossings are type 2, the only type that stores a direction.
								db.execSQL(strSql, new Object[] { key, 2,
										value.getName(),
										value.getNamePy(), 											
										strCenter,
										strBox,
										value.getDescription(),
										null, value.getDirection()});
					    }
					}
				 	 // 添加RoadList信息
					if(tMetadataDataInfo.getmRoadListInfo() != null ){
						Set<Map.Entry<String,RoadInfo>> entrySet = tMetadataDataInfo.getmRoadListInfo().entrySet();
						Iterator<Map.Entry<String,RoadInfo>> it = entrySet.iterator();
						while(it.hasNext()){
							Map.Entry<String,RoadInfo> entry = it.next();
							String key = entry.getKey();
							RoadInfo value = entry.getValue();
					        String strSql = "INSERT INTO " + strTableName
							+ " VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							// Roads are type 3 and keep no center, box or description, only the
							// road class.
							db.execSQL(strSql, new Object[] { key, 3,
									value.getName(),
									value.getNamePy(), 											
									null,
									null,
									null,
									value.getRoadclass(),
									null});
					    }
					}
					 // 添加TouristList信息
					if(tMetadataDataInfo.getmTouristListInfo() != null ){
						Set<Map.Entry<String,TouristInfo>> entrySet = tMetadataDataInfo.getmTouristListInfo().entrySet();
						Iterator<Map.Entry<String,TouristInfo>> it = entrySet.iterator();
						while(it.hasNext()){
							Map.Entry<String,TouristInfo> entry = it.next();
							String key = entry.getKey();
							TouristInfo value = entry.getValue();
							
							String strCenter = parsePoint(value.getCentrePoint());
							String strBox = parsePoints(value.getBox());
					        
							String strSql = "INSERT INTO " + strTableName
							+ " VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							// Tourist spots are type 4 and store no description, road class or
							// direction.
							db.execSQL(strSql, new Object[] { key, 4,
									value.getName(),
									value.getNamePy(), 											
									strCenter,
									strBox,
									null,
									null,
									null});
					    }
					}
					// Without this call, endTransaction rolls back the drop, the create and every
					// insert made by this call.
					db.setTransactionSuccessful();
			  } finally {
					// endTransaction commits only when setTransactionSuccessful ran; an exception
					// skips that call, so the rollback happens here before the catch below sees
					// the exception.
					db.endTransaction();
			}
			// Reached only when the whole transaction block ran without throwing.
			bRFlag = true;
		} catch (Exception e) {
			bRFlag = false;
		}
		// The connection is closed after both success and failure.
		closeDB();
		return bRFlag;
	}
	
	/**
	 * Returns null when the city's table does not exist or has no rows. Each row is rebuilt
	 * according to its type column, and rows of any other type value are skipped. A map is created
	 * only when the first row of its type appears, so a type with no rows stays null in the result.
	 * Rows sharing an id within a type overwrite earlier ones.
	 */
	public MetadataDataInfo getCityMD(String strCityNo){
		String strTableName = DATA_TABLE + strCityNo;
		db = helper.getReadableDatabase();
		String strSql = "SELECT * FROM " + strTableName;
		Cursor c = null;
		try {
			c = db.rawQuery(strSql, null);
		} catch (SQLiteException e) {
			// The city's table is created only when its data is first stored.
		}
		// A missing table and an empty table both end here with null.
		if (c == null || c.getCount() == 0) {
			closeDB();	
			return null;
		}
		MetadataDataInfo tMetadataDataInfo = new MetadataDataInfo();
		Map<String,CrossInfo> mCrossListInfo = null;
		Map<String,BusinessAreaInfo> mBusinessAreaListInfo = null;
		Map<String,RoadInfo> mRoadListInfo = null;
		Map<String,TouristInfo> mTouristListInfo = null;
		// Every column is read for every row; which values are used depends on the type.
		while (c.moveToNext()) {
			String strid = c.getString(c.getColumnIndex(FIELD_ID));
			int nType = c.getInt(c.getColumnIndex(FIELD_TYPE));
			String strNAME = c.getString(c.getColumnIndex(FIELD_NAME));
			String strPY = c.getString(c.getColumnIndex(FIELD_PY));
			String strcenterxy = c.getString(c.getColumnIndex(FIELD_centerxy));
			String strBOX = c.getString(c.getColumnIndex(FIELD_BOX));
			String strdescription = c.getString(c.getColumnIndex(FIELD_description));
			String strdirection = c.getString(c.getColumnIndex(FIELD_direction));
			int nRoadClass = c.getInt(c.getColumnIndex(FIELD_roadclass));
			// Type codes match those written by addCityMD: 1 business area, 2 crossing, 3 road, 4
			// tourist spot.
			switch(nType){
			case 1:		//BusinessAreaInfo		
						if(mBusinessAreaListInfo == null){
							mBusinessAreaListInfo = new HashMap<String, BusinessAreaInfo>();
							tMetadataDataInfo.setmBusinessAreaListInfo(mBusinessAreaListInfo);
						}
						BusinessAreaInfo tBusinessAreaInfo = new BusinessAreaInfo();
						tBusinessAreaInfo.setId(strid);
						tBusinessAreaInfo.setName(strNAME);
						tBusinessAreaInfo.setNamePy(strPY);
						// Stored text is parsed back; a null or empty center, or one without a
						// comma, gives a null point.
						tBusinessAreaInfo.setCentrePoint(parsePoint(strcenterxy));
						tBusinessAreaInfo.setBox(parseBox(strBOX));
						tBusinessAreaInfo.setDescription(strdescription);
						mBusinessAreaListInfo.put(strid, tBusinessAreaInfo);					
						break;
			case 2:		//CrossInfo
						if(mCrossListInfo == null){
							mCrossListInfo = new HashMap<String, CrossInfo>();
							tMetadataDataInfo.setmCrossListInfo(mCrossListInfo );
						}
						CrossInfo tCrossInfo = new CrossInfo();
						tCrossInfo.setId(strid);
						tCrossInfo.setName(strNAME);
						tCrossInfo.setNamePy(strPY);
						tCrossInfo.setCentrePoint(parsePoint(strcenterxy));
						tCrossInfo.setBox(parseBox(strBOX));
						tCrossInfo.setDescription(strdescription);
						tCrossInfo.setDirection(strdirection);
						mCrossListInfo.put(strid, tCrossInfo);										
						break;
			case 3:		//RoadInfo													
						if(mRoadListInfo == null){
							mRoadListInfo = new HashMap<String, RoadInfo>();
							tMetadataDataInfo.setmRoadListInfo(mRoadListInfo);
						}
						
						RoadInfo tRoadInfo = new RoadInfo();
						tRoadInfo.setId(strid);
						tRoadInfo.setName(strNAME);
						tRoadInfo.setNamePy(strPY);
						// Roads get no center or box, matching what addCityMD stores for type 3.
						tRoadInfo.setRoadclass(nRoadClass);
						mRoadListInfo.put(strid, tRoadInfo);					
						break;
			case 4:		//TouristInfo
						if(mTouristListInfo == null){
							mTouristListInfo = new HashMap<String,TouristInfo>();
							tMetadataDataInfo.setmTouristListInfo(mTouristListInfo);
						}
						TouristInfo tTouristInfo = new TouristInfo();
						tTouristInfo.setId(strid);
						tTouristInfo.setName(strNAME);
						tTouristInfo.setNamePy(strPY);
						tTouristInfo.setCentrePoint(parsePoint(strcenterxy));
						tTouristInfo.setBox(parseBox(strBOX));
						mTouristListInfo.put(strid, tTouristInfo);					
						break;
			}			
		}
		c.close();
		closeDB();
		return tMetadataDataInfo;
	}


	/**
	 * Closes the current shared connection; the other methods reopen it through the helper before
	 * use.
	 */
	public void closeDB() {
		db.close();
	}

	// 创建城市版本数据表
	public class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Creates only the version table; per-city data tables are created later by addCityMD.
		 */
		public void onCreate(SQLiteDatabase db) {
			String sqlString = "CREATE TABLE " + VERSION_TABLE + " ("
					+ "_id INTEGER primary key autoincrement, " + FIELD_VERSION_CITYID
					+ " VARCHAR(8) , " + BALVERSION + " VARCHAR(20) , "
					+ RLVERSION + " VARCHAR(20), "
					+ TLVERSION + " VARCHAR(20), " + CLVERSION
					+ " VARCHAR(20));";

			db.execSQL(sqlString);
		}

		/**
		 * No migration: a version change leaves existing tables as they are.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	//解析坐标点
	private CDPoint parsePoint(String pointStr){
		// Parses "lon,lat": "116.3,39.9" gives longitude 116.3 and latitude 39.9. Parts after the
		// second are ignored, fewer than two parts give null, and a non-numeric part throws
		// NumberFormatException.
		CDPoint cdPoint = null;
		if(!TextUtils.isEmpty(pointStr)){
			String point[] =  pointStr.split(",");
			if(point.length >= 2){
				cdPoint = new CDPoint();
				cdPoint.setLongitude(Double.valueOf(point[0]));
				cdPoint.setLatitude(Double.valueOf(point[1]));
			}
		}
		return cdPoint;
	}
	// 坐标点转为字符串
	private String parsePoint(CDPoint tpoint){
		// Writes longitude, a comma, then latitude in Double's default text form, the format
		// parsePoint(String) reads back.
		if(tpoint == null)
			return null;
		String pointStr = String.valueOf(tpoint.getLongitude()) + ","
								+ String.valueOf(tpoint.getLatitude());
		return pointStr;
	}
	// 坐标点集合转为字符串
	private String parsePoints(CDPoint[] tPoints){
		// Joins points with ";" and no trailing separator, so two points give
		// "lon1,lat1;lon2,lat2"; the loop stops before the last index and the last point is
		// appended after it.
		if(tPoints != null){
			StringBuffer strBox = new StringBuffer();
			int i= 0;
			for( i = 0; i< tPoints.length -1; i++){
				strBox.append(parsePoint(tPoints[i]));
				strBox.append(";");
			}
			strBox.append(parsePoint(tPoints[i]));
			return strBox.toString();
		}
		return null;		
	}
	// 字符串转为坐标点集合
	private CDPoint[] parseBox(String strBox){
		// Reads what parsePoints writes: "lon,lat" pairs joined by ";". For example,
		// "116.3,39.9;116.4,40.0" gives two points. A null box stays null.
		if(strBox == null)
			return null;
		// Each part is parsed on its own, so a part without a comma becomes a null entry while the
		// array length still equals the part count.
		String[] scopes = strBox.split(";");
		CDPoint scopeCDs[] =  new CDPoint[scopes.length];
		for(int i=0; i<scopes.length; i++)
			scopeCDs[i] = parsePoint(scopes[i]);
		return scopeCDs;
	}
}
