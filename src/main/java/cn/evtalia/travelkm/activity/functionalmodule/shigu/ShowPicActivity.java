/*
 * Displays photos stacked vertically. listPhotos turns the path extra into a sorted list of jpg
 * files, and decode loads each one at a sample size based on screen width. Each bitmap gets its
 * own full-width ImageView. Files that fail to decode are skipped, and a message appears when none
 * were added.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查看拍下的照片：extra "filepath" 为照片目录（或一张照片），按文件名顺序列出其中的 jpg
 */
public class ShowPicActivity extends Base1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_showphoto, null));
		setPageTitle(R.string.photoscan);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		int width = getResources().getDisplayMetrics().widthPixels;
		for (File f : listPhotos(getIntent().getStringExtra("filepath"))) {
			Bitmap bm = decode(f, width);
			if (bm == null)
				continue;
			ImageView img = new ImageView(this);
			// With full width and wrap-content height, the view's height follows the image's
			// aspect ratio.
			img.setAdjustViewBounds(true);
			img.setImageBitmap(bm);
			layout.addView(img, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (layout.getChildCount() == 0) {
			showMsg("没有找到照片");
		}
	}

	/**
	 * 目录中的 jpg 按名称（即拍摄时间）排序；不是目录时就是这一个文件
	 */
	private List<File> listPhotos(String path) {
		List<File> photos = new ArrayList<File>();
		if (path == null)
			return photos;
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				// Arrays.sort orders Files by path name, so the display order is the lexicographic
				// order of the names.
				Arrays.sort(files);
				for (File f : files) {
					// Lower-cased before the check, so .jpg and .JPG both match; subdirectories
					// and other files are ignored.
					if (f.isFile() && f.getName().toLowerCase().endsWith(".jpg"))
						photos.add(f);
				}
			}
		} else if (file.isFile()) {
			photos.add(file);
		}
		return photos;
	}

	/**
	 * 按屏幕宽度缩小采样解码，读不出时返回 null
	 */
	private Bitmap decode(File f, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
		// A failed bounds decode leaves outWidth non-positive, so unreadable or non-image files
		// stop here.
		if (opts.outWidth <= 0)
			return null;
		// Integer division: a 3264-pixel-wide photo on a 720-pixel screen gives 4, while a photo
		// narrower than the screen gives 0, which is raised to 1. The inner max avoids dividing by
		// zero.
		opts.inSampleSize = Math.max(1, opts.outWidth / Math.max(1, width));
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
	}
}
