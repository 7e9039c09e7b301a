/*
 * Dialog that shows a layout chosen by resource id at construction, or the dialog_login layout
 * when none is given. It closes on the back key but stays open when the user touches outside it.
 */
package cn.evtalia.travelkm.activity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.evtalia.travelkm.R;

public class TransparentDialog extends Dialog {
	/**
	 * Zero means no layout was given. onCreate then uses dialog_login.
	 */
	private int layoutId = 0;
	public TransparentDialog(Context context) {
		super(context);
	}
	public TransparentDialog(Context context, int theme) {
		super(context, theme);
	}
	public TransparentDialog(Context context, int layoutid, int theme) {
		super(context, theme);
		layoutId = layoutid;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(layoutId != 0)
			setContentView(layoutId);
		else
			setContentView(R.layout.dialog_login);
		// The back key can dismiss the dialog, but a touch outside it cannot.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
