/*
 * Pages through a fixed set of twelve drawable images in a ViewPager, with a text counter such as
 * 1/12. The ImageViews are created up front, but each bitmap is decoded from its raw resource only
 * when the pager instantiates that page. It is recycled when the pager destroys that page, so
 * decoded bitmaps exist only for pages the pager currently holds. destroy recycles whatever is
 * left. onCreate must run before onCreateView because the adapter is built from the list it fills.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;

import java.util.ArrayList;
import java.util.List;

public class TuliLayout extends RelativeLayout {

	ViewPager showdata;
	TextView total;
	ImageView[] imgs;
	Bitmap bitmap = null;
	int[] imgRes = { R.drawable.tl1, R.drawable.tl2, R.drawable.tl3,
			R.drawable.tl4, R.drawable.tl5, R.drawable.tl6, R.drawable.tl7,
			R.drawable.tl8, R.drawable.tl9, R.drawable.tl10, R.drawable.tl11,
			R.drawable.tl12 };
	ImageView[] imgView;
	ArrayList<ImageView> list;
	int len;
	SharedPreferences preferences;

	int cur = 0;
	Bitmap[] bitmaps;
	boolean isFill = false;

	public TuliLayout(Context context) {
		super(context);
		onCreate();
		onCreateView();
	}

	public TuliLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate();
		onCreateView();
	}

	public TuliLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate();
		onCreateView();
	}

	/**
	 * Field initializers run before the constructor body, so this object exists when onCreate sets
	 * inSampleSize; a sample size of 1 decodes at full resolution.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	public void onCreate() {
		len = imgRes.length;
		imgs = new ImageView[len];
		bitmaps = new Bitmap[len];
		list = new ArrayList<ImageView>();

		for (int i = 0; i < len; i++) {
			imgs[i] = new ImageView(getContext());
			list.add(imgs[i]);
		}
		options.inSampleSize = 1;
	}

	@SuppressWarnings("deprecation")
	public void onCreateView() {

		View parent = LayoutInflater.from(getContext()).inflate(
				R.layout.activity_showimg, null);
		showdata = (ViewPager) parent.findViewById(R.id.showdata);
		total = (TextView) parent.findViewById(R.id.total);

		showdata.setAdapter(new MyPagerAdapter(list));
		showdata.setOnPageChangeListener(new MyOnPageChangeListener());

		showTotal(0);

		addView(parent);
	}

	public void destroy() {
		cleanBitmap();
		System.gc();
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Keeps the counter in step with the selected page; the scroll callbacks are not needed
		 * for that.
		 */
		public void onPageSelected(int position) {
			showTotal(position);
		}

		public void onPageScrolled(int position, float offset,
				int offsetPixels) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@SuppressWarnings("deprecation")
	class MyPagerAdapter extends PagerAdapter {
		List<ImageView> list;

		public MyPagerAdapter(List<ImageView> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(list.get(position));
			// The drawable is cleared before recycling so the ImageView does not keep drawing a
			// recycled bitmap, and the slot is nulled so cleanBitmap skips it.
			imgs[position].setBackgroundDrawable(null);
			if (bitmaps[position] != null) {
				bitmaps[position].recycle();
				bitmaps[position] = null;
			}
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// Decodes on every instantiation, so a page shown again after being destroyed is
			// decoded again.
			container.addView(list.get(position), 0);

			bitmaps[position] = BitmapFactory.decodeStream(getResources()
					.openRawResource(imgRes[position]), null, options);
			imgs[position].setBackgroundDrawable(new BitmapDrawable(
					bitmaps[position]));
			return list.get(position);
		}
	}

	@SuppressWarnings("deprecation")
	private void cleanBitmap() {
		// Returns early if the arrays were never allocated by onCreate.
		if (bitmaps == null || imgs == null) {
			return;
		}
		for (int i = 0; i < len; i++) {
			if (imgs[i] != null) {
				imgs[i].setBackgroundDrawable(null);
			}
			if (bitmaps[i] != null) {
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
	}

	private void showTotal(int cur) {
		// Converts the zero-based page to one-based: with twelve images, position 0 reads 1/12 and
		// position 11 reads 12/12.
		total.setText((cur + 1) + "/" + len);
	}
}
