/*
 * Shows skin background images by file name, decoding each file from the background directory into
 * a downscaled thumbnail. getView first reads only the image bounds. It then computes a sample
 * size that fits an 80 by 120 density-scaled box, using the screen metrics from
 * SystemData.display. Finally it decodes the scaled bitmap and shows it with the file name as its
 * caption.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class SkinImageAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Bare file names; the ProtocolDef.BCAKGROUND directory and a slash are prepended when each
	 * row is bound.
	 */
	private List<String> mImglist;
	
	/****************
	 * 
	 * @param context
	 * @param imglist 只存文件名称
	 */
	public SkinImageAdapter(Context context,List<String> imglist){
		this.mContext=context;
		this.mImglist=imglist;
	}
	
	@Override
	public int getCount() {
		return mImglist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mImglist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(null==convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_skin, null);
		}
		// Any exception thrown while reading or decoding is caught and dropped, and getView still
		// returns the row.
		try {
			
			File f=new File(ProtocolDef.BCAKGROUND+"/"+mImglist.get(position));
			if(f.exists()){
				
				InputStream is = new FileInputStream(f);
				Bitmap bmpDefaultPic = null;
				// 先只读取图片尺寸
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call fills only outWidth and outHeight and
				// returns no pixels; the stream is closed right after.
				bmpDefaultPic = BitmapFactory.decodeStream(is,null,opts);
				is.close();
				DisplayMetrics outMetrics = new DisplayMetrics();
				SystemData.display
				.getMetrics(outMetrics);// 记录屏幕的尺寸
				// Example: an 800 by 1200 image at density 2.0 gives ceil(800/160)=5 and
				// ceil(1200/240)=5, so rate 5; a 400 by 300 image at density 1.5 gives 4 and 2,
				// and the larger value, 4, is kept so that both sides fit the box.
				int wrate = (int) Math.ceil(opts.outWidth
						/ (80.0 * outMetrics.density));// 宽度方向的缩小倍数
				int hrate = (int) Math.ceil(opts.outHeight
						/ (120.0 * outMetrics.density));// 高度方向的缩小倍数
				int rate = wrate >= hrate ? wrate : hrate;// 取最大的那个，这样就可以保证生成的图片不会占用太多的空间
				// Zero image bounds give a rate of 0, which is raised to 1, meaning no
				// downscaling.
				opts.inSampleSize = rate <= 0 ? 1 : rate;// 确保其>=1
				opts.inJustDecodeBounds = false;
				// The second decode opens the file again by its path, because the first stream was
				// consumed and closed.
				bmpDefaultPic = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
				ImageView img=(ImageView)convertView.findViewById(R.id.skinImage);
				img.setImageBitmap(bmpDefaultPic);
			}else{
				// A reused row must not keep the previous item's picture.
				((ImageView)convertView.findViewById(R.id.skinImage)).setImageDrawable(null);
			}
			
			TextView txt=(TextView)convertView.findViewById(R.id.skinText);
			txt.setText(mImglist.get(position));
			
		} catch (Exception e) {
			
		}
		
		
		return convertView;
	}

}
