// 百度地图 SDK（com.baidu.mapapi）的替身：MapView，一个不画底图的地图视图。
// 它记住中心点和级别（3–18），按球面墨卡托投影把地图点换算成屏幕像素：级别 L 时每像素 2^(18−L) 米（赤道上），
// 与百度 256 像素的图块网格同一比例；在素色底上按顺序画各图层，拖动、双指缩放，把点击交给图层，并按地图点摆放子视图。
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图视图。子视图 0、1 是 SDK 自带控件的占位（隐藏，不画；应用会移走子视图 1）；
 * 之后加入的子视图用 {@link MapView.LayoutParams} 摆在地图点上。
 */
public class MapView extends ViewGroup {

	/** 最小级别 */
	static final int MIN_ZOOM = 3;
	/** 最大级别 */
	static final int MAX_ZOOM = 18;
	/** 投影所用的地球半径（米） */
	private static final double EARTH_RADIUS = 6378137.0;
	/** 墨卡托投影能表示的最大纬度 */
	private static final double MAX_LATITUDE = 85.05112878;
	/** 底色 */
	private static final int BACKGROUND = 0xFFEEEAE2;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MapProjection();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 12;
	private int maxZoom = MAX_ZOOM;
	private MKMapViewListener mapViewListener;
	private boolean moveFinishPending;

