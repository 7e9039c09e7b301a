/*
 * Screen for taking one photo with the camera and showing it next to a sample picture and a tip
 * text, with a row of progress cells and a button that calls back a ComplitedListener. onCreate
 * picks a folder named by the current hour under external storage. The take-photo button sends the
 * camera a new file in that folder. onActivityResult decodes that file at reduced size into the
 * preview and bitmap. The preview's presence (hasScanPhoto) decides whether the OK button is
 * enabled, and the listener only runs from that button.
 */
package cn.evtalia.travelkm.frag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.travelkm.R;
import cn.evtalia.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照界面
 * 
 */
public class ShootPhotoFragment extends Fragment implements OnClickListener {
	TextView detail;
	ImageView samplePhoto;
	ImageView scanPhoto;
	Button shootphoto;
	Button statusOK;
	LinearLayout progBar;
	File parent ;
	int sampid;//示例图片id
	int tipsid; //提示文字id
	/**
	 * Number of progress cells built in onCreateView; 0 means no cells and tv stays null.
	 */
	int comlen;
	TextView[]tv;
	/**
	 * Drives vilidateStatusBtn: OK is enabled and the shoot button reads "reset" only while this
	 * is true.
	 */
	boolean hasScanPhoto=false;
	/**
	 * File uri of the capture in progress; it must outlive a recreation because onActivityResult
	 * reads the photo back from it.
	 */
	Uri bitmapUri;
	public Bitmap bitmap;
	ComplitedListener listener;
	/**
	 * Used when the system recreates the fragment. No constructor arguments survive, so tips,
	 * sample image, progress count and listener all start as 0 or null; only the uri of the photo
	 * being taken is kept.
	 */
	public ShootPhotoFragment() {
		
	}
	/**
	 * len is the count of progress cells; the cell at index cur and all before it light up in
	 * setSetup.
	 */
	public ShootPhotoFragment(int sampid, int tipsid, int len,ComplitedListener listener) {
		this.sampid = sampid;
		this.tipsid = tipsid;
		comlen=len;
		this.listener=listener;
	}
	
