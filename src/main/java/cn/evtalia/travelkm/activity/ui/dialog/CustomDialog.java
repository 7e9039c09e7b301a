/*
 * Builds dialogs from one of several layouts with a chained Builder. The setters only store texts,
 * button labels, listeners, flags, button backgrounds and the layout id. create() inflates that
 * layout into a CustomDialog with the AliDialog style, sizes it and fills the title and both
 * buttons for every layout. It then fills the fields that belong to that layout through a switch
 * on its id. setLayout must be called before create(), because the id has no default of its own.
 */
package cn.evtalia.travelkm.activity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.evtalia.travelkm.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Static, so it holds the view inflated by the most recent create() call from any Builder;
	 * each call overwrites it.
	 */
	public static View layout=null;
	@SuppressWarnings("deprecation")
	public static class Builder {
		private Context context;
		private String title,message;
		/**
		 * isHiden decides whether a button with no text is removed from the layout (GONE) or keeps
		 * its space (INVISIBLE).
		 */
		private boolean isCancelable=true,isHiden=false;//是否自动消失
		boolean canceledOnTouchOutside=true;//是否点击空白处消失

		private String positiveButtonText;//确定
		private String negativeButtonText;//取消
		private String statusButtonText;//获取验证码
		private String txt_line_1, txt_line_2, txt_line_3;
		private DialogInterface.OnKeyListener onKeyListener;
		private int layoutid;
		/**
		 * width starts as the display width in pixels and can be replaced through setSize.
		 */
		private int width,height;

		public Builder(Context context) {
			this.context = context;
			WindowManager m = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay();
			width=d.getWidth();
		}

		public Builder setContent(String title) {
			this.txt_line_1 = title;
			return this;
		}

		public Builder setContent(String title1,String title2) {
			this.txt_line_1 = title1;
			this.txt_line_2 = title2;
			return this;
		}

		public Builder setContent(String title1,String title2,String title3) {
			this.txt_line_1 = title1;
			this.txt_line_2 = title2;
			this.txt_line_3 = title3;
			return this;
		}

		public Builder setContent(int title) {
			this.txt_line_1 = context.getString(title);
			return this;
		}

		public Builder setContent(int title1,int title2) {
			this.txt_line_1 = context.getString(title1);
			this.txt_line_2 = context.getString(title2);
			return this;
		}

		public Builder setContent(int title1,int title2,int title3) {
			this.txt_line_1 = context.getString(title1);
			this.txt_line_2 = context.getString(title2);
			this.txt_line_3 = context.getString(title3);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title).toString();
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Called with the dialog and BUTTON_POSITIVE; the button itself never dismisses, so
		 * closing the dialog is up to the listener.
		 */
		OnClickListener positiveButtonClickListener;
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener=listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener=listener;
			return this;
		}

		private View.OnClickListener statusButtonClickListener;
		public Builder setStatusButton(int statusButtonText,
				View.OnClickListener listener) {
			this.statusButtonText = (String) context
					.getText(statusButtonText);
			this.statusButtonClickListener = listener;
			return this;
		}

		OnClickListener negativeButtonClickListener;
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener=listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener=listener;
			return this;
		}

		public Builder setCancelable(boolean isCancelable) {
			this.isCancelable = isCancelable;
			return this;
		}

		public Builder  setCanceledOnTouchOutside(boolean isCancelable) {
			this.canceledOnTouchOutside = isCancelable;
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener onKeyListener) {
			this.onKeyListener = onKeyListener;
			return this;
		}

		public Builder setLayout(int id) {
			this.layoutid = id;
			return this;
		}

		/**
		 * Makes buttons that have no text collapse instead of leaving a blank gap.
		 */
		public Builder hidenNullButton() {
			isHiden=true;
			return this;
		}

		public Builder setSize(int width,int height) {
			this.width = width;
			this.height=height;
			return this;
		}

		int[] resid;
		/**
		 * Index 0 is the negative button background and index 1 the positive one; a missing entry
		 * or 0 keeps the layout's own background.
		 */
		public Builder setBtnBackGround(int[] ids) {
			this.resid = ids;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.AliDialog);
			// The content is 20 pixels narrower than width, e.g. 700 on a display 720 pixels wide,
			// and its height wraps the content.
			layout = LayoutInflater.from(context).inflate(layoutid,null);
			//设置大小
			dialog.addContentView(layout, new ViewGroup.LayoutParams(width-20, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView)layout.findViewById(R.id.dialog_title)).setText(title);

			Button positive;
			// Every layout used here must contain btn_positive, btn_negative and dialog_title,
			// because they are looked up whatever the layout is.
			if (positiveButtonText != null) {
				positive=(Button) layout.findViewById(R.id.btn_positive);
				positive.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					positive.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The wrapper gives the listener this dialog, so it can dismiss it or
							// read its views.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				// The length check lets a one-entry array style only the negative button.
				if(resid != null && resid.length > 1 && resid[1] != 0) {
					positive.setBackgroundResource(resid[1]);
				}

			} else {
				layout.findViewById(R.id.btn_positive).setVisibility(isHiden ? View.GONE : View.INVISIBLE);
			}
			if (negativeButtonText != null) {
				Button negative=(Button) layout.findViewById(R.id.btn_negative);
				negative.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					negative.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
				if (resid != null && resid.length > 0 && resid[0] != 0) {
					negative.setBackgroundResource(resid[0]);
				}

			} else {
				layout.findViewById(R.id.btn_negative).setVisibility(isHiden ? View.GONE : View.INVISIBLE);
			}

			// Each case fills only the ids its layout has; any other layout id gets just the title
			// and buttons.
			switch (layoutid) {
			case R.layout.dialog_custom_1:
				if(message!=null) {
					((TextView)layout.findViewById(R.id.dialog_content)).setText(message);
				}
				break;

			case R.layout.dialog_custom_2:
				if(txt_line_1!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_1)).setText(txt_line_1);
				}
				// Without a status label the code button is removed, so it never shows up empty.
				if (statusButtonText != null) {
					((Button)layout.findViewById(R.id.btn_getcode)).setText(statusButtonText);
					if (statusButtonClickListener != null) {
						((Button)layout.findViewById(R.id.btn_getcode)).setOnClickListener(statusButtonClickListener);
					}
				} else {
					layout.findViewById(R.id.btn_getcode).setVisibility(View.GONE);
				}
				break;

			case R.layout.dialog_custom_3:
				if(txt_line_1!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_1)).setText(txt_line_1);
				}
				if(txt_line_2!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_2)).setText(txt_line_2);
				}
				if (statusButtonText != null) {
					((Button)layout.findViewById(R.id.btn_getcode)).setText(statusButtonText);
					if (statusButtonClickListener != null) {
						((Button)layout.findViewById(R.id.btn_getcode)).setOnClickListener(statusButtonClickListener);
					}
				} else {
					layout.findViewById(R.id.btn_getcode).setVisibility(View.GONE);
				}
				break;

			case R.layout.dialog_custom_4:
				if(txt_line_1!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_1)).setText(txt_line_1);
				}
				if(txt_line_2!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_2)).setText(txt_line_2);
				}
				if(txt_line_3!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_3)).setText(txt_line_3);
				}
				break;

			case R.layout.dialog_custom_6:
				// In this layout the message goes to the first text field and the first content
				// line to the second.
				if(message!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_1)).setText(message);
				}
				if(txt_line_1!=null) {
					((TextView)layout.findViewById(R.id.txt_edit_2)).setText(txt_line_1);
				}
				break;
			default:
				break;
			}
			if (onKeyListener != null) {
				dialog.setOnKeyListener(onKeyListener);
			}
			// Applied last, after the optional key listener, taking the Builder's defaults when no
			// setter was called.
			dialog.setCancelable(isCancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			return dialog;
		}

	}
}
