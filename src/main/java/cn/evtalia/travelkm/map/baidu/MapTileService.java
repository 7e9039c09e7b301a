/*
 * Supplies map tiles from files on the SD card, downloading and saving a tile when no file exists
 * and the network is available. getMapTileInfo names and identifies each tile and records its last
 * access time in a concurrent map. When that map grows past 5000 entries, it evicts the least
 * recently accessed tile along with its file. getTrafficTileInfo always downloads and caches
 * nothing.
 */
package cn.evtalia.travelkm.map.baidu;

import android.content.Context;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.map.tools.MapTools;
import cn.evtalia.travelkm.map.tools.NetWorkHandler;
import cn.evtalia.travelkm.map.tools.TileMsgFrom;
import cn.evtalia.utils.FileHelper;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class MapTileService {

	private static MapTileService mapTile = null;
	private Context _context = null;
	
	// SDcard文件操作
	private FileHelper fileUtil; 
	private Vector<TileMsgFrom> tileVector ; // 该集合存储加载瓦片相关信息
	private ConcurrentHashMap<String,TileMsgFrom> tileMap ;
	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static MapTileService Instance(Context context){
		if (mapTile == null) {
			mapTile = new MapTileService(context);
		}
		return mapTile;
	}
	private MapTileService(Context context) {
		_context = context;
		fileUtil = new FileHelper();// SDcard操作
		tileVector = new Vector<TileMsgFrom>();	// 该集合存储加载瓦片相关信息
		// The vector is still empty here, so the access-time map starts empty each time the
		// service is created.
		tileMap = iteratorMapTileHashMap(tileVector);	//迭代获得Map，此map则为瓦片信息的Map集合
	}
	
	public TileMsgFrom getTrafficTileInfo(TileMsgFrom tile){
		InputStream input = null;
		// The download stores its stream on this same tile and returns it, so this line writes
		// back the value already there.
		input = new MapTileDownload(_context, tile).getDataInfo().getInputTile();
		tile.setInputTile(input);
		return tile;
	}
	
	public TileMsgFrom getMapTileInfo(TileMsgFrom tile){
		
		// 获取tile块的文件名称(例如X1_Y1)
		tile.setTileName(tileName(tile));
		// 获取tile块相应的标识符(例如20_x_y,20为该tile块的缩放级别)
		String tempID = tile.getLevel()+"_"+tile.getLineNumber()+"_"+tile.getColumnNumber()+tile.getTileName();
		tile.setId(tempID);
		
		// 根据文件路径从文件中获取该文件瓦片的输入流
		InputStream input = fileUtil.readSDcard(tileFile_Path(tile));
		
		// 如果本地文件存在或者网络连接可用
		if (input!=null||NetWorkHandler.Instance(_context.getApplicationContext()).isNetworkAvailable()) {
			// 如果文件中读取的地图输入流为空,即文件中没有该地图的文件，则从服务器获取地图文件并写入SDCard设备
			if (input==null&&NetWorkHandler.Instance(_context.getApplicationContext()).isNetworkAvailable()) {
				// 将文件从服务端读取到客户端
				InputStream newinput = new MapTileDownload(_context, tile).getDataInfo().getInputTile();
				// writeMapTile reads the stream the download just stored on tile; with no image or
				// no SD card the tile returns without an access time or map entry.
				if(newinput!=null&&FileHelper.isSDCard()){
					// 将地图写文件放到SDcard中
					File file = writeMapTile(tile);
					// 将写入的文件重新读进来
					input = fileUtil.readSDcard(file);
				}else{
					//如果没有读取到，就直接返回
					return tile;
				}
			}
			
			// 记录瓦片的访问时间
			tile.setTime(new Date().getTime());
			// An existing entry only takes the new time; its stored object is not replaced.
			if (tileMap.containsKey(tempID)) {
				tileMap.get(tempID).setTime(tile.getTime());
			}
			else {
				tileMap.put(tempID, tile);
			}
			
			// 超过5000个瓦片后，删除访问时间最早的那个，相应的文件也删除
			if(tileMap.size()>5000){
				TileMsgFrom tempTile=null;
				Set<String> keysSet = tileMap.keySet();
				Iterator<String> iterator = keysSet.iterator();
				// Scans every entry for the smallest access time, seeded by the first non-null
				// value; one removal per call brings the map back to 5000 entries.
				while (iterator.hasNext()) {
					String key = iterator.next();
					TileMsgFrom value = tileMap.get(key);
					if (value!=null&&tempTile!=null) {
						if (value.getTime()<tempTile.getTime()) {
							tempTile=value;
						}
					}else{
						if (tempTile==null) {
							tempTile=value;
						}
					}
				}
				// 删除访问时间最早的tile块，同时删除sd卡上文件
				tileMap.remove(tempTile.getId());
				fileUtil.deleteSDcard(tileFile_Path(tempTile));
			}

			// 将包含文件输入流的信息加载到地图瓦片块中，
			tile.setInputTile(input);
		}
		// With neither a local file nor a network, the tile comes back with no input stream.
		return tile;
	}

	/**
	 * 功能：写入地图文件到SDcard中
	 * 
	 * @param tile
	 * @return
	 */
	private File writeMapTile(TileMsgFrom tile) {
		File file = fileUtil.writeSDFromInput(tileFile_Path(tile),
				tile.getInputTile());
		// A written file that fails the image check is deleted, and null is returned.
		if (file!=null) {
			if (!fileUtil.isTileImage(file)) {
				file.delete();
				file=null;
			}
		}
		return file;
	}
	/**
	 * 功能：将vector里面对应的数据，转换到HashMap里面
	 * 
	 * @param tileList
	 */
	private ConcurrentHashMap<String,TileMsgFrom> iteratorMapTileHashMap(List<TileMsgFrom> tileList) {
		ConcurrentHashMap<String, TileMsgFrom> _tileMap = new ConcurrentHashMap<String, TileMsgFrom>();
		for (int i = 0; i < tileList.size(); i++) {
			_tileMap.put(tileList.get(i).getId(), tileList.get(i)); // 将Vector的所有值存储到Map中
		}
		return _tileMap;
	}
	
	/**
	 * 瓦片以X和Y命名
	 * @param tile
	 * @return
	 */
	private String tileName(TileMsgFrom tile){
		StringBuilder tileName = new StringBuilder();
		tileName.append(tile.getLineNumber()).append("_").append(tile.getColumnNumber());
		return tileName.toString();
	}
	/**文件保存的目录*/
	private String tileFile_Path(TileMsgFrom tile){
		StringBuilder tileFile_Path = new StringBuilder();
		// Files sit under an "evtalia" folder, named by MapTools.GetGridFileName from line, column
		// and level.
		tileFile_Path.append("evtalia").append(File.separator);
		tileFile_Path.append(MapTools.GetGridFileName(tile.getLineNumber(), tile.getColumnNumber(), tile.getLevel()));		
		
		return tileFile_Path.toString();
	}
	
	static public int getMapScale(int levelOfDetail)
	{
		int mapScaleBmpID = R.drawable.mapscale_10km;
		// Levels 10 to 18 each pick a scale-bar drawable, e.g. 14 gives the 500 m one; any other
		// level keeps the 10 km default.
		switch (levelOfDetail) {
			case 10:
				mapScaleBmpID = R.drawable.mapscale_10km;
					break;
			case 11:
				mapScaleBmpID = R.drawable.mapscale_5km;
					break;
			case 12:
				mapScaleBmpID = R.drawable.mapscale_2km;
					break;
			case 13:
				mapScaleBmpID = R.drawable.mapscale_1km;
					break;
			case 14:
				mapScaleBmpID = R.drawable.mapscale_500m;
					break;
			case 15:
				mapScaleBmpID = R.drawable.mapscale_200m;
					break;
			case 16:
				mapScaleBmpID = R.drawable.mapscale_100m;
					break;
			case 17:
				mapScaleBmpID = R.drawable.mapscale_50m;
					break;
			case 18:
				mapScaleBmpID = R.drawable.mapscale_25m;
					break;
		}
		return mapScaleBmpID;
	}
}