	/**
	 * No progress cells: comlen stays 0, so setSetup only changes the OK button text.
	 */
	public ShootPhotoFragment(int sampid, int tipsid,ComplitedListener listener) {
		this.sampid = sampid;
		this.tipsid = tipsid;
		this.listener=listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Date d = new Date();
		SimpleDateFormat sp = new SimpleDateFormat("yyyyMMddHH");
		String dname = sp.format(d);
		parent = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/evtalia/travelkm/accident/property", dname);
		if (!parent.exists()) {
			parent.mkdirs();
		}
		// Recreated by the system (the camera may still be in front): keep the folder and the
		// photo being taken.
		if (savedInstanceState != null) {
			bitmapUri = savedInstanceState.getParcelable("bitmapUri");
		} else {
			// 清空目录
			FileUtils.deleteFile(parent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a fragment recreated while the camera was open would get RESULT_OK with a
		// null bitmapUri and fail to read the photo.
		outState.putParcelable("bitmapUri", bitmapUri);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.frag_shootphoto, null);
		detail=(TextView) v.findViewById(R.id.detail);
		samplePhoto=(ImageView) v.findViewById(R.id.samplePhoto);
		scanPhoto=(ImageView) v.findViewById(R.id.scanPhoto);
		shootphoto=(Button) v.findViewById(R.id.shootphoto);
		statusOK=(Button) v.findViewById(R.id.statusOK);
		progBar=(LinearLayout) v.findViewById(R.id.progBar);
		
		shootphoto.setOnClickListener(this);
		statusOK.setOnClickListener(this);
		
		// Uses hasScanPhoto, so a recreated fragment starts with OK disabled until a photo is
		// decoded again.
		vilidateStatusBtn();
		
		setDetailText(tipsid);
		setSamplePhoto(sampid);
		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
		lp.setMargins(1, 0, 1, 0);
		if (comlen>0) {
			tv=new TextView[comlen];
			for (int i = 0; i < comlen; i++) {
				tv[i]=new TextView(getActivity());
				tv[i].setBackgroundResource(R.drawable.bg_progress);
				tv[i].setEnabled(false);
				progBar.addView(tv[i], lp);
			}
		}
		// Must come after the cells are created, because setSetup indexes tv.
		setSetup(0);
		
		return v;
	}
	

	public void setDetailText(int resid){
		if (resid!=0) {
			detail.setText(resid);
		}
	}
	
	public void setDetailText(String text){
		detail.setText(text);
	}
	
	public void setSamplePhoto(int resid){
		if (resid!=0) {
			samplePhoto.setImageResource(resid);
		}
	}
	public void setSamplePhoto(Bitmap bm){
		samplePhoto.setImageBitmap(bm);
	}
	
	/**
	 * Does not change hasScanPhoto; it only refreshes the buttons with the current flag.
	 */
	public void setScanPhoto(int resid){
		if (resid!=0) {
			scanPhoto.setImageResource(resid);
		}
		vilidateStatusBtn();
	}
	public void setScanPhoto(Bitmap bm){
		if (bm!=null) {
			hasScanPhoto=true;
		}else {
			hasScanPhoto=false;
		}
		scanPhoto.setImageBitmap(bm);
		vilidateStatusBtn();
	}
	
	public void setScanPhotoUri(Uri uri){
		if (uri!=null&&!"".equals(uri)) {
			hasScanPhoto=true;
		}else {
			hasScanPhoto=false;
		}
		scanPhoto.setImageURI(uri);
		vilidateStatusBtn();
	}
	
	public Bitmap getPhoto(){
		
		return bitmap;
	}
	
	/**
	 * Returns the photo folder, not a single image file; null before onCreate has run.
	 */
	public String getPhotoFile(){
		if (parent != null) {
			return parent.getAbsolutePath();
		}
		return null;
	}
	
	public void vilidateStatusBtn(){
		statusOK.setEnabled(hasScanPhoto);
		if (hasScanPhoto) {
			shootphoto.setText(R.string.reset);
		}else {
			shootphoto.setText(R.string.takephoto);
		}
	}
	
	public void setComplitedListener(ComplitedListener listener){
		this.listener=listener;
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shootphoto://拍照
			// The name is the current time in milliseconds, so each tap gets a new file in the
			// hour's folder.
			File f = new File(parent, String.valueOf(new Date().getTime())+ ".jpg");
			bitmapUri = Uri.fromFile(f);
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, bitmapUri);
			intent.putExtra("return-data", true);
			// CALL_PHOTO is what routes the result back to the matching case in onActivityResult.
			startActivityForResult(intent, CALL_PHOTO);
			break;

		case R.id.statusOK://下一页
			if (listener!=null) {
				listener.complite();
			}
			break;
			
		default: 
			break;
		}
		
	}
	
	
	/**
	 * 回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CALL_PHOTO:
			// A cancelled capture leaves the preview and button state as they were.
			if (resultCode == Activity.RESULT_CANCELED) {

			} else if (resultCode == Activity.RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getActivity(), R.string.sdcard_err_2, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// 获得图片
				
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
	
					BitmapFactory.decodeStream(getActivity().getContentResolver()
							.openInputStream(bitmapUri), null, opts);
	
					// 得到图片的宽，高；预览框尚未布局（大小为0）时按屏幕大小
					int bh = opts.outHeight / (scanPhoto.getHeight() > 0 ? scanPhoto.getHeight() : getResources().getDisplayMetrics().heightPixels);// 根据设定的大小得到缩放比例
					int bw = opts.outWidth / (scanPhoto.getWidth() > 0 ? scanPhoto.getWidth() : getResources().getDisplayMetrics().widthPixels);
	
					if (bw > bh) {// 取宽高中较大的缩放比例
						bh = bw;
					}
	
					opts.inSampleSize = bh;// 设置缩放比例
					// 这一次要把options.inJustDecodeBounds 设为false,不然没有图片
					opts.inJustDecodeBounds = false;
					// A fresh stream is opened because the first decode consumed the previous one.
					bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver()
							.openInputStream(bitmapUri), null, opts);
					
					setScanPhoto(bitmap);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "照片读取失败，请重拍", Toast.LENGTH_LONG).show();
				}
				
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void savePhoto(){
		
	}
	
	/**
	 * Cells 0 to cur are enabled and the rest are disabled. With comlen 3 and cur 1, cells 0 and 1
	 * light up, cell 2 does not, and OK reads "next page". With cur 2, OK reads "next step".
	 */
	public void setSetup(int cur,int len){
		if (cur==len-1) {
			statusOK.setText(R.string.nextstep);
		}else {
			statusOK.setText(R.string.nextpage);
		}
		//设置完之后更改状态栏
		for (int i = 0; i < comlen; i++) {
			if (tv.length>i) {
				if (cur>=i) {
					tv[i].setEnabled(true);
				}else {
					tv[i].setEnabled(false);
				}
			}
		
		}
		
	}
	public void setSetup(int cur){
		setSetup(cur, comlen);
	}
	
	static final int CALL_PHOTO = 100;
	
	
	
	/**
	 * Implemented by the host to move on once the user confirms the photo.
	 */
	public interface ComplitedListener{
		public void complite();
	}
}
