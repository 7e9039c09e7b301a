/*
 * Walks the user through a fixed number of shots with one ShootPhotoFragment. Each time the
 * fragment reports a finished shot, the listener advances step and loads the next sample picture
 * and tip into the same fragment. After the last shot it returns the photo directory and closes.
 * step is saved and restored, so a recreated activity resumes at the same shot.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragment1Activity;
import cn.evtalia.travelkm.frag.ShootPhotoFragment;

/**
 * 拍摄事故现场照片：按示例图逐张拍摄，拍完后以 200 返回，extra "filepath" 为照片所在目录
 */
public class ShotPhotoActivity extends BaseFragment1Activity {

	/**
	 * 各步的示例图片和提示文字，步数即两者的长度
	 */
	static final int[] SAMPLES = { R.drawable.acc_sample_1, R.drawable.acc_sample_2, R.drawable.acc_sample_3 };
	static final int[] TIPS = { R.string.shootphoto_tips_1, R.string.shootphoto_tips_2, R.string.shootphoto_tips_3 };

	ShootPhotoFragment fragment;
	/**
	 * Index into SAMPLES and TIPS of the shot now shown; with three samples it runs 0, 1, 2, and
	 * reaching 3 ends the activity.
	 */
	int step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_shotphoto, null));
		setPageTitle(R.string.paishezhaopian);

		// 只用一个碎片：碎片创建时会清空当前目录，换新碎片会删掉前几步的照片。
		// 系统重建时沿用恢复的碎片（它留着正在拍的照片），接回监听和步数
		if (savedInstanceState != null) {
			fragment = (ShootPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.frag_shotphoto);
			fragment.setComplitedListener(listener);
			step = savedInstanceState.getInt("step");
			return;
		}
		// The fragment gets the total count up front (here 3) along with the first sample and tip.
		fragment = new ShootPhotoFragment(SAMPLES[0], TIPS[0], SAMPLES.length, listener);
		getSupportFragmentManager().beginTransaction().add(R.id.frag_shotphoto, fragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("step", step);
	}

	ShootPhotoFragment.ComplitedListener listener = new ShootPhotoFragment.ComplitedListener() {

		@Override
		public void complite() {
			// Traced with three samples: after the first shot step becomes 1 and sample 2 is
			// shown; after the third it becomes 3, no longer below the length, so the result is
			// returned.
			step++;
			if (step < SAMPLES.length) {
				fragment.setSamplePhoto(SAMPLES[step]);
				fragment.setDetailText(TIPS[step]);
				// Clears the previous shot's preview so the next step starts empty.
				fragment.setScanPhoto((Bitmap) null);
				fragment.setSetup(step);
			} else {
				setResult(200, new Intent().putExtra("filepath", fragment.getPhotoFile()));
				finish();
			}
		}
	};
}