	// 手势状态
	private int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean touching, dragging, pinching, movedInGesture;
	private double startSpacing;
	private int startZoom;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		for (int i = 0; i < 2; i++) {
			View builtIn = new View(context);
			builtIn.setVisibility(View.GONE);
			addView(builtIn);
		}
	}

	/**
	 * 控制器
	 */
	public MapController getController() {
		return controller;
	}

	/**
	 * 图层列表，可直接增删；按列表顺序绘制，改动后调 {@link #invalidate()} 重画。
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * 当前级别（3–18）
	 */
	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * 当前中心点
	 */
	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * 视图上下边之间的纬度差（微度）
	 */
	public int getLatitudeSpan() {
		return projection.fromPixels(0, 0).getLatitudeE6() - projection.fromPixels(0, getHeight()).getLatitudeE6();
	}

	/**
	 * 视图左右边之间的经度差（微度）
	 */
	public int getLongitudeSpan() {
		return projection.fromPixels(getWidth(), 0).getLongitudeE6() - projection.fromPixels(0, 0).getLongitudeE6();
	}

	/**
	 * 按当前中心和级别换算坐标的投影
	 */
	public Projection getProjection() {
		return projection;
	}

	/**
	 * 是否显示实时路况。替身的底图没有路况层，这个开关不改变显示。
	 */
	public void setTraffic(boolean on) {
	}

	/**
	 * 是否显示内置的缩放按钮。应用自己画缩放按钮，替身不画内置的。
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * 注册地图移动结束的监听（只保留一个）。
	 * 
	 * @param manager 地图管理者；替身不用
	 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mapViewListener = listener;
	}

	/**
	 * 触摸：先从最上层往下交给各图层的 {@link Overlay#onTouchEvent(MotionEvent, MapView)}，都不处理时，
	 * 单指拖动平移地图，双指张合缩放（间距每翻一倍变一级），按下到抬起没有拖动也没有缩放即为点击，
	 * 从最上层往下交给各图层的 {@link Overlay#onTap(GeoPoint, MapView)}。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
		for (int i = snapshot.size() - 1; i >= 0; i--) {
			if (snapshot.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			dragging = false;
			pinching = false;
			movedInGesture = false;
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2 && !pinching) {
				pinching = true;
				startSpacing = spacing(event);
				startZoom = zoomLevel;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching) {
				if (event.getPointerCount() >= 2 && startSpacing > 0) {
					double ratio = spacing(event) / startSpacing;
					if (ratio > 0) {
						setZoomLevel(startZoom + (int) Math.round(Math.log(ratio) / Math.log(2)));
					}
				}
			} else {
				float x = event.getX();
				float y = event.getY();
				if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					setCenterPoint(projection.fromPixels(Math.round(getWidth() / 2f - (x - lastX)),
							Math.round(getHeight() / 2f - (y - lastY))));
					lastX = x;
					lastY = y;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			if (!dragging && !pinching) {
				GeoPoint point = projection.fromPixels(Math.round(downX), Math.round(downY));
				for (int i = snapshot.size() - 1; i >= 0; i--) {
					if (snapshot.get(i).onTap(point, this)) {
						break;
					}
				}
			}
			if (movedInGesture) {
				scheduleMoveFinish();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (movedInGesture) {
				scheduleMoveFinish();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private static double spacing(MotionEvent event) {
		return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a flat background colour is painted here. The SDK's MapView draws Baidu's base map
		// tiles, so in this stub the overlays sit on an empty map.
		canvas.drawColor(BACKGROUND);
		long when = getDrawingTime();
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false, when);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int x = 0;
			int y = 0;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.point != null) {
				Point p = projection.toPixels(lp.point, null);
				x = p.x;
				y = p.y;
			}
			int gravity = lp.alignment;
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			int left = horizontal == Gravity.CENTER_HORIZONTAL ? x - cw / 2 : x;
			int top = vertical == Gravity.BOTTOM ? y - ch : y;
			child.layout(left, top, left + cw, top + ch);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
	}

	void setCenterPoint(GeoPoint point) {
		center = point;
		mapChanged();
	}

	/**
	 * 设置级别，超出范围的取边界值，返回设置后的级别。
	 */
	int setZoomLevel(int level) {
		int clamped = Math.max(MIN_ZOOM, Math.min(maxZoom, level));
		if (clamped != zoomLevel) {
			zoomLevel = clamped;
			mapChanged();
		}
		return zoomLevel;
	}

	void setMaxZoom(int level) {
		maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		if (zoomLevel > maxZoom) {
			setZoomLevel(maxZoom);
		}
	}

	/**
	 * 中心或级别变了：重摆子视图并重画；手势中的变化在手指抬起时通知移动结束。
	 */
	private void mapChanged() {
		requestLayout();
		invalidate();
		if (touching) {
			movedInGesture = true;
		} else {
			scheduleMoveFinish();
		}
	}

	private void scheduleMoveFinish() {
		if (mapViewListener == null || moveFinishPending) {
			return;
		}
		moveFinishPending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				moveFinishPending = false;
				if (mapViewListener != null) {
					mapViewListener.onMapMoveFinish();
				}
			}
		});
	}

	/**
	 * 当前级别赤道上每像素的米数
	 */
	private double metersPerPixel() {
		return Math.pow(2, 18 - zoomLevel);
	}

	/** 经度（度）在当前级别的世界像素横坐标 */
	private double worldX(double longitude) {
		return EARTH_RADIUS * Math.toRadians(longitude) / metersPerPixel();
	}

	/** 纬度（度）在当前级别的世界像素纵坐标（向北为正） */
	private double worldY(double latitude) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + lat / 2)) / metersPerPixel();
	}

	/**
	 * 按当前中心和级别的球面墨卡托投影。
	 */
	private class MapProjection implements Projection {

		@Override
		public Point toPixels(GeoPoint point, Point out) {
			if (out == null) {
				out = new Point();
			}
			double x = worldX(point.getLongitudeE6() / 1E6) - worldX(center.getLongitudeE6() / 1E6) + getWidth() / 2.0;
			double y = worldY(center.getLatitudeE6() / 1E6) - worldY(point.getLatitudeE6() / 1E6) + getHeight() / 2.0;
			out.set((int) Math.round(x), (int) Math.round(y));
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double mx = (worldX(center.getLongitudeE6() / 1E6) + x - getWidth() / 2.0) * metersPerPixel() / EARTH_RADIUS;
			double my = (worldY(center.getLatitudeE6() / 1E6) - (y - getHeight() / 2.0)) * metersPerPixel() / EARTH_RADIUS;
			double lat = Math.toDegrees(2 * Math.atan(Math.exp(my)) - Math.PI / 2);
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(Math.toDegrees(mx) * 1E6));
		}

		@Override
		public float metersToEquatorPixels(float meters) {
			return (float) (meters / metersPerPixel());
		}
	}

	/**
	 * 子视图的摆放参数：把视图的 alignment 所指的一点摆在地图点 point 上；point 为 null 时摆在视图左上角 (0, 0)。
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** 视图的左上角对准位置 */
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		/** 视图的底边中点对准位置 */
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		final GeoPoint point;
		final int alignment;

		/**
		 * @param width 宽
		 * @param height 高
		 * @param point 地图点，可为 null
		 * @param alignment 对准方式 {@link #TOP_LEFT}、{@link #BOTTOM_CENTER}
		 */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
