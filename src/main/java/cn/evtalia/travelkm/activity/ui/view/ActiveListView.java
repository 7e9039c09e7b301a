/*
 * A ListView that measures itself to the full height of all its rows, so it can sit inside a
 * scrolling page without scrolling on its own.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可滚动页面里的列表：按全部行的高度测量自己，不再单独滚动
 */
public class ActiveListView extends ListView {

	public ActiveListView(Context context) {
		super(context);
	}

	public ActiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActiveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the height spec is replaced. The size is Integer.MAX_VALUE >> 2 (536870911) because a
	 * MeasureSpec keeps its mode in the top two bits, so the size has to fit in the bits below
	 * them.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加一个足够大的高度，ListView 便量出所有行的总高
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
