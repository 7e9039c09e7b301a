/*
 * Keeps Baidu traffic tiles for the visible map area fetched in the background and paints them
 * over the map. A zoom change or refreshRoadTile clears roadTileQueue, rebuilds it from screenRect
 * and queues one FetchTileThread per tile in the single ThreadManager, which runs at most three
 * fetches at a time. A same-level move instead merges in new positions, re-decodes kept tiles that
 * still have bytes, refetches the rest and prunes off-screen tiles on a separate thread. Fetch
 * threads store bytes and a bitmap on the shared Tile and post to mHandler, whose invalidate leads
 * to draw painting each tile of the current level that has a bitmap. destory stops the manager
 * loop and recycles the bitmaps.
 */
package cn.evtalia.travelkm.map.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import cn.evtalia.travelkm.map.tools.NetWorkHandler;
import cn.evtalia.travelkm.map.tools.TileMsgFrom;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;
import cn.evtalia.utils.IOUtils;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 百度地图路况
 */
public class EvtaliaTrafficOverlay extends Overlay {

	// 可以调整的内容
	private boolean bWithRoad = true;

	private MapView mapView;

	// 屏幕大小范围
	Rect screenRect = new Rect();// 当前是实际
	// 保证不用重新加载的范围
	Rect obligateRect = new Rect();// 是本次拖动最大累计范围不会用新加载的，是实际的2周

	// 上次的地图级别
	int prepMapLevel = 0;// 当前级别

	// 当前取得时间
	long time;
	/**
	 * Used by fetch threads to reach the network check and the tile service.
	 */
	private Context context;

	/**
	 * 是否显示路况图
	 */
	private boolean bDrawTrafficMap = true;

	public EvtaliaTrafficOverlay(Context ctx, MapView mapView, BMapManager app) {
		this.mapView = mapView;
		context = ctx;
		// Field initializers run before this body, so threadManager already exists here. This
		// first start launches its loop; later start calls (addRequest, destory) only wake it.
		threadManager.start();
	}

	public void setShowTrafficLayer(boolean bShowLayer) {
		// Only gates drawing, moves and refresh; tiles already fetched and pending requests are
		// left as they are.
		bWithRoad = bShowLayer;
	}

	/**
	 * 实现Overlay的destroy方法
	 */
	public void destory() {
		// cancel only changes a thread's status, so a download already running is not interrupted.
		threadManager.cancelAll();
		// The manager's loop ends on this flag; start only wakes it when it waits for requests.
		threadManager.isExit = true;
		threadManager.start();

		while (!roadTileQueue.isEmpty()) {
			Tile tile = roadTileQueue.poll();
			if (tile.getTileBitmap() != null
					&& !tile.getTileBitmap().isRecycled()) {

				tile.getTileBitmap().recycle();
			}
			tile.setTileBitmap(null);
		}
	}

