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
		this.entity = entity;
	}

	public void draw(Canvas canvas, MapView mapview, boolean arg2) {
		super.draw(canvas, mapview, arg2);

		if (entity != null) {
			Point p = mapview.getProjection()
					.toPixels(entity.point,null);
			Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			p1.setColor(Color.WHITE);
			Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			p2.setColor(Color.BLACK);
			p2.setTextSize(20);

			Rect r1 = new Rect();
			Rect r2 = new Rect();
			Rect r3 = new Rect();
			p2.getTextBounds(entity.name, 0, entity.name.length(), r1);
			p2.getTextBounds("地址：" + entity.addr, 0, ("地址：" + entity.addr).length(), r2);
			p2.getTextBounds("电话：" + entity.tel, 0, ("电话：" + entity.tel).length(), r3);
			// The box width follows the widest of the three text lines.
			Rect r = r1;
			if (r1.right - r1.left > r2.right - r2.left) {
				r = r1;
			} else {
				r = r2;
			}
			if (r.right - r.left > r3.right - r3.left) {
				r = r;
			} else {
				r = r3;
			}
			// The box starts 20 px right of and below the point. Its width is the widest text plus
			// 20, leaving 10 px on each side since text starts at x + 30. Its 100 px height spans
			// the baselines at +50, +80 and +110.
			canvas.drawRect(p.x + 20, p.y + 20, p.x + 20 + (r.right - r.left + 20), p.y + 20 + 100, p1);
			canvas.drawText(entity.name, p.x + 30, p.y + 50, p2);
			canvas.drawText("地址：" + entity.addr, p.x + 30, p.y + 80, p2);
			canvas.drawText("电话：" + entity.tel, p.x + 30, p.y + 110, p2);
		}

	}

}
