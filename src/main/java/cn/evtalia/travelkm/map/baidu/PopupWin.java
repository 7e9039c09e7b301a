/*
 * Draws a white box below and right of a POI's screen position, holding its name, address and
 * phone on three lines.
 */
package cn.evtalia.travelkm.map.baidu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.evtalia.travelkm.map.entity.PoiEntity;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

public class PopupWin extends Overlay {

	PoiEntity entity;

	public PopupWin(PoiEntity entity) {
		this.entity = entity;
	}

	public void setData(PoiEntity entity) {
		// Passing null makes draw paint nothing.
		this.entity = entity;
	}

	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		super.draw(canvas, mapview, shadow);

		if (entity != null) {
			// The box starts 20 pixels right of and below the projected point.
			Point p = mapview.getProjection()
					.toPixels(entity.point,null);
			Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bgPaint.setColor(Color.WHITE);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(20);

			Rect nameBounds = new Rect();
			Rect addrBounds = new Rect();
			Rect telBounds = new Rect();
			textPaint.getTextBounds(entity.name, 0, entity.name.length(), nameBounds);
			textPaint.getTextBounds("地址：" + entity.addr, 0, ("地址：" + entity.addr).length(), addrBounds);
			textPaint.getTextBounds("电话：" + entity.tel, 0, ("电话：" + entity.tel).length(), telBounds);
			// Keeps the widest of the three text bounds; the box is that width plus 20 pixels, and
			// always 100 high. Example: 180-pixel-wide text spans p.x+20 to p.x+220.
			Rect widest = nameBounds;
			if (nameBounds.right - nameBounds.left > addrBounds.right - addrBounds.left) {
				widest = nameBounds;
			} else {
				widest = addrBounds;
			}
			if (widest.right - widest.left > telBounds.right - telBounds.left) {
				widest = widest;
			} else {
				widest = telBounds;
			}
			canvas.drawRect(p.x + 20, p.y + 20, p.x + 20 + (widest.right - widest.left + 20), p.y + 20 + 100, bgPaint);
			canvas.drawText(entity.name, p.x + 30, p.y + 50, textPaint);
			canvas.drawText("地址：" + entity.addr, p.x + 30, p.y + 80, textPaint);
			canvas.drawText("电话：" + entity.tel, p.x + 30, p.y + 110, textPaint);
		}

	}

}
