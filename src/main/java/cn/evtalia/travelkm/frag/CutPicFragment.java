/*
 * Shows a bitmap scaled to the height of resImage and lets the user drag it sideways. A white box
 * inside scanImage stands for the visible window and moves in proportion to the drag, and
 * getComplitedBitmap cuts out the part that is on screen. initBitmap(Bitmap) has to be called
 * after layout, because it reads view sizes and creates the matrices that onTouch and
 * getComplitedBitmap use. matrix holds the main image's scale and offset, scanMatrix holds the
 * box's offset, and saveMatrix is a scratch copy. onDestroy clears both views and recycles both
 * bitmaps.
 */
package cn.evtalia.travelkm.frag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evtalia.travelkm.R;

public class CutPicFragment extends Fragment implements View.OnTouchListener {

	private View parent;

	ImageView resImage;
	ImageView scanImage;

	Matrix matrix;
	Matrix scanMatrix;
	Matrix saveMatrix;

	PointF start;
	Bitmap bitmap;

	int bodyW;
	int bodyH;
	int bitmapW;
	int bitmapH;

	/**
	 * Buffers reused by Matrix.getValues; index 0 is the x scale and index 2 is the x translation.
	 */
	float[] values = new float[9];
	float[] newValues = new float[9];

	Bitmap scanBm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.frag_cutpic, null);
		resImage = (ImageView) parent.findViewById(R.id.resImage);
		scanImage = (ImageView) parent.findViewById(R.id.scanImage);
		resImage.setOnTouchListener(this);
		resImage.setScaleType(ImageView.ScaleType.MATRIX);
		scanImage.setScaleType(ImageView.ScaleType.MATRIX);
		return parent;
	}

	/**
	 * View sizes are 0 before layout, and any exception in the private initBitmap is silently
	 * dropped.
	 */
	public void initBitmap(Bitmap bit) {
		bitmap = bit;
		resImage.setImageBitmap(bit);
		bitmapW = bitmap.getWidth();
		bitmapH = bitmap.getHeight();
		matrix = new Matrix();
		scanMatrix = new Matrix();
		saveMatrix = new Matrix();
		initBitmap();
	}

	private void initBitmap() {
		try {
			bodyW = resImage.getWidth();
			bodyH = resImage.getHeight();

			// 图片原始 和 imageview 的比例关系
			float scale = (float) bodyH / (float) bitmapH;

			// Example: a 1000x500 bitmap in a view 250 high gets scale 0.5 and is shown at
			// 500x250.
			matrix.setScale(scale, scale, 0, 0);
			resImage.setImageMatrix(matrix);
			// 图片显示大小
			float bitmapVW = bitmapW * scale;
			float bitmapVH = bitmapH * scale;

			int scanH = scanImage.getHeight();
			// Keeps the image's aspect ratio: with scanH 50, the 500x250 display gives scanW 100.
			float scanW = ((bitmapVW * ((float) scanH)) / bitmapVH);

			ViewGroup.LayoutParams para = scanImage.getLayoutParams();
			para.width = (int) scanW;
			scanImage.setLayoutParams(para);

			// Integer arithmetic sizes the box to the view's aspect ratio: a 400x250 view with
			// scanH 50 gives a box 80 wide.
			float scanBmW = bodyW * scanH / bodyH;
			scanBm = Bitmap.createBitmap((int) scanBmW, scanH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scanBm);
			canvas.drawARGB(255, 255, 255, 255);
			scanImage.setImageBitmap(scanBm);
			scanImage.setImageMatrix(scanMatrix);

		} catch (Exception e) {
		}
	}

	public Bitmap getComplitedBitmap() {
		matrix.getValues(values);
		// values[0]：水平方向的缩放。
		// values[1]：水平方向的斜切。
		// values[2]：绘制图像时的水平位置。
		// values[3]：竖直方向的斜切。
		// values[4]：竖直方向的缩放。
		// values[5]：绘制图像时的竖直位置。

		// x轴移动的总距离
		int zsX = -(int) values[2];
		// w is the visible width in screen pixels, cut short when the image's right edge lies
		// inside the view. Example: displayed width 500, zsX 200 and view width 400 give 600 >
		// 500, so w = 300.
		int w = 0;
		if (zsX + resImage.getWidth() <= values[0] * bitmap.getWidth()) {
			w = resImage.getWidth();
		} else {
			w = (int) (values[0] * bitmap.getWidth()) - zsX;
		}

		// Dividing by the scale converts to bitmap pixels, giving x 400 and width 600 at full
		// height. Passing matrix brings the cut back to the displayed scale, about 300x250 in the
		// example.
		return Bitmap.createBitmap(bitmap, (int) (zsX / values[0]), 0, (int) (w / values[0]), bitmapH, matrix, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (resImage != null) {
			// Each view is cleared before its bitmap is recycled, so it no longer refers to a
			// recycled bitmap.
			resImage.setImageBitmap(null);
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (scanImage != null) {
			scanImage.setImageBitmap(null);
		}
		if (scanBm != null) {
			scanBm.recycle();
			scanBm = null;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Each move event measures from the position of the previous event.
			start = new PointF(event.getX(), event.getY());

			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left.
			float distanceX = start.x - event.getX();
			float sjX = 0;

			saveMatrix.set(matrix);

			saveMatrix.getValues(values);

			float scale = values[0];
			// How far the image is shifted left, in screen pixels.
			float haveMove = -values[2];

			if (distanceX < 0) { // 向右拖动

				// The image is already at its left edge, so a rightward drag does nothing.
				if (haveMove <= 0) {

				} else {
					saveMatrix.postTranslate(-sjX, 0);
					saveMatrix.getValues(newValues);
					if ((-newValues[2]) / newValues[0] <= 0) {
						sjX = values[2];
					} else {
						sjX = distanceX;
					}
				}

			} else if (distanceX > 0) { // 向左拖动

				// The image's right edge is already in view, so a leftward drag does nothing.
				if (haveMove >= bitmapW * scale - resImage.getWidth()) {

				} else {
					saveMatrix.postTranslate(-sjX, 0);
					saveMatrix.getValues(newValues);

					if (newValues[2] >= bitmapW * newValues[0] - resImage.getWidth()) {
						sjX = values[2];
					} else {
						sjX = distanceX;
					}
				}

			} else {

			}
			// Converts the image shift to box units. With sjX 50, a displayed width of 500 and
			// scanImage 100 wide, the box moves 10 in the opposite direction to the image.
			float scanDisX = scanImage.getWidth() * sjX / (bitmapW * scale);
			matrix.postTranslate(-sjX, 0);

			scanMatrix.postTranslate(scanDisX, 0);

			resImage.setImageMatrix(matrix);

			scanImage.setImageMatrix(scanMatrix);
			// Resets the reference point so the next move is measured from here.
			start.set(event.getX(), event.getY());

			break;
		case MotionEvent.ACTION_UP:
			matrix.getValues(values);
			float _scale = values[0];
			haveMove = -values[2];
			float _sjX = 0;
			// Snaps back an overshoot on release. If values[2] is 30, then _sjX is 30 and the
			// offset returns to 0. If the displayed width is 500, the view is 400 and haveMove is
			// 130, then _sjX is -30 and the offset settles at -100.
			if (haveMove <= 0) {
				// 拖动放手之后值为负数时  归0
				_sjX = values[2];
			} else if (haveMove >= bitmapW * _scale - resImage.getWidth()) {
				// 拖动放手之后值过大时  归正
				_sjX = -(haveMove - (bitmapW * _scale - resImage.getWidth()));
			} else {

			}

			float _scanDisX = scanImage.getWidth() * _sjX / (bitmapW * _scale);

			matrix.postTranslate(-_sjX, 0);

			scanMatrix.postTranslate(_scanDisX, 0);

			resImage.setImageMatrix(matrix);

			scanImage.setImageMatrix(scanMatrix);
			break;

		default:
			break;
		}
		// Consuming every event keeps the move and up events coming to this listener.
		return true;
	}

}