	/**
	 * 地图拖动事件处理。
	 * 
	 * 建议在地图拖动事件处理中更新，保证响应速度
	 */
	public void onMapMoveFinish() {

		// 从拖动事件中获得经纬度，并取得分块的起始位置。

		caculateRanks();

		// 非当前级别引发的地图事件(最核心的问题，除新加载比较大块)
		if (prepMapLevel != mapView.getZoomLevel()) {
			// getTile stamps prepMapLevel on each new tile, so it has to be updated before
			// getRanksQueue builds the new queue.
			prepMapLevel = mapView.getZoomLevel();

			// 取消当前工作
			if (threadManager != null) {
				threadManager.cancelAll();// 全部取消
			}

			// 新建立
			if (bWithRoad) {
				{
					// Bitmaps are recycled before the queue is emptied because draw reads tiles
					// only from this queue.
					for (Tile tile : roadTileQueue) {
						if (tile.getTileBitmap() != null) {
							tile.getTileBitmap().recycle();
							tile.setTileBitmap(null);
						}
					}
					roadTileQueue.clear();
				}
				// 本次需要重新完全取得
				getRanksQueue(roadTileQueue, true);

				// Every tile of this batch gets the same stamp; the next same-level move checks it
				// with isTimeOut against that move's time.
				time = System.currentTimeMillis();// 只在同一级别下用才行

				for (Tile tile : roadTileQueue) {
					FetchTileThread tileThread = new FetchTileThread();
					tile.setTileStyle(1);
					tile.setTime(time);
					tileThread.setTile(tile);
					threadManager.addRequest(tileThread);
				}
				// 显示
				mHandler.sendEmptyMessage(0);
				// Returning skips the same-level branch; with bWithRoad false a zoom change
				// fetches nothing and posts no redraw.
				return;
			}
		}
		// 同级拖动事件（可能是同级的更大次数事件）
		else {

			// 删除不在范围内的事件(减少无效数据添加)
			if (threadManager != null) {
				// Uses the screenRect just recomputed by caculateRanks.
				threadManager.cancelTaskNotInScreen();
			}
			try {

				// Holds only current screen positions; mergeTileQueue appends the unmatched ones
				// to roadTileQueue.
				ConcurrentLinkedQueue<Tile> tileTempQueue = new ConcurrentLinkedQueue<Tile>();
				// 本次需要完全取得
				if (bWithRoad && bDrawTrafficMap) {
					getRanksQueue(tileTempQueue, true);
					// Count before merging, needed to tell kept tiles from appended ones.
					int size = roadTileQueue.size();

					time = System.currentTimeMillis();// 只在同一级别下用才行

					int newTileNumber = mergeTileQueue(roadTileQueue,
							tileTempQueue);
					// mergeTileQueue only appends, so the first id tiles in queue order are
					// treated as kept. Example: 20 tiles before and 6 appended gives a queue of
					// 26. The first 14 reuse cached bytes unless timed out or missing, and the
					// remaining 12 are fetched again.
					int id = size - newTileNumber;

					int index = 0;
					for (Tile tile : roadTileQueue) {
						index++;
						// index is bumped first, so index - 1 is the zero-based position.
						// A kept tile without bytes (its fetch was cancelled or skipped off screen) is
						// fetched again.
						if (index - 1 < id && !tile.isTimeOut(time) && tile.getTileBytes() != null) {
							// 保留的map也要重新设置图片

							if (inScreenTile(tile) && tile.getTileBytes() != null) {

								// A kept tile may have lost its bitmap to removeUnUsedTile while
								// off screen; its bytes remain, so it is decoded again without a
								// download.
								if (tile.getTileBitmap() == null
										|| tile.getTileBitmap().isRecycled()) {

									try {
										Bitmap bitmap = BitmapFactory
												.decodeByteArray(
														tile.getTileBytes(), 0,
														tile.getTileBytes().length);
										tile.setTileBitmap(bitmap);
									} catch (Exception e) {
									}

								}
							}
						} else {
							// Style 1 is what makes FetchTileThread go to the network.
							FetchTileThread tileThread = new FetchTileThread();
							tile.setTileStyle(1);
							tile.setTime(time);
							tileThread.setTile(tile);
							threadManager.addRequest(tileThread);
						}
					}

					// Runs on its own thread over roadTileQueue; the queue's weakly consistent
					// iterators tolerate this concurrent removal.
					removeUnUsedTile();
					mHandler.sendEmptyMessage(0);
				}
				// 只增加
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 判断是否在屏幕范围内
	 * 
	 * @param tile
	 * @return
	 */
	private boolean inScreenTile(Tile tile) {

		// Line numbers are compared with the horizontal edges and column numbers with the vertical
		// ones, both edges inclusive.
		return tile.getLineNumber() >= screenRect.left
				&& tile.getLineNumber() <= screenRect.right
				&& tile.getColumnNumber() >= screenRect.top
				&& tile.getColumnNumber() <= screenRect.bottom;
	}

	/**
	 * 判断是否在屏幕范围内
	 * 
	 * @param tile
	 * @return
	 */
	private boolean inScreenTileBounds(Tile tile) {
		// Same test against obligateRect, which extends two tiles past screenRect on every side.
		return tile.getLineNumber() >= obligateRect.left
				&& tile.getLineNumber() <= obligateRect.right
				&& tile.getColumnNumber() >= obligateRect.top
				&& tile.getColumnNumber() <= obligateRect.bottom;
	}

	/**
	 * 获取当前区域的地图对象，可用于定时更新等功能
	 * 
	 * 会从网络取得
	 */
	public void refreshRoadTile() {
		// While false, draw paints nothing and same-level moves skip refetching during the
		// rebuild.
		bDrawTrafficMap = false;
		threadManager.cancelAll();// 全部取消
		if (bWithRoad) { // 路况图层不显示时，无需刷新
			// 需要全部删除
			{
				for (Tile tile : roadTileQueue) {
					if (tile.getTileBitmap() != null) {
						tile.getTileBitmap().recycle();
						tile.setTileBitmap(null);
					}
				}
				roadTileQueue.clear();
			}
			// Recomputes screenRect but not prepMapLevel, so new tiles carry the last level stored
			// by onMapMoveFinish.
			caculateRanks();
			// 本次需要完全取得
			getRanksQueue(roadTileQueue, true);

			time = System.currentTimeMillis();// 只在同一级别下用才行

			for (Tile tile : roadTileQueue) {
				FetchTileThread tileThread = new FetchTileThread();
				tile.setTileStyle(1);
				tile.setTime(time);
				tileThread.setTile(tile);
				threadManager.addRequest(tileThread);
			}
		}
		bDrawTrafficMap = true;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 获取当前区域的地图
	 * 
	 * @param curtime
	 */
	public void refreshRoadTile(String curtime) {

		// Only the shared timestamp is reset; no tiles are rebuilt or fetched.
		time = System.currentTimeMillis();
	}

	/**
	 * 绘制地图数据
	 * 
	 * @param canvas
	 * @param mapView
	 * @param shadow
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (bDrawTrafficMap) {
			drawRoadCondition(canvas);
		}
	}

	/**
	 * 绘制路况信息
	 * 
	 * @param canvas
	 */
	private void drawRoadCondition(Canvas canvas) {

		// 得到当前级别
		int tZoomLevel = mapView.getZoomLevel();

		// 画路况
		if (bWithRoad) {
			// Tiles of other levels stay in the queue but are not painted.
			for (Tile tile : roadTileQueue) {

				// 同级下
				if (tile.getLevelOfDetail() == tZoomLevel) {
					Bitmap bitmap = tile.getTileBitmap();
					if (bitmap != null) {
						// 确定位置
						double[] tTilePoint = BaiduBlock.Instance()
								.GetXYbyBlock(tile.getLineNumber(),// 块行号
										tile.getColumnNumber(),// 块好列
										tile.getLevelOfDetail());// 级别

						Point startPoint = new Point();
						// Index 1 is used as latitude and 0 as longitude, scaled by 1e6 into
						// GeoPoint's integer micro-degrees.
						GeoPoint tGeopoint = new GeoPoint((int) (tTilePoint[1] * 1000000),// 纬度
								(int) (tTilePoint[0] * 1000000));// 经度

						startPoint = mapView.getProjection().toPixels(tGeopoint,
								null);
						if (startPoint != null) {
							try {
								// Subtracting the tile height puts the bitmap above the projected
								// point, which is treated as the tile's lower-left corner.
								canvas.drawBitmap(tile.getTileBitmap(),
										startPoint.x, startPoint.y - Tile.heightPixels, null);
							} catch (Exception e) {

							}
						}
					}
				}
			}
		}
	}

	/* =========================== */
	/**
	 * 计算center周边需要缓存的范围（左上角和右下角的坐标）
	 */
	private void caculateRanks() {

		// Without a map view both rects keep their previous values.
		if (null == mapView) {
			return;
		}

		// 中心点坐标
		GeoPoint tMapCenterPoint = mapView.getMapCenter();

		// 当前地图级别
		int tZoomLevel = mapView.getZoomLevel();

		// 分块号
		Integer iBlockX = 0;
		Integer iBlockY = 0;
		// 块中点
		Integer iBlockXC = 0;
		// Integer arguments are passed by value, so the call cannot change these; the center tile
		// comes only from the returned array.
		Integer iBlockYC = 0;

		// 实际偏移量

		Point offs = new Point();
		// 屏幕中心点的分块号
		int[] tMidBlock = BaiduBlock.Instance().Go2mapLLToPx(// 返回图块档位层
				tMapCenterPoint.getLongitudeE6() / 1E6,// 需要站点的经度
				tMapCenterPoint.getLatitudeE6() / 1E6,// 需要站点的纬度
				tZoomLevel,// 地图级别
				iBlockXC,// 分块经度
				iBlockYC);// 分块经度
		// 屏幕正中心所在行列
		int iBlockXMid = tMidBlock[0];
		int iBlockYMid = tMidBlock[1];

		// 大概本次需要重新绘图的范围，即左上角到右下角
		Integer iBlockXMin = 0;
		Integer iBlockXMax = 0;
		Integer iBlockYMin = 0;
		Integer iBlockYMax = 0;

		// 屏幕半径
		int fx = (int) Math.ceil(SystemData.display.getWidth() / Tile.widthPixels
				/ 2.0);
		// fx and fy are half the screen size in tiles, rounded up.
		int fy = (int) Math.ceil(SystemData.display.getHeight() / Tile.heightPixels
				/ 2.0);

		// Margins are one tile left, top and bottom and two on the right, since putTile excludes
		// the right edge. Example: center column 10 and fx 2 give left 7 and right 14.
		iBlockXMin = iBlockXMid - fx - 1;
		iBlockYMin = iBlockYMid - fy - 1;
		iBlockXMax = iBlockXMid + fx + 2;
		iBlockYMax = iBlockYMid + fy + 1;

		screenRect.set(iBlockXMin, iBlockYMin, iBlockXMax, iBlockYMax);

		// The wider area used by removeUnUsedTile to decide which tiles to drop.
		obligateRect.set(iBlockXMin - 2, iBlockYMin - 2, iBlockXMax + 2,
				iBlockYMax + 2);
	}

	// 以center为中心点，两平面的le和te点之间构造成方形结构反回所有的分块顺时针序列与图块
	private void getRanksQueue(ConcurrentLinkedQueue<Tile> tileQueue,
			boolean isJustScreen) {

		// Builds rings outward from the center so nearer tiles are queued, and so fetched, first.
		// Example: top 3 and bottom 9 give cy 6 and radii 0, 1 and 2. The ring count follows the
		// vertical extent only.
		int cx = (screenRect.left + screenRect.right) / 2;
		int cy = (screenRect.top + screenRect.bottom) / 2;

		for (int i = cy; i < screenRect.bottom; i++) {
			getTiles(tileQueue, cx, cy, i - cy, screenRect);
		}
	}

	/**
	 * New tiles take the level in prepMapLevel, not the map's current level.
	 */
	Tile getTile(int line, int column) {
		Tile tile = new Tile();
		tile.setLevelOfDetail(prepMapLevel);
		tile.setLineNumber(line);
		tile.setColumnNumber(column);
		return tile;
	}

	/**
	 * getTiles passes whole values, so the cast drops no fraction.
	 */
	Tile getTile(float line, float column) {
		Tile tile = new Tile();
		tile.setLevelOfDetail(prepMapLevel);
		tile.setLineNumber((int) line);
		tile.setColumnNumber((int) column);
		return tile;
	}

	void putTile(ConcurrentLinkedQueue<Tile> queue, float line, float column,
			Rect bounds) {
		// Line is half-open on the right, column inclusive on both ends.
		if (line >= bounds.left && line < bounds.right && column >= bounds.top
				&& column <= bounds.bottom) {
			queue.add(getTile(line, column));
		}
	}

	void getTiles(ConcurrentLinkedQueue<Tile> queue, int cx, int cy, int radius,
			Rect bounds) {
		// The half offsets cancel, so every position is a whole tile. Radius 0 yields the 2x2
		// block at columns cx-1..cx and rows cy-1..cy; radius r yields a ring of 8r+4 tiles, edges
		// taken bottom, left, top, right.
		float px = cx - 0.5f;
		float py = cy - 0.5f;
		float pr = radius + 0.5f;
		for (float i = pr; i > -pr; i = i - 1) {// 下
			putTile(queue, px + i, py + pr, bounds);
		}
		for (float i = pr; i > -pr; i = i - 1) {// 左
			putTile(queue, px - pr, py + i, bounds);
		}
		for (float i = -pr; i < pr; i++) {// 上
			putTile(queue, px + i, py - pr, bounds);
		}
		for (float i = -pr; i < pr; i++) {// 右
			putTile(queue, px + pr, py + i, bounds);
		}
	}

	/**
	 * 获取center周边需要绘制时缓存的图块以左上角(LeftMin,TopMin)到右下角为(RightMax
	 * ,BottomMax)的范围 Bus组(公交)
	 */
	private void getRanksQueue(ConcurrentLinkedQueue<Tile> tileQueue) {

		// Fills obligateRect row by row, excluding the right and bottom edges.
		for (int i = obligateRect.left; i < obligateRect.right; i++) {
			for (int j = obligateRect.top; j < obligateRect.bottom; j++) {
				tileQueue.add(getTile(i, j));
			}
		}
	}

	/**
	 * Tiles match on line and column only, not level. A match copies the source's start pixels
	 * into the existing tile; each unmatched tile is appended and counted. A duplicate later in
	 * the source matches the copy just appended.
	 */
	private int mergeTileQueue(ConcurrentLinkedQueue<Tile> tileDestQueue,
			ConcurrentLinkedQueue<Tile> tileSrcQueue) {

		int addCount = 0;
		for (Tile tileSrc : tileSrcQueue) {
			boolean isMatched = false;
			for (Tile tileDest : tileDestQueue) {
				if (tileSrc.getLineNumber() == tileDest.getLineNumber()
						&& tileSrc.getColumnNumber() == tileDest
								.getColumnNumber()) {
					tileDest.setStartXPixels(tileSrc.getStartXPixels());
					tileDest.setStartYPixels(tileSrc.getStartYPixels());
					isMatched = true;
					break;
				}
			}
			if (!isMatched) {
				tileDestQueue.add(tileSrc);
				addCount++;
			}
		}
		return addCount;
	}

	/**
	 * 清除显示屏幕外的数据，减少内存占用
	 */
	private void removeUnUsedTile() {
		// Tiles outside screenRect lose their bitmap, and those also outside the obligateRect grid
		// leave the queue; kept tiles keep their bytes for re-decoding.
		new Thread(new Runnable() {
			public void run() {
				ConcurrentLinkedQueue<Tile> curTileTempSet = new ConcurrentLinkedQueue<Tile>();

				getRanksQueue(curTileTempSet, true);

				ConcurrentLinkedQueue<Tile> curTileTempSetBig = new ConcurrentLinkedQueue<Tile>();
				getRanksQueue(curTileTempSetBig);

				for (Tile tile : roadTileQueue) {
					// in -> out,用小区域
					if (!inScreenTile(tile)) {
						// out -> out
						if (!isInCurrenScreen(tile, curTileTempSetBig)) {
							roadTileQueue.remove(tile);

						}
						if (tile.getTileBitmap() != null) {
							Bitmap bm = tile.getTileBitmap();
							bm.recycle();
							tile.setTileBitmap(null);
						}

					}
				}
				// Only requests a collection.
				System.gc();
			}
		}).start();
	}

	/**
	 * 判断是否在屏幕内
	 * 
	 * @param tile
	 * @param tileTempQueue
	 * @return
	 */
	private boolean isInCurrenScreen(Tile tile,
			ConcurrentLinkedQueue<Tile> tileTempQueue) {
		boolean isInScreen = false;
		// Linear search by line and column.
		for (Tile tileTemp : tileTempQueue) {
			if (tileTemp.getLineNumber() == tile.getLineNumber()
					&& tileTemp.getColumnNumber() == tile.getColumnNumber()) {
				isInScreen = true;
				return isInScreen;
			}
		}
		return isInScreen;

	}

	/**
	 * 判断是否在屏幕内
	 * 
	 * @param tile
	 * @return
	 */
	private boolean isInCurrenScreen(Tile tile) {
		boolean isInScreen = false;
		// Rebuilt from the current screenRect on each call; fetch threads call it just before
		// downloading, so a tile scrolled away meanwhile is skipped.
		ConcurrentLinkedQueue<Tile> tileTempQueue = new ConcurrentLinkedQueue<Tile>();
		getRanksQueue(tileTempQueue, true);
		for (Tile tileTemp : tileTempQueue) {
			if (tileTemp.getLineNumber() == tile.getLineNumber()
					&& tileTemp.getColumnNumber() == tile.getColumnNumber()) {
				isInScreen = true;
				return isInScreen;
			}
		}
		return isInScreen;
	}

	/*------------------------------------------*/
	// private fields
	private ConcurrentLinkedQueue<Tile> roadTileQueue = new ConcurrentLinkedQueue<Tile>();

	/**
	 * Its loop thread starts in the constructor and stops only through destory.
	 */
	private ThreadManager threadManager = new ThreadManager();

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so fetch threads can post
	 * here and invalidate runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mapView != null) {
				mapView.invalidate();
			}
		}
	};

	// 线程队列
	class ThreadManager extends Thread {
		// 变量定义
		private int maxCurrentThreadCount = 3; // 设定最大允许的同时线程的数
		/**
		 * Guards super.start, since starting a Thread twice throws IllegalThreadStateException.
		 */
		private boolean isStart = false;
		volatile boolean isExit = false; // destory时置位，线程随之退出

		// 请求队列定义
		private ArrayList<FetchTileThread> requestQueue = new ArrayList<FetchTileThread>();
		/**
		 * Requests already started, at most maxCurrentThreadCount at a time.
		 */
		private ArrayList<FetchTileThread> curReqQueue = new ArrayList<FetchTileThread>();

		public ThreadManager() {
			super();
		}

		/**
		 * 增加线程本身到队列中，并执行
		 * 
		 * @param thread
		 */
		public synchronized void addRequest(FetchTileThread thread) {
			requestQueue.add(thread);
			this.start();
		}

		@Override
		public synchronized void start() {
			// 如果线程未运行则启动，否则通知线程继续运行
			if (!isStart) {
				isStart = true;
				super.start();
			} else {
				// 通知现场继续执行
				notify();
			}
		}

		@Override
		public void run() {
			// Each pass holds the lock, then sleeps 100 ms outside it so addRequest and cancelAll
			// can get in.
			while (!isExit) {
				synchronized (this) {

					// 分析当前队列中正在处理的线程
					for (int i = 0; i < curReqQueue.size(); i++) {
						FetchTileThread fetchTileThread = curReqQueue.get(i);
						int threadStatus = fetchTileThread.getStatus();
						// 过滤已完成和已取消的线程
						if (threadStatus == FetchTileThread.THREAD_STATUS_CANCELED
								|| threadStatus == FetchTileThread.THREAD_STATUS_FINISHED) {
							curReqQueue.remove(i);
							// Stepping back keeps the next entry from being skipped after removal.
							i--;
						}
						// 线程出错，把该线程信息重新创建一个线程放
						// 到请求队列中
						if (threadStatus == FetchTileThread.THREAD_STATUS_ERROR) {
							curReqQueue.remove(i);
							i--;
							FetchTileThread newThread = new FetchTileThread();
							newThread.setTile(fetchTileThread.getTile());
							// Re-enters this monitor; the new thread reuses the same tile, so its
							// style is kept.
							addRequest(newThread);
						}
					}

					// 无请求，当前线程等待
					if (requestQueue.size() == 0 && !isExit) {
						try {
							// wait releases the lock until start's notify.
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// 已达到最大同时线程数，不等待直接重新检查
					if (curReqQueue.size() == maxCurrentThreadCount) {
						// continue returns to the loop test without the 100 ms sleep, so the loop
						// checks again at once while every slot is busy.
						continue;
					}
					// 从请求队列中取出请求（只取所需个数<请求个数）

					int diffCount = maxCurrentThreadCount
							- curReqQueue.size();
					// Example: one running gives diffCount 2; with requests [cancelled, A, B, C],
					// the cancelled one is dropped unstarted, A and B start, and C waits.
					int addCount = 0;
					while (diffCount > 0 && requestQueue.size() > 0) {
						FetchTileThread fetchTileThread = requestQueue
								.get(0);
						try {
							if (fetchTileThread.getStatus() == FetchTileThread.THREAD_STATUS_NOT_STARTED) {
								curReqQueue.add(fetchTileThread);
								addCount++;
								fetchTileThread.start();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						requestQueue.remove(0);// 避免重复取列队

						if (addCount == diffCount) {
							break;
						}
					}
				}

				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 取消所有请求包括正处理的线程，以及请求队列中的等待线程
		 */
		public void cancelAll() {
			// Only statuses change; the run loop later drops the cancelled entries.
			synchronized (this) {
				FetchTileThread fetchTileThread;
				for (int i = 0; i < curReqQueue.size(); i++) {
					fetchTileThread = curReqQueue.get(i);
					if (fetchTileThread != null) {
						fetchTileThread.cancel();
					}
				}

				for (int i = 0; i < requestQueue.size(); i++) {
					fetchTileThread = requestQueue.get(i);
					if (fetchTileThread != null) {
						fetchTileThread.cancel();
					}
				}

			}
		}

		/**
		 * 取消显示屏幕外数据所包括正处理的线程，以及请求队列中的等待线程
		 */
		public void cancelTaskNotInScreen() {
			synchronized (this) {
				FetchTileThread fetchTileThread;
				for (int i = 0; i < curReqQueue.size(); i++) {
					fetchTileThread = curReqQueue.get(i);
					if (fetchTileThread != null) {
						// Uses inScreenTile, so tiles on the screenRect edges are kept.
						if (!inScreenTile(fetchTileThread.getTile())) {
							fetchTileThread.cancel();
						}
					}
				}

				for (int i = 0; i < requestQueue.size(); i++) {
					fetchTileThread = requestQueue.get(i);
					if (fetchTileThread != null) {
						if (!inScreenTile(fetchTileThread.getTile())) {
							fetchTileThread.cancel();
						}
					}
				}

			}
		}

	}

	// 下载地图块的线程
	class FetchTileThread extends Thread {
		// 常量定义
		public static final int THREAD_STATUS_NOT_STARTED = 0;
		public static final int THREAD_STATUS_STARTED = 1;
		public static final int THREAD_STATUS_FINISHED = 3;
		public static final int THREAD_STATUS_CANCELED = 2;
		public static final int THREAD_STATUS_ERROR = 4;

		// 变量定义
		private Tile tile = null;
		private int status = THREAD_STATUS_NOT_STARTED; // 设置初始线程状态为尚未启动

		public FetchTileThread() {
			super();
		}

		public FetchTileThread(Tile tile) {
			this.tile = tile;
		}

		/**
		 * 设置该线程需要处理的地图块
		 * 
		 * @param tile
		 */
		public void setTile(Tile tile) {
			this.tile = tile;
		}

		/**
		 * 取得当前线程处理的地图块
		 * 
		 * @return Tile
		 */
		public Tile getTile() {
			return this.tile;
		}

		/**
		 * 取得当前线程的状态
		 * 
		 * @return int
		 */
		public int getStatus() {
			return this.status;
		}

		public void start() {
			// Set before super.start, so the manager's NOT_STARTED check never starts it twice.
			this.status = THREAD_STATUS_STARTED;// 将线程状态设置为已启动
			super.start();
		}

		/**
		 * 重写线程的run方法
		 */
		public void run() {
			TileMsgFrom tileMsgFrom = new TileMsgFrom();
			// A skipped tile ends finished with no bytes, so the next same-level move fetches it
			// again.
			if (!isInCurrenScreen(tile)) {
				status = THREAD_STATUS_FINISHED;
			} else {

				// 填充图块对象数据
				tileMsgFrom.setLineNumber(tile.getLineNumber());
				tileMsgFrom.setColumnNumber(tile.getColumnNumber());
				tileMsgFrom.setLevel(tile.getLevelOfDetail());

				if (tile.getTileStyle() == 1) {
					if (NetWorkHandler.Instance(
							context.getApplicationContext())
							.isNetworkAvailable()) {
						// 调用网络接口，下载地图块
						tileMsgFrom = MapTileService.Instance(context)
								.getTrafficTileInfo(tileMsgFrom);

						// If the tile reports timed out, the service is asked again with the
						// previous result.
						if (tile.isTimeOut()) {
							tileMsgFrom = MapTileService.Instance(
									context).getTrafficTileInfo(tileMsgFrom);
						}
					}
				}

				try {
					// A missing stream leaves the bytes null, which makes the next same-level move
					// refetch the tile.
					if (tileMsgFrom.getInputTile() == null) {
						status = THREAD_STATUS_FINISHED;
						return;
					}
					// 将取到的InputStream转换成byte[]，并保存到tile对象当中
					tile.setTileBytes(IOUtils.convertStream2Bytes(tileMsgFrom.getInputTile()));
					byte bytes[] = tile.getTileBytes();
					tile.setTileBitmap(BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length));

					mHandler.sendEmptyMessage(0);

				} catch (OutOfMemoryError err) {
					// Memory errors are only printed and end as finished, so they are not retried.
					err.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					status = THREAD_STATUS_ERROR;
				}
				// An error keeps its status, so the manager retries the tile.
				if (status != THREAD_STATUS_ERROR) {
					status = THREAD_STATUS_FINISHED;
				}
			}
		}

		/**
		 * 取消执行外部请求线程
		 */
		public void cancel() {
			// Only the flag is set; the run method does not check it, and its final status
			// replaces it.
			this.status = THREAD_STATUS_CANCELED;
		}

	}

}
