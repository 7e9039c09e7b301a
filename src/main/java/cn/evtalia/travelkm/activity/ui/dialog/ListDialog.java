/*
 * Builds a list dialog from a fixed layout whose first child is the title and whose later children
 * are the items. oncreate() fills each item in order from the stored texts, resource ids and click
 * listeners. The dialog is styled AliDialog and sized to the display width less 40 pixels. By
 * default it can be cancelled with back but not by a touch outside.
 */
package cn.evtalia.travelkm.activity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;

/**
 * @Describe 列表dialog
 */
public class ListDialog extends Dialog {

	public ListDialog(Context context, int theme) {
		super(context, theme);
	}

	public ListDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private boolean isCancelable = true;//是否自动消失
		private boolean isCancelableTouchOutside = false;//是否点击空白区都可以自动消失

		private View.OnClickListener[] listeners;//列表点击事件集合
		private String[] txts;//选择项属性
		/**
		 * String ids used instead of txts; when both arrays fit the layout, these win because they
		 * are applied second.
		 */
		private int[] resids;

		private int width;

		public Builder(Context context) {
			this.context = context;
			WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay();
			width = d.getWidth();
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resid) {
			this.title = context.getString(resid);
			return this;
		}

		public Builder setItemsOnClick(View.OnClickListener[] listeners) {
			this.listeners = listeners;
			return this;
		}

		public Builder setItemsText(String[] txts) {
			this.txts = txts;
			return this;
		}

		public Builder setItemsText(int[] resids) {
			this.resids = resids;
			return this;
		}

		public Builder setCancelable(boolean isCancelable) {
			this.isCancelable = isCancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean isCancelableTouchOutside) {
			this.isCancelableTouchOutside = isCancelableTouchOutside;
			return this;
		}

		public ListDialog oncreate() {
			final ListDialog dialog = new ListDialog(context, R.style.AliDialog);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_custom_5, null);
			// The content is 40 pixels narrower than the display, e.g. 680 on a 720 pixel screen,
			// and its height wraps the content.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(width - 40, ViewGroup.LayoutParams.WRAP_CONTENT));

			//标题
			if (title != null && !"".equals(title)) {
				((TextView) layout.getChildAt(0)).setText(title);
			}

			//列表
			int childNum = layout.getChildCount();
			// Child 0 is the title, so items run from index 1 and map to array index i - 1; with
			// three items childNum is 4 and each array needs length 3.
			if (childNum > 1) {
				for (int i = 1; i < childNum; i++) {
					// An exact class match skips subclasses such as Button, so only plain TextView
					// children become items.
					if (layout.getChildAt(i).getClass().equals(TextView.class)) {
						TextView item = (TextView) layout.getChildAt(i);
						// A text array of the wrong length is ignored and the layout's own text
						// stays.
						if (txts != null && txts.length == childNum - 1) {
							item.setText(txts[i - 1]);
						}
						if (resids != null && resids.length == childNum - 1) {
							item.setText(resids[i - 1]);
						}
						// Listeners are not length-checked, so the array needs an entry for every
						// item child; an item's listener does not dismiss the dialog by itself.
						if (listeners != null) {
							item.setOnClickListener(listeners[i - 1]);
						}
					}
				}
			}

			dialog.setCancelable(isCancelable);
			dialog.setCanceledOnTouchOutside(isCancelableTouchOutside);
			return dialog;
		}

	}
}
