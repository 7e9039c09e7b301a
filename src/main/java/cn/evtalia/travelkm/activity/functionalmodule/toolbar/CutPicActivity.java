/*
 * Hosts a CutPicFragment that crops the bitmap held in PicFactoryCache. The right toolbar button
 * saves the fragment's result back to the cache and closes the activity. The fragment receives the
 * bitmap in onWindowFocusChanged, which runs after onCreate and again each time the window regains
 * focus.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.evtalia.frame.cache.PicFactoryCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragmentActivity;
import cn.evtalia.travelkm.frag.CutPicFragment;

public class CutPicActivity extends BaseFragmentActivity{
	CutPicFragment fragCutPic;

	ImageView scanImage, resImage;
	Matrix scanMatrix, saveMatrix, matrix;
	Bitmap bitmap, scanBm;
	float[] values = new float[9];
	float[] newValues = new float[9];
	int bitmapW, bitmapH;
	int bodyW, bodyH;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cutpic);
		setStyle(2);
		setTopTitle(R.string.cutpic);
		btn_btnRight.setImageResource(R.drawable.bg_cut);
		btn_btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PicFactoryCache.save(fragCutPic.getComplitedBitmap());

				// The caller gets RESULT_CANCELED with an empty Intent; the cropped bitmap reaches
				// it through PicFactoryCache, not through the result.
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
		
		fragCutPic=(CutPicFragment) getSupportFragmentManager().findFragmentById(R.id.frag_cutpic);
		
		// Without a cached bitmap, the save button is hidden and an error message is shown.
		if(PicFactoryCache.getBitmap()==null){
			btn_btnRight.setVisibility(View.GONE);
			showMsg(R.string.getbitmap_err);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// This runs on every focus gain, so the fragment is re-initialised with the cached
			// bitmap each time.
			fragCutPic.initBitmap(PicFactoryCache.getBitmap());
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
