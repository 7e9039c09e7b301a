/*
 * Builds a two-tab search panel from one inflated layout. A ViewFlipper holds a car form at child
 * 0 and a driver form at child 1. Tapping a tab flips the form, restyles both tabs and puts the
 * matching BinderAdapter on the shared list. The adapter slots start empty and are filled by the
 * setBinder methods, which must run before the notify methods. The search buttons read their
 * form's fields and pass the values to a caller-supplied OnButtonClickListener. The photo fields
 * open a cached image dialog whenever they gain focus.
 */
package cn.evtalia.travelkm.activity.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.BinderAdapter;
import cn.evtalia.travelkm.activity.data.UserData;

import java.util.List;

/**
 * @Describe:搜索框控件
 */
public class SearchFrame {

	private Context mContext;
	/**
	 * Root view inflated by initView; every other view field is looked up beneath it.
	 */
	public View parent;//载体容器

	private LinearLayout bar_search;
	private RelativeLayout bar_showData;

	TextView tv_list_title;
	ListView lv_list;

	/**
	 * Each form reports its three values as strings, in the order its fields are read in
	 * setOnButtonClickListener.
	 */
	public interface OnButtonClickListener {
		public void onBtn1Click(String content1, String content2, String content3);

		public void onBtn2Click(String content1, String content2, String content3);
	}

	//搜索页部分
	ViewFlipper vf_searchbar;

	/**
	 * Holds the two tab labels; isHiddenTitle hides or shows this whole row.
	 */
	LinearLayout lly_searchtype;
	TextView btn_car_search, btn_driver_search;

	//车辆搜索
	EditText car_id, car_frame_id;
	Spinner car_type;

	//驾驶员搜索
	EditText driver_id, driver_name, driver_dangan;

	Button btn_search_car, btn_search_driver, btn_search_car_1, btn_search_driver_1;

	Spinner provider;

	//适配器
	BinderAdapter[] adapter;

	/**
	 * initView must run before initData, because initData styles and fills views that initView
	 * looks up.
	 */
	public SearchFrame(Context context) {
		mContext = context;
		initView();
		initData();
	}

	public SearchFrame(Context context, View parent) {
		mContext = context;
		this.parent = parent;
		initView();
		initData();
	}

