/*
 * Shows one raw image resource, picked by the intent extra img, and lets the user drag and
 * pinch-zoom it. Every change goes to matrix, which is set on the ImageView after each touch
 * event. saveMatrix holds the matrix from the start of a pinch, so each move rescales from it
 * instead of compounding. The state goes to DRAG on the first finger down, to ZOOM when a second
 * finger lands far enough away, and back to DRAG when a finger lifts, where the scale is bounded.
 */
package cn.evtalia.travelkm.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseActivity;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;

public class ShowImgActivity extends BaseActivity implements View.OnTouchListener{

	ViewFlipper showdata;
	
	ImageView[] imgView;
	
	ImageView imageView = null;
	
	int status = NONE;
	
	Bitmap bitmap = null;
	
	// 所有操作都基于该矩阵
	Matrix matrix;
	// 原矩阵的备份
	Matrix saveMatrix;
	
	// 触摸起始点
	PointF start;
	// 两点触屏的中心
	PointF mid;
	
	PointF end;
	
	float oldSpacing,newSpacing;
	
	int[] imgRes = {};
	
	/**
	 * Scratch buffer that Matrix.getValues fills with the nine matrix entries.
	 */
	float[] values = new float[9];
	
	// 图片的触摸状态
	static final int NONE = 0;
	
	static final int DRAG = 1;
	
	static final int ZOOM = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimg);
		setStyle(1);
		setTopTitle(getIntent().getStringExtra("title"));
		
		showdata = (ViewFlipper) findViewById(R.id.showdata);
		imageView = (ImageView) findViewById(R.id.content);
		
		bitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(getIntent().getIntExtra("img", R.drawable.icon)));
		
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(ShowImgActivity.this);
		matrix = new Matrix();
		saveMatrix = new Matrix();
		
		// Centers the bitmap: a 480-wide display and a 320-wide bitmap give an x offset of (480 -
		// 320) / 2 = 80; a bitmap wider than the screen gets a negative offset.
		float left = SystemData.display.getWidth() - bitmap.getWidth();
		float bottom = SystemData.display.getHeight() - bitmap.getHeight();
		matrix.setTranslate(left/2, bottom/2);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			start = new PointF(event.getX(), event.getY());
			// Starts from the matrix the view is using, so the drag continues from the last
			// gesture.
			matrix.set(imageView.getImageMatrix());
			saveMatrix.set(matrix);
			status = DRAG;
			break;
		case MotionEvent.ACTION_UP:
			if(SystemData.display.getWidth() > imageView.getWidth() && SystemData.display.getHeight() > imageView.getHeight()){

					float widthScale = (float)SystemData.display.getWidth()/(float)imageView.getWidth();
					float heightScale = (float)SystemData.display.getHeight()/(float)imageView.getHeight();
					
					// Scaling by the smaller ratio fits the view to the display without
					// overflowing either side; with no pivot, the scale is about the origin.
					matrix.postScale(widthScale > heightScale ? heightScale : widthScale, widthScale > heightScale ? heightScale : widthScale);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldSpacing = spacing(event);
			// Fingers 10 pixels apart or closer do not start a zoom, which keeps ACTION_MOVE from
			// dividing by a near-zero spacing.
			if(oldSpacing > 10f){
				saveMatrix.set(matrix);
				getMid(event);
				status = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			status = DRAG;
			matrix.getValues(values);
			// The x scale serves as the scale for both axes because every scale applied here is
			// uniform.
			float xs = values[Matrix.MSCALE_X];
			float wid = xs * imageView.getWidth();
			float hei = xs * imageView.getHeight();
			// An image smaller than the screen on both axes is scaled up to fit. One larger than
			// three screens on both is reset to 3x about the midpoint, which drops any earlier
			// translation.
			if(SystemData.display.getWidth() > wid && SystemData.display.getHeight() > hei){
					float widthScale = (float)SystemData.display.getWidth()/wid;
					float heightScale = (float)SystemData.display.getHeight()/hei;
					matrix.postScale(widthScale > heightScale ? heightScale : widthScale, widthScale > heightScale ? heightScale : widthScale, mid.x, mid.y);
					// Moves the image to the top left and keeps the scale just applied.
					matrix.getValues(values);
					matrix.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
			}else{
				if(wid > SystemData.display.getWidth() * 3 && hei > SystemData.display.getHeight() * 3)
					matrix.setScale(3, 3, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			switch(status){
			case DRAG:
				saveMatrix.set(matrix);
				saveMatrix.getValues(values);
				float moveX = event.getX() - start.x;
				float moveY = event.getY() - start.y;
				// The right and bottom edges add the bitmap size times the scale.
				float leftPic = values[Matrix.MTRANS_X];
				float topPic = values[Matrix.MTRANS_Y];
				float rightPic = leftPic + bitmap.getWidth() * values[Matrix.MSCALE_X];
				float bottomPic = topPic + bitmap.getHeight() * values[Matrix.MSCALE_X];
				// Clamps the move so an edge never passes the matching screen edge: with leftPic
				// at -30 and moveX 50, moveX becomes 30 and the left edge stops at 0.
				if(moveX > 0){
					if(leftPic >= 0){
						moveX = 0;
					}else{
						if(leftPic < 0 && leftPic + moveX > 0)
							moveX = -leftPic;
					}
					
				}else{
					if(rightPic <= SystemData.display.getWidth())
						moveX = 0;
					else {
						if(rightPic > SystemData.display.getWidth() && rightPic - SystemData.display.getWidth() < -moveX)
							moveX = SystemData.display.getWidth() - rightPic;
					}
				}
				
				if(moveY > 0){
					if(topPic >= 0){
						moveY = 0;
					}else{
						if(topPic < 0 && topPic + moveY > 0)
							moveY = -topPic;
					}
					
				}else{
					if(bottomPic <= SystemData.display.getHeight())
						moveY = 0;
					else {
						if(bottomPic > SystemData.display.getHeight() && bottomPic - SystemData.display.getHeight() < -moveY)
							moveY = SystemData.display.getHeight() - bottomPic;
					}
				}
				// Resetting start makes each move event apply only the change since the previous
				// event.
				start.x = event.getX();
				start.y = event.getY();
				matrix.postTranslate(moveX, moveY);
				matrix.getValues(values);
				
				imageView.setImageMatrix(matrix);
				break;
			case ZOOM:
				newSpacing = spacing(event);
					matrix.set(saveMatrix);
					// Ratio to the spacing at pinch start: fingers going from 100 to 150 pixels
					// apart give 1.5, applied to saveMatrix about the midpoint.
					float zoom = newSpacing/oldSpacing;
					matrix.postScale(zoom, zoom, mid.x, mid.y);
					imageView.setImageMatrix(matrix);
				break;
			}
			break;
		}
		imageView.setImageMatrix(matrix);
		// Returning true consumes the down event, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}
	
	public float spacing(MotionEvent e){
		// Distance between the first two pointers; an offset of 60 by 80 pixels gives 100.
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * 获取两个触摸点中心点
	 * @param event
	 */
	public void getMid(MotionEvent event){
		
		mid = new PointF((event.getX(0) + event.getX(1))/2,(event.getY(0)+event.getY(1))/2);
	}
}
