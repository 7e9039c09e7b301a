/*
 * Hosts one ShootPhotoForRecordFragment and finishes with result code 200 and the fragment's photo
 * path once the fragment reports completion. The listener is attached on every creation, new or
 * restored, while the fragment is added only on a first start, so a restored one is not replaced.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragment1Activity;
import cn.evtalia.travelkm.frag.ShootPhotoForRecordFragment;

/**
 * 拍摄记录信息（协议书、证件）的照片：拍好后以 200 返回，extra "filepath" 为照片所在目录
 */
public class ShotPhotoForRecordActivity extends BaseFragment1Activity {

	ShootPhotoForRecordFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_shotphotoforrecord, null));
		setPageTitle(R.string.jiluxinxi);

		// 系统重建时沿用恢复的碎片（它留着正在拍的照片），只接回监听；新碎片会清空目录
		fragment = savedInstanceState == null ? new ShootPhotoForRecordFragment()
				: (ShootPhotoForRecordFragment) getSupportFragmentManager().findFragmentById(R.id.frag_shotphoto);
		fragment.setComplitedListener(new ShootPhotoForRecordFragment.ComplitedListener() {

			@Override
			public void complite() {
				setResult(200, new Intent().putExtra("filepath", fragment.getPhotoFile()));
				finish();
			}
		});
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.frag_shotphoto, fragment).commit();
	}
}