	private void initView() {
		//容器
		parent = LayoutInflater.from(mContext).inflate(R.layout.content_showbinddata, null);
		bar_search = (LinearLayout) parent.findViewById(R.id.bar_search);
		bar_showData = (RelativeLayout) parent.findViewById(R.id.bar_showdata);

		//列表部分
		tv_list_title = (TextView) bar_showData.findViewById(R.id.tv_list_title);
		lv_list = (ListView) bar_showData.findViewById(R.id.lv_list);

		//搜索页
		vf_searchbar = (ViewFlipper) bar_search.findViewById(R.id.vf_searchbar);
		lly_searchtype = (LinearLayout) bar_search.findViewById(R.id.lly_searchtype);
		btn_car_search = (TextView) lly_searchtype.findViewById(R.id.btn_car_search);
		btn_driver_search = (TextView) lly_searchtype.findViewById(R.id.btn_driver_search);

		car_id = (EditText) bar_search.findViewById(R.id.car_id);
		car_frame_id = (EditText) bar_search.findViewById(R.id.car_frame_id1);

		car_type = (Spinner) bar_search.findViewById(R.id.car_type);

		driver_id = (EditText) bar_search.findViewById(R.id.driver_id);
		driver_name = (EditText) bar_search.findViewById(R.id.driver_name);
		driver_dangan = (EditText) bar_search.findViewById(R.id.driver_dangan);

		btn_search_car = (Button) bar_search.findViewById(R.id.btn_search_car);
		btn_search_driver = (Button) bar_search.findViewById(R.id.btn_search_driver);

		provider = (Spinner) bar_search.findViewById(R.id.provider);

		//监听
		btn_car_search.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab 0 shows the car form and car list; the tapped tab drops its background while
				// the other tab gets a pushed drawable.
				setSearchType(0);
				btn_driver_search.setBackgroundResource(R.drawable.btn_search_push_1);
				btn_car_search.setBackgroundDrawable(null);
				// adapter[0] stays null until setBinderDatas or setBinderCarData runs, so before
				// that the list gets no adapter.
				lv_list.setAdapter(adapter[0]);
				tv_list_title.setText(R.string.txt_carinfo);
			}
		});
		btn_driver_search.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab 1 mirrors the car tab: driver form, driver list and the licence title.
				setSearchType(1);
				btn_driver_search.setBackgroundDrawable(null);
				btn_car_search.setBackgroundResource(R.drawable.btn_search_push_2);
				lv_list.setAdapter(adapter[1]);
				tv_list_title.setText(R.string.txt_licenceinfo);
			}
		});

		//行驶证/驾驶证照片预览
		car_frame_id.setTag(R.drawable.img_xsz);
		driver_dangan.setTag(R.drawable.img_jsz);

		// The preview listeners read the image id from these tags, so the tags are set before any
		// focus can arrive.
		car_frame_id.setOnFocusChangeListener(xszPreviewListener);
		driver_dangan.setOnFocusChangeListener(jszPreviewListener);

	}

	private void initData() {
		// Slot 0 holds the car list and slot 1 the driver list, matching the flipper child indexes
		// that getSearchType returns.
		adapter = new BinderAdapter[2];
		//列表部分
		btn_driver_search.setBackgroundResource(R.drawable.btn_search_push_1);
		btn_car_search.setBackgroundDrawable(null);
		// The styling matches a tap on the car tab without flipping, since a ViewFlipper starts on
		// child 0.
		tv_list_title.setText(R.string.txt_carinfo);
		tv_list_title.setVisibility(View.VISIBLE);
		//车辆类型
		car_type.setAdapter(ArrayAdapter.createFromResource(mContext, R.array.car_type,
				R.layout.content_spinner_item_1));
		//显示或隐藏状态信息
		showOrHidMsg(UserData.status);
		//省份
		provider.setAdapter(ArrayAdapter.createFromResource(mContext, R.array.provider,
				R.layout.content_spinner_item_1));
	}

	/**
	 * true hides the status view on both flipper pages and false shows it; each of the first two
	 * children must contain a view with id status.
	 */
	public void showOrHidMsg(boolean isShow) {
		if (isShow) {
			vf_searchbar.getChildAt(0).findViewById(R.id.status).setVisibility(View.GONE);
			vf_searchbar.getChildAt(1).findViewById(R.id.status).setVisibility(View.GONE);
		} else {
			vf_searchbar.getChildAt(0).findViewById(R.id.status).setVisibility(View.VISIBLE);
			vf_searchbar.getChildAt(1).findViewById(R.id.status).setVisibility(View.VISIBLE);
		}
	}

	public void setListTitle(int resid) {
		tv_list_title.setText(resid);
	}

	public void setListTitle(String resid) {
		tv_list_title.setText(resid);
	}

	/**
	 * type is a flipper child index: 0 shows the car form, 1 the driver form.
	 */
	public void setSearchType(int type) {
		vf_searchbar.setDisplayedChild(type);
	}

	/**
	 * The result also indexes the adapter array, as setBinderDatas uses it.
	 */
	public int getSearchType() {
		return vf_searchbar.getDisplayedChild();
	}

	public void isHiddenTitle(boolean isHidden) {
		lly_searchtype.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}

	public void setOnButtonClickListener(final OnButtonClickListener listener) {
		// A null listener returns early and leaves any earlier click handlers in place.
		if (listener == null) return;
		btn_search_car.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//车牌号
				String car_code = provider.getSelectedItem().toString() + car_id.getText().toString();
				// The plate is the selected province entry joined to the typed text, e.g. item "P"
				// and field "A1234" give "PA1234".
				listener.onBtn1Click(car_code,
				                     car_frame_id.getText().toString(), car_type.getSelectedItem().toString());
			}
		});
		btn_search_driver.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The driver form also reports through onBtn1Click, passing its three fields in
				// the order they appear here.
				listener.onBtn1Click(driver_id.getText().toString(), driver_name.getText().toString(),
				                     driver_dangan.getText().toString());
			}
		});
		btn_search_driver_1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBtn2Click(null, null, null);
			}
		});
	}

	public void cleanData() {
		car_type.setSelection(0);
		// The plate field goes back to "A" rather than empty, and the province spinner keeps its
		// selection.
		car_id.setText("A");
		car_frame_id.setText("");
		driver_id.setText("");
		driver_name.setText("");
		driver_dangan.setText("");
	}

	public void setBinderDatas(List carList, List driverList, BinderAdapter.ItemClickListener carListener,
	                           BinderAdapter.ItemClickListener driverListener) {
		// Both slots are replaced, and the list shows the one for the tab on screen; e.g. with the
		// driver tab displayed, getSearchType is 1, so adapter[1] is shown.
		adapter[0] = new BinderAdapter(mContext, carList, carListener);
		adapter[1] = new BinderAdapter(mContext, driverList, driverListener);
		lv_list.setAdapter(adapter[getSearchType()]);
	}

	public void setBinderCarData(List list, BinderAdapter.ItemClickListener listener) {
		// Installs the car adapter on the list even while the driver tab is displayed.
		adapter[0] = new BinderAdapter(mContext, list, listener);
		lv_list.setAdapter(adapter[0]);
	}

	public void setBinderDriverData(List list, BinderAdapter.ItemClickListener listener) {
		adapter[1] = new BinderAdapter(mContext, list, listener);
		lv_list.setAdapter(adapter[1]);
	}

	public void setButtonName(int[] names) {
		// An array whose length is not exactly four leaves every label unchanged.
		if (names == null || names.length != 4) return;
		btn_search_car.setText(names[0]);
		btn_search_car_1.setText(names[1]);
		btn_search_driver.setText(names[2]);
		btn_search_driver_1.setText(names[3]);
	}

	/**
	 * Each preview dialog is built on the first focus of its field and reused on every later
	 * focus.
	 */
	Dialog xszPreview, jszPreview;

	View.OnFocusChangeListener xszPreviewListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			System.out.println(v);
			if (hasFocus) {
				// The image is fixed at creation, taken from the tag of the view that first gained
				// focus.
				if (xszPreview == null) {
					xszPreview = new Dialog(mContext, R.style.AliDialog);
					ImageView view = new ImageView(mContext);
					// The tag holds a drawable resource id, so parsing its string form gives back
					// the int that setImageResource needs.
					view.setImageResource(Integer.parseInt(v.getTag().toString()));

					xszPreview.setContentView(view);
					xszPreview.setCanceledOnTouchOutside(true);
					xszPreview.setCancelable(true);
					xszPreview.setOnDismissListener( new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissal hands focus back to the field that opened the preview.
							v.requestFocus();
						}
					});
				}
				xszPreview.show();
			}
		}
	};

	View.OnFocusChangeListener jszPreviewListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			System.out.println(v);
			if (hasFocus) {
				// Same lazy build as the other preview, with its own cached dialog and the driver
				// field's tag image.
				if (jszPreview == null) {
					jszPreview = new Dialog(mContext, R.style.AliDialog);
					ImageView view = new ImageView(mContext);
					view.setImageResource(Integer.parseInt(v.getTag().toString()));

					jszPreview.setContentView(view);
					jszPreview.setCanceledOnTouchOutside(true);
					jszPreview.setCancelable(true);
					jszPreview.setOnDismissListener( new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							v.requestFocus();
						}
					});
				}
				jszPreview.show();
			}
		}
	};

	public void notifyCarDataChange() {
		// Needs slot 0 filled by setBinderDatas or setBinderCarData first.
		adapter[0].notifyDataSetChanged();
	}

	public void notifyDriverDataChange() {
		// Needs slot 1 filled by setBinderDatas or setBinderDriverData first.
		adapter[1].notifyDataSetChanged();
	}
}
