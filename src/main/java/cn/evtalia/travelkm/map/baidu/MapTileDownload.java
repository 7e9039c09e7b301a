/*
 * Downloads one traffic tile image over HTTP GET, re-encodes it as PNG in memory and attaches the
 * bytes to the tile it was created for. The request URI is built from the tile's level and grid
 * numbers before the superclass is constructed. getDataInfo then reads the response and always
 * returns that same tile object, with a null stream on failure.
 */
package cn.evtalia.travelkm.map.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.travelkm.map.tools.TileMsgFrom;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

class MapTileDownload extends AbstractHttpGetAsk<TileMsgFrom>{
	
	TileMsgFrom tile;
	Context context;

	protected MapTileDownload(Context context, TileMsgFrom tile) {
		super(context, tileTrafficHttpUrl(tile));
		this.tile = tile;
		this.context = context;
	}
	
	
	/**
	 * The tile gets PNG bytes of a decodable image or nothing: a body that does not decode, any
	 * exception, or running out of memory all leave its stream null.
	 */
	@Override
	public TileMsgFrom getDataInfo() {
		InputStream in = responseStream();
		if (in !=null){
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if(bitmap==null){
					in=null;
				}
				else{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument has no effect; the bitmap is
					// recycled once its bytes are copied.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					in = new ByteArrayInputStream(baos.toByteArray());
					bitmap.recycle();
				}
				
			} catch (OutOfMemoryError e) {
				in=null;
			} catch (Exception e) {
				in=null;
			}
			
		}
		
			
		tile.setInputTile(in);
		return tile;
	}
	
	private static final String MAP_URL_X = "x=";// 瓦片的X坐标
	private static final String MAP_URL_Y = "y=";// 瓦片的Y坐标
	private static final String MAP_URL_ZOOM = "zoom=";// 缩放级别

	static int mapIndex=0;
	static String[] mapUrls=null;	
	
	/**
	 * 交通拥堵
	 * @param tile
	 */
	private static URI tileTrafficHttpUrl(TileMsgFrom tile) {
		StringBuffer url = new StringBuffer(ProtocolDef.SERVER + "/TrafficTile?");
		url.append(MAP_URL_ZOOM + tile.getLevel());
		url.append("&");		
		url.append(MAP_URL_Y + tile.getColumnNumber());
		url.append("&");
		url.append(MAP_URL_X + tile.getLineNumber());
		url.append("&time=123456");
		// A malformed URL only prints the stack trace, and null is passed to the superclass
		// constructor.
		URI uri=null;
		try {
			uri= new URI(url.toString());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri;
	}
}
