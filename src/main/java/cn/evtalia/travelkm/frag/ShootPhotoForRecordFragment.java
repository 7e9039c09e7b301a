/*
 * One photo step of accident recording. The user takes a picture with the camera app into a folder
 * for the current hour on external storage. The result is decoded at reduced size and shown as a
 * preview. The "next step" button is enabled only while a bitmap is shown, and pressing it calls
 * the ComplitedListener. The target URI is saved in the instance state so a result arriving after
 * re-creation can still be read.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.travelkm.R;
import cn.evtalia.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShootPhotoForRecordFragment extends Fragment implements View.OnClickListener{

	/**
	 * Request code matched in onActivityResult.
	 */
	static final int CALL_PHOTO = 100;
	
	TextView detail;
	
	ImageView scanPhoto;
	
	Button shootphoto;
	
	Button statusOK;

	
	/**
	 * True only while a non-null bitmap is shown. It enables the next-step button and switches the
	 * shoot button's label.
	 */
	boolean hasScanPhoto = false;
	
	File parent;

	Bitmap bitmap;
	
	/**
	 * File URI the camera writes to; it is set on each shoot click.
	 */
	Uri bitmapUri;
	
	ComplitedListener listener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Date nowDate = new Date();
		// The pattern yields year, month, day and hour, so visits within the same clock hour share
		// one folder.
		String parentName = new SimpleDateFormat("yyyyMMddHH").format(nowDate);
		parent = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/evtalia/travelkm/accident/record", parentName);
		if(!parent.exists())
			parent.mkdirs();
		// Recreated by the system (the camera may still be in front): keep the folder and the
		// photo being taken.
		if(savedInstanceState != null)
			bitmapUri = savedInstanceState.getParcelable("bitmapUri");
		else
			FileUtils.deleteFile(parent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("bitmapUri", bitmapUri);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_shootphotoforrecord, null);
		
		detail = (TextView) view.findViewById(R.id.detail);
		scanPhoto = (ImageView) view.findViewById(R.id.scanPhoto);
		shootphoto = (Button) view.findViewById(R.id.shootphoto);
		statusOK = (Button) view.findViewById(R.id.statusOK);
		statusOK.setText(R.string.nextstep);
		shootphoto.setOnClickListener(this);
		statusOK.setOnClickListener(this);
		statusOK.setEnabled(false);//禁用‘下一步’按钮
		
		setDetailText(R.string.recordtips);
		
		return view;
	}
	
	/**
	 * 设置内容简介文字
	 * @param resid
	 */
	public void setDetailText(int resid){
		if(resid!=0)
			detail.setText(resid);
	}
	
	public void setDetailText(String text){
		detail.setText(text);
	}
	
	/**
	 * 设置扫描的图片
	 * @param resid
	 */
	public void setScanPhoto(int resid){
		// Leaves hasScanPhoto unchanged, so the buttons keep the state set by the last bitmap.
		if(resid!=0)
			scanPhoto.setImageResource(resid);
		vilidateStatusBtn();
	}
	
	/**
	 * 设置扫描的图片
	 * @param bm
	 */
	public void setScanPhoto(Bitmap bm){
		if(bm != null)
			hasScanPhoto = true;
		else
			hasScanPhoto = false;
		scanPhoto.setImageBitmap(bm);
		vilidateStatusBtn();
	}
	
	/**
	 * 获取图片所在目录的绝对路径
	 * @return
	 */
	public String getPhotoFile(){
		return parent!=null ? parent.getAbsolutePath() : null;
	}
	

	/**
	 * 设置button显示
	 */
	public void vilidateStatusBtn(){
		statusOK.setEnabled(hasScanPhoto);
		if(hasScanPhoto)
			shootphoto.setText(R.string.reset);
		else
			shootphoto.setText(R.string.takephoto);
	}
	
	public void setComplitedListener(ComplitedListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shootphoto:
			// The current time in milliseconds names the file, so each shot gets its own file.
			// EXTRA_OUTPUT asks the camera to write the full image there.
			bitmapUri = Uri.fromFile(new File(parent,String.valueOf(new Date().getTime())+".jpg"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, bitmapUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CALL_PHOTO);
			break;
		case R.id.statusOK:
			if(listener!=null)
				listener.complite();
			break;
		default:
			break;
		}
	}
	
	public void savePhoto(){
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CALL_PHOTO:
			// Only RESULT_OK is handled; other codes fall through to the superclass call.
			if(resultCode != Activity.RESULT_CANCELED && resultCode == Activity.RESULT_OK){
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(getActivity(), R.string.sdcard_err_2, Toast.LENGTH_LONG).show();
					return;
				}
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					// The bounds pass reads only the size, and it consumes its stream, so the full
					// decode opens a second stream.
					BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(bitmapUri), null, opts);
					
					// Integer ratio to the view size, taking the larger axis so both fit. A
					// 3264x2448 photo into an 816x612 view gives 4. The decoder rounds the sample
					// size down to a power of two. A view not laid out yet (size 0) counts as the
					// screen.
					int sy = opts.outHeight / (scanPhoto.getHeight() > 0 ? scanPhoto.getHeight() : getResources().getDisplayMetrics().heightPixels);
					int sx = opts.outWidth / (scanPhoto.getWidth() > 0 ? scanPhoto.getWidth() : getResources().getDisplayMetrics().widthPixels);
					// A photo smaller than the view gives a ratio of 0, which the decoder treats
					// like 1, meaning no downscaling.
					opts.inSampleSize = sx > sy ? sx : sy;
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(bitmapUri), null, opts);
					setScanPhoto(bitmap);
				} catch (Exception e) {
					// A failed read leaves the earlier preview and button state as they were.
					Toast.makeText(getActivity(), "照片读取失败，请重拍", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Implemented by the host; it is called when the enabled next-step button is pressed.
	 */
	public interface ComplitedListener{
		public void complite();
	}
}
