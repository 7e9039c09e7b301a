/*
 * Lets the user choose the background image from one of three sources: the jpg and png files in
 * ProtocolDef.BCAKGROUND shown in a grid, a new camera photo, or a picked file. The chosen path is
 * stored under "skin_type" in the "skin_type" preferences, and setBgPic decodes it onto the
 * background layout. Camera and picker results both go through the system crop activity with
 * request code CUTPIC. The uri field carries the target file from the first request to the crop
 * result, so these flows rely on this activity instance keeping that field between calls. Errors
 * while decoding or copying are swallowed or only printed.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.SkinImageAdapter;
import cn.evtalia.travelkm.activity.base.BaseActivity;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 更改背景类
 */
public class ChangeSkinActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout background;
	Button btnSelectFile;
	Button btnTakePhoto;
	SharedPreferences sp;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	final static int PICFROMCAMAER = 0;
	final static int PICFROMFILE = 1;
	final static int CUTPIC = 2;

	private GridView gridView;
	/**
	 * Holds file names only; the full path is rebuilt as BCAKGROUND + "/" + name wherever one is
	 * needed.
	 */
	List<String> imgList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_skin);
		setStyle(1);
		setTopTitle(getString(R.string.txt_setbg));

		gridView = (GridView) findViewById(R.id.gridView1);
		btnTakePhoto = (Button) findViewById(R.id.btn_picfromcamaer);
		btnSelectFile = (Button) findViewById(R.id.btn_picfromfile);
		background = (RelativeLayout) findViewById(R.id.background);

		btnTakePhoto.setOnClickListener(this);
		btnSelectFile.setOnClickListener(this);

		getAllImg();

		gridView.setAdapter(new SkinImageAdapter(this, imgList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {

					// The preference is saved before the file is opened, so a file that cannot be
					// opened is still stored as the skin, and the toast is skipped.
					setSkinType(ProtocolDef.BCAKGROUND + "/" + imgList.get(position));
					Bitmap bmpDefaultPic = BitmapFactory
							.decodeStream(new FileInputStream(ProtocolDef.BCAKGROUND + "/" + imgList.get(position)));
					BitmapDrawable bmd = new BitmapDrawable(bmpDefaultPic);
					background.setBackgroundDrawable(bmd);
					Toast.makeText(ChangeSkinActivity.this,
							"已将主题设置为" + imgList.get(position), Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {

				}
			}
		});

		// Sizes the grid to hold every item, using the height of item 0 times ceil(count / 3)
		// rows; for example, 7 images give ceil(2.33) = 3 rows. len is a float so the division
		// keeps its fraction.
		ListAdapter adapter = gridView.getAdapter();
		float len = adapter.getCount();
		View view = adapter.getView(0, null, gridView);
		view.measure(0, 0);
		int itemheight = view.getMeasuredHeight();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = (int) Math.ceil(len / 3) * itemheight;
		gridView.setLayoutParams(params);

		// sp must be assigned before setBgPic, which reads it.
		sp = getSharedPreferences("skin_type", MODE_PRIVATE);

		setBgPic();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	void setBgPic() {
		try {

			// A null value, meaning no skin has been chosen yet, falls back to the bundled bg
			// drawable.
			String skinPath = sp.getString("skin_type", null);

			if (skinPath == null) {
				background.setBackgroundResource(R.drawable.bg);
			} else {
				Bitmap bmpDefaultPic = BitmapFactory
						.decodeStream(new FileInputStream(skinPath));
				background.setBackgroundDrawable(new BitmapDrawable(
						bmpDefaultPic));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * SharedPreferences来存主题皮肤类型
	 * 
	 * @param path
	 */
	public void setSkinType(String path) {
		// commit writes synchronously before returning, so setBgPic can read the new path right
		// after.
		SharedPreferences sharedPreferences = getSharedPreferences("skin_type",
				Context.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("skin_type", path);
		// 提交当前数据
		editor.commit();

	}

	public void getAllImg() {
		// The list is cleared first so repeat calls do not duplicate names.
		imgList.clear();
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (!sdCardExist) {
			showMsg(R.string.sdcard_err_1);
		} else {
			// 记录当前路径下所有文件
			File file = new File(ProtocolDef.BCAKGROUND);
			File[] fileList = file.listFiles();
			// listFiles returns null when the directory is missing or unreadable, which leaves the
			// list empty.
			if (fileList != null) {
				for (File f : fileList) {
					String fileName = f.getName();
					// The match ignores case, so "A.PNG" is kept and "b.gif" is not.
					if (fileName.toLowerCase().endsWith(".jpg")
							|| fileName.toLowerCase().endsWith(".png"))
						imgList.add(fileName);
				}
			}
		}
	}

	/**
	 * The file that the camera and crop steps write to; onActivityResult reads it back for the
	 * crop and CUTPIC steps.
	 */
	Uri uri;
	String picname = "file:///sdcard/tmp1.jpg";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_picfromcamaer:
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// Each photo gets a new file named by the current time in milliseconds under the theme
			// folder, so earlier skins are not overwritten.
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/evtalia/travelkm/theme", (new Date()).getTime() + ".jpg");
			uri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PICFROMCAMAER);
			break;

		case R.id.btn_picfromfile:
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, PICFROMFILE);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;// 拍照、选图或裁剪被取消
		}
		try {
			// The crop output is sized to the display's width and height.
			Display display=getWindowManager().getDefaultDisplay();
			switch (requestCode) {
			case PICFROMCAMAER:
				
				// The camera wrote to uri, so the crop reads and writes that same file.
				cropImageUri(uri, display.getWidth(), display.getHeight(), CUTPIC);
				break;
			case PICFROMFILE:
				if (data != null) {
					Uri url=data.getData();
					
					if (url != null && !"".equals(url)) {
						File file=new File(url.getPath());
						// 图库给的是 content 地址（按 image/* 选出，都是图片），文件管理器给的是文件地址
						boolean fromGallery = "content".equals(url.getScheme());
						if(file.exists() || fromGallery){
							String fm=file.getName().toLowerCase();
							// A file must have a name ending in png, bmp, jpg or jpeg. The break leaves
							// the switch without cropping.
							if(!fromGallery && !fm.endsWith(".png") && !fm.endsWith(".bmp") && !fm.endsWith(".jpg") && !fm.endsWith(".jpeg")){
								showMsg(R.string.notbitmap_err);
								break;
							}
							
							// The picked image is copied byte for byte into a new theme file, so
							// the crop and the stored skin path refer to a local file rather than
							// the picked source.
							File f = new File(Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/evtalia/travelkm/theme", (new Date()).getTime() + ".jpg");
							uri = Uri.fromFile(f);
							
							InputStream input = getContentResolver().openInputStream(url);
							FileOutputStream output = new FileOutputStream(f);
							// Copies through a 4 KB buffer until read returns -1 at the end of the
							// stream.
							byte[] b = new byte[1024 * 4];
							int len;
							while ((len = input.read(b)) != -1) {
								output.write(b, 0, len);
							}
							output.flush();
							input.close();
							output.close();

							cropImageUri(uri, display.getWidth(), display.getHeight(), CUTPIC);
						}
					}
				}
				break;
			case CUTPIC:
				// The crop wrote back to uri through EXTRA_OUTPUT, so its path becomes the stored
				// skin.
				setSkinType(uri.getPath());
				setBgPic();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode) {
		// Passes the image's own uri as both input and EXTRA_OUTPUT, so the cropped result
		// replaces that file in place; return-data false keeps the bitmap out of the result
		// Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void back(View v) {
		finish();
	}

}
