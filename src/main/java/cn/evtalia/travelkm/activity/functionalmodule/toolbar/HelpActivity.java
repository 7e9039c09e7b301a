/*
 * Shows a swipeable guide of the images in resids, with one indicator dot per page that is enabled
 * for the current page. Each bitmap is decoded from a raw resource only when the pager
 * instantiates its page. It is recycled when the pager destroys that page, in startUse, and on
 * destroy. The imgs, bitmaps and points arrays share their indexes with resids. With the "vision"
 * extra the guide is a plain viewer with an exit button; without it, reaching the last page
 * reveals the start layout, whose startUse handler opens login or the main screen depending on
 * saved credentials.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity{
		ViewPager pager;
		LinearLayout startlayout,tipsbar;
		SharedPreferences preferences;
		ArrayList<View> list;
		
		Bitmap[] bitmaps;
		ImageView[] imgs;
		int len;
		int cur;
		/**
		 * The page images in order; their count sets len and the size of every per-page array.
		 */
		int[] resids={R.drawable.p2, R.drawable.p3};
		ImageView[] points;
		
		/**
		 * True when the "vision" extra is set: the exit button is shown and the start layout never
		 * appears.
		 */
		boolean isVision=false;
		boolean isFill=false;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			preferences=getSharedPreferences("app_config", MODE_PRIVATE);
			isVision=getIntent().getBooleanExtra("vision", false);
			
			setContentView(R.layout.activity_help);

			View exitView = findViewById(R.id.exit);
			startlayout = (LinearLayout) findViewById(R.id.startlayout);
			startlayout.setVisibility(View.GONE);
			
			if (isVision) {
				exitView.setVisibility(View.VISIBLE);
				exitView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			else exitView.setVisibility(View.GONE);

			pager = (ViewPager) findViewById(R.id.pager);
			tipsbar=(LinearLayout)findViewById(R.id.tipsbar);
			
			len= resids.length;
			imgs=new ImageView[len];
			points=new ImageView[len];
			bitmaps=new Bitmap[len];

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			list = new ArrayList<View>();
			// The loop builds every page except the last, which is then built the same way below;
			// with two images the loop runs once.
			for (int i = 0; i < len-1; i++) {
				imgs[i] = new ImageView(this);
				points[i] = new ImageView(this);
				points[i].setBackgroundResource(R.drawable.img_tips);
				points[i].setEnabled(false);
				list.add(imgs[i]);
				tipsbar.addView(points[i], lParams);
			}
			
			imgs[len-1] = new ImageView(this);
			points[len-1] = new ImageView(this);
			points[len-1].setBackgroundResource(R.drawable.img_tips);
			points[len-1].setEnabled(false);
			list.add(imgs[len-1]);
			tipsbar.addView(points[len-1], lParams);
			
			
			// The first dot starts enabled to match page 0.
			points[0].setEnabled(true);

			MyPagerAdapter adapter = new MyPagerAdapter(list);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new MyOnPageChangeListener());
			
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			cleanBitmap();
			System.gc();
		}
		
		private void cleanBitmap() {
			if (bitmaps == null || imgs == null) {
				return;
			}

			// Each page's background is cleared before its bitmap is recycled; pages never
			// instantiated have null bitmaps and are skipped.
			for (int i = 0; i < len; i++) {
				if (imgs[i] != null)
					imgs[i].setBackgroundDrawable(null);

				if (bitmaps[i] == null)
					continue;
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}

		public void startUse(View v)
		{
			// Frees the guide bitmaps before leaving; the activity finishes in both branches.
			cleanBitmap();
			
			SharedPreferences preferences = getSharedPreferences("rememberpwd", MODE_PRIVATE);
			
			// The empty-string defaults mean a missing username or password sends the user to
			// LoginActivity.
			String username = preferences.getString("username", "");
			String pwd = preferences.getString("pwd", "");
			if ("".equals(username) || "".equals(pwd)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("fromwelcome", true);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("fromwelcome", true);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				finish();
			}
		}
		
		class MyPagerAdapter extends PagerAdapter {
			List<View> list;

			public MyPagerAdapter(List<View> list) {
				this.list = list;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(list.get(position));
				// destroyItem frees the page's bitmap, and instantiateItem decodes it again if the
				// page comes back.
				imgs[position].setBackgroundDrawable(null);
				
				if (bitmaps[position] == null)return;
				bitmaps[position].recycle();
				bitmaps[position] = null;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(list.get(position), 0);
				
				InputStream in = getResources().openRawResource(resids[position]);
				// The bitmap is decoded anew on each instantiation, and errors from closing the
				// stream are ignored.
				bitmaps[position] = BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (IOException e) {
				}
				imgs[position].setBackgroundDrawable(new BitmapDrawable(bitmaps[position]));

				return list.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is returned as its own view, so an identity comparison matches them.
				return view == object;
			}

		}
		
		class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// cur records the page that the latest scroll event started from.
				cur = position;
			}

			@Override
			public void onPageSelected(int position) {
				// Going from page 0 to 1, cur is 0, so dot 1 is enabled and dot 0 disabled. Going
				// back from 1 to 0, cur is also 0, so it is bumped to 1 and dot 1 is disabled.
				if (position == cur)
					cur++;

				points[position].setEnabled(true);
				points[cur].setEnabled(false);

				// In guide mode only the last page shows the start layout, and any other page
				// hides it again.
				if (!isVision) {
					if (position == resids.length - 1) 
						startlayout.setVisibility(View.VISIBLE);
					else 
						startlayout.setVisibility(View.GONE);
				}
			}
		}

}
