/*
 * Exercises the skin screen under native graphics so that bitmaps carry real pixels. setUp mounts
 * a fake SD card rooted three levels above the skin folder, empties that folder and lets the
 * splash screen write the bundled skins before home is built. Each test opens the skin screen from
 * home and chooses a picture from the grid, the camera or the gallery. It then checks the path
 * saved under the skin_type preference, returns home and reads the first pixel of the home
 * background. The open field holds home's request so that backHome can feed the result back to it.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static cn.evtalia.travelkm.TestSupport.toast;
import static cn.evtalia.travelkm.activity.functionalmodule.toolbar.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.WelcomeActivity;
import cn.evtalia.travelkm.protocol.ProtocolDef;

/**
 * U7 skin: the pictures the first start put in the skin folder, a photo from the camera or one
 * picked from the gallery, each cropped; home shows the chosen background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeSkinActivityTest {

	/**
	 * Built only after the splash has written the skins, so home starts with them present; it is
	 * kept as a controller so every step reaches the same home instance.
	 */
	private ActivityController<MainActivity> home;
	/** 主页打开换肤页的请求 */
	private Intent open;

	@Before
	public void setUp() {
		TestSupport.reset();
		// 插着 SD 卡；皮肤目录的路径是应用第一次加载时定的，SD 卡就在那里
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Three parents above the skin folder, so the folder lies inside the mounted external
		// storage.
		ShadowEnvironment.setExternalStorageDirectory(new File(ProtocolDef.BCAKGROUND).getParentFile().getParentFile().getParentFile().toPath());
		// Removes files an earlier test left behind, so the grid count of 5 depends only on what
		// the splash writes. listFiles returns null when the folder does not exist yet, and the
		// loop condition allows for that.
		File[] left = new File(ProtocolDef.BCAKGROUND).listFiles();
		for (int i = 0; left != null && i < left.length; i++) {
			left[i].delete();
		}
		TestSupport.mediaStore();
		// 首次启动：启动页把自带皮肤写入皮肤目录
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// A non-empty bg_default.png is what the test waits for before it counts on the splash's
		// copies being present.
		TestSupport.await(() -> new File(ProtocolDef.BCAKGROUND, "bg_default.png").length() > 0);
		// On a first start the splash tap leads to the guide; taking that started screen here
		// clears it before home is built.
		click(splash, R.id.layout);
		next(splash, HelpActivity.class);
		home = homeController();
	}

	@Test
	public void aPictureFromTheFolderBecomesTheHomeBackground() {
		ChangeSkinActivity skin = skinScreen();
		GridView grid = (GridView) skin.findViewById(R.id.gridView1);
		// The first start leaves five pictures in the folder.
		assertEquals(5, grid.getAdapter().getCount());
		// Finds bg1.png by name instead of assuming an order. If it is absent, at stays -1,
		// getChildAt(-1) returns null, and the test fails on the null cell.
		int at = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			at = "bg1.png".equals(grid.getAdapter().getItem(i)) ? i : at;
		}
		// 格子里是这张皮肤的缩略图和名称
		View cell = grid.getChildAt(at);
		assertEquals("bg1.png", ((TextView) cell.findViewById(R.id.skinText)).getText().toString());
		// The thumbnail's first pixel must match the pixel later read on home, which ties the grid
		// cell and the background to the same file.
		assertEquals(0xFFC97B3C, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.skinImage)).getDrawable()).getBitmap().getPixel(0, 0));
		grid.performItemClick(cell, at, at);
		assertEquals("已将主题设置为bg1.png", toast());
		// The preference stores the full path, folder plus "/bg1.png", not just the file name.
		assertEquals(ProtocolDef.BCAKGROUND + "/bg1.png", skinPath(skin));

		backHome(skin);
		assertEquals(0xFFC97B3C, homeBackground().getPixel(0, 0));
	}

	@Test
	public void aCameraPhotoIsCroppedAndUsed() throws Exception {
		ChangeSkinActivity skin = skinScreen();
		click(skin, R.id.btn_picfromcamaer);
		// The capture intent is only recorded, never run, so each camera answer is delivered by
		// receiveResult.
		Intent camera = shadowOf(skin).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 取消拍照：不裁剪，皮肤不变
		shadowOf(skin).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts nothing, so no crop request is queued.
		assertNull(shadowOf(skin).getNextStartedActivity());

		click(skin, R.id.btn_picfromcamaer);
		camera = shadowOf(skin).getNextStartedActivity();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a red PNG at the EXTRA_OUTPUT path the screen chose, before the OK result, as a
		// camera would; the crop then targets that same Uri.
		picture(new File(photo.getPath()), Color.RED);
		shadowOf(skin).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(skin).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		shadowOf(skin).receiveResult(crop, Activity.RESULT_OK, null);
		// The crop result carries no data, yet the skin becomes the photo's path, so the cropped
		// image is read back from that same file.
		assertEquals(photo.getPath(), skinPath(skin));

		backHome(skin);
		assertEquals(Color.RED, homeBackground().getPixel(0, 0));
	}

	@Test
	public void aGalleryPictureIsCopiedCroppedAndUsedButOtherFilesAreRefused() throws Exception {
		ChangeSkinActivity skin = skinScreen();
		// An empty text file whose file: Uri is handed back as the pick, to check that a file that
		// is not a picture is refused with a toast.
		File text = new File(skin.getCacheDir(), "notes.txt");
		new FileOutputStream(text).close();
		click(skin, R.id.btn_picfromfile);
		Intent gallery = shadowOf(skin).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(skin).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertEquals("所选文件不是图片", toast());

		// 图库给的是 content 地址
		File picked = picture(new File(skin.getCacheDir(), "beach.png"), Color.BLUE);
		// A content: Uri has no file path, so the screen must read it through the ContentResolver;
		// registerInputStream makes that read return the blue PNG.
		Uri inGallery = Uri.parse("content://media/external/images/media/7");
		shadowOf(skin.getContentResolver()).registerInputStream(inGallery, new FileInputStream(picked));
		click(skin, R.id.btn_picfromfile);
		shadowOf(skin).receiveResult(shadowOf(skin).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(inGallery));
		Intent crop = shadowOf(skin).getNextStartedActivity();
		File copy = new File(crop.getData().getPath());
		// The crop works on a copy placed in the skin folder; equal lengths show the bytes were
		// copied whole.
		assertEquals(new File(ProtocolDef.BCAKGROUND).getAbsolutePath(), copy.getParent());
		assertEquals(picked.length(), copy.length());
		shadowOf(skin).receiveResult(crop, Activity.RESULT_OK, null);

		backHome(skin);
		assertEquals(Color.BLUE, homeBackground().getPixel(0, 0));
	}

	private ChangeSkinActivity skinScreen() {
		click(home.get(), R.id.btn_skin);
		// peek leaves the request queued so that next can still bring up the skin screen; the
		// intent is kept for backHome.
		open = shadowOf(home.get()).peekNextStartedActivityForResult().intent;
		assertEquals(MainActivity.CODE_CHANGESKIN, shadowOf(home.get()).peekNextStartedActivityForResult().requestCode);
		return next(home.get(), ChangeSkinActivity.class);
	}

	/** 返回键回到主页，主页收到换肤的结果 */
	private void backHome(ChangeSkinActivity skin) {
		// Calls the screen's back handler directly, with no view.
		skin.back(null);
		assertTrue(skin.isFinishing());
		// Replays home's own request into onActivityResult. Home shows the new background after
		// RESULT_CANCELED, so it reloads whatever the result code.
		shadowOf(home.get()).receiveResult(open, Activity.RESULT_CANCELED, null);
	}

	private Bitmap homeBackground() {
		// 主页功能界面的根（可能包在碎片的外框里）
		View page = home.get().findViewById(R.id.content);
		// Walks down through first children until a background is a bitmap. If none is, casting a
		// leaf to ViewGroup throws ClassCastException.
		while (!(page.getBackground() instanceof BitmapDrawable)) {
			page = ((ViewGroup) page).getChildAt(0);
		}
		return ((BitmapDrawable) page.getBackground()).getBitmap();
	}

	private static String skinPath(Activity a) {
		// Mode 0 is MODE_PRIVATE; this gives null when no skin has been chosen.
		return a.getSharedPreferences("skin_type", 0).getString("skin_type", null);
	}

	private static File picture(File file, int color) throws Exception {
		// A solid 30 by 40 fill, so any pixel, (0, 0) included, has the given colour; lossless PNG
		// keeps the colour exact.
		Bitmap bm = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
