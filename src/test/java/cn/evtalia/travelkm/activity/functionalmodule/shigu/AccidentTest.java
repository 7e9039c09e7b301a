/*
 * Walks the accident-handling screens from the home tile: the four-step property-loss flow, a
 * camera result delivered after the record-photo screen is recreated, cancelled and no-storage
 * photo paths, the manual record form, the police and insurer phone lists, and the knowledge web
 * page. The camera and child screens are simulated by reading the started intent, writing a JPEG
 * where the camera would, and handing results back through the shadow activity. Child screens
 * finish with result code 200, and finishInto passes that result to the parent, which then opens
 * the next step itself. setUp mounts external storage and prepares the media store so photos can
 * be written.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.evtalia.travelkm.TestSupport.fromHome;
import static cn.evtalia.travelkm.TestSupport.next;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.protocol.ProtocolDef;

/**
 * 事故处理：从首页的事故图块进入，走财产损失四步（拍照、撤离、记录照片、前往快处点）、查看照片，
 * 以及记录信息表、交警电话、事故知识三页
 */
@RunWith(RobolectricTestRunner.class)
public class AccidentTest {

	@Before
	public void setUp() {
		TestSupport.reset();
		TestSupport.networkOn();
		// Mounted storage is the default here; noPhotoNoNextStep switches it to removed partway
		// through.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.mediaStore();
	}

	/** 点拍照，相机把一张照片写到指定文件，再把结果交回 */
	private static void takePhoto(Activity a, int resultCode) throws Exception {
		a.findViewById(R.id.shootphoto).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		if (resultCode == Activity.RESULT_OK) {
			// The camera intent carries a file Uri in EXTRA_OUTPUT, and its path is where the
			// screen expects to find the picture.
			File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// A new TYPE_INT_RGB image is all black; it is written as JPEG so the screen finds a
			// real, decodable file.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		}
		// receiveResult matches the started intent to its request code and delivers the result;
		// when the result is cancelled, no file has been written.
		shadowOf(a).receiveResult(camera, resultCode, new Intent());
		TestSupport.await(() -> true);
	}

	/** 页面 a 以 200 结束，把结果交回启动它的 from */
	private static Intent finishInto(Activity a, Activity from, Intent started) {
		assertTrue(a.isFinishing());
		// These screens report success with 200 rather than Activity.RESULT_OK.
		assertEquals(200, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		shadowOf(from).receiveResult(started, 200, result);
		return result;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void propertyLossStepsTakePhotosAndShowThem() throws Exception {
		TrafficAccidentActivity hub = fromHome(R.id.btn_acc, TrafficAccidentActivity.class);
		hub.findViewById(R.id.btn_property).performClick();
		CaiChanSunShiActivity steps = next(hub, CaiChanSunShiActivity.class);

		// 第一步：按三张示例各拍一张
		steps.findViewById(R.id.btn_paishezhaopian).performClick();
		// The intent is peeked before next takes it, so it can later be handed back with
		// finishInto.
		Intent shotIntent = shadowOf(steps).peekNextStartedActivity();
		ShotPhotoActivity shot = next(steps, ShotPhotoActivity.class);
		int[] tips = { R.string.shootphoto_tips_1, R.string.shootphoto_tips_2, R.string.shootphoto_tips_3 };
		for (int i = 0; i < 3; i++) {
			assertEquals(shot.getString(tips[i]), ((TextView) shot.findViewById(R.id.detail)).getText().toString());
			Button ok = (Button) shot.findViewById(R.id.statusOK);
			assertFalse(ok.isEnabled());
			// The button reads "next page" for the first two photos and "next step" on the third.
			assertEquals(shot.getString(i == 2 ? R.string.nextstep : R.string.nextpage), ok.getText().toString());
			takePhoto(shot, Activity.RESULT_OK);
			assertTrue(ok.isEnabled());
			// After a photo the shoot button turns into the retake label.
			assertEquals(shot.getString(R.string.reset), ((Button) shot.findViewById(R.id.shootphoto)).getText().toString());
			ok.performClick();
		}
		String folder = finishInto(shot, steps, shotIntent).getStringExtra("filepath");
		// Three shots must leave exactly three files in the folder the screen reports.
		assertEquals(3, new File(folder).list().length);
		TextView tips1 = (TextView) steps.findViewById(R.id.tips1);
		assertEquals(View.VISIBLE, tips1.getVisibility());
		assertTrue(tips1.getText().toString().contains(folder));

		// 第二步自动打开：确认车辆已撤离
		Intent leaveIntent = shadowOf(steps).peekNextStartedActivity();
		CheliXianChangActivity leave = next(steps, CheliXianChangActivity.class);
		leave.findViewById(R.id.btn_leave).performClick();
		finishInto(leave, steps, leaveIntent);

		// 第三步自动打开：拍记录信息的照片
		Intent recordIntent = shadowOf(steps).peekNextStartedActivity();
		ShotPhotoForRecordActivity record = next(steps, ShotPhotoForRecordActivity.class);
		takePhoto(record, Activity.RESULT_OK);
		record.findViewById(R.id.statusOK).performClick();
		String recordFolder = finishInto(record, steps, recordIntent).getStringExtra("filepath");
		assertTrue(((TextView) steps.findViewById(R.id.tips2)).getText().toString().contains(recordFolder));

		// 第四步自动打开：快处点地图
		assertEquals(SearchMapActivity.class.getName(), shadowOf(steps).getNextStartedActivity().getComponent().getClassName());

		// 点第一条提示，看到拍下的三张照片
		tips1.performClick();
		ShowPicActivity pics = next(steps, ShowPicActivity.class);
		// The viewer adds one child view per stored photo.
		assertEquals(3, ((ViewGroup) pics.findViewById(R.id.layout)).getChildCount());
	}

	/** 相机在前台时系统重建了记录照片页：拍下的照片留着，显示出来，可以交回 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordPhotoOutlivesTheScreenBeingRecreated() throws Exception {
		// Built directly without a launching intent, since only this screen's own state is under
		// test.
		ActivityController<ShotPhotoForRecordActivity> record = Robolectric.buildActivity(ShotPhotoForRecordActivity.class).setup();
		record.get().findViewById(R.id.shootphoto).performClick();
		IntentForResult camera = shadowOf(record.get()).getNextStartedActivityForResult();
		File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// Recreation happens while the camera is out, so the new instance must still know the
		// output file to accept the result.
		record.recreate();
		// The result goes to the recreated instance using the request code of the original camera
		// intent.
		shadowOf(record.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
		TestSupport.await(() -> true);
		assertTrue(out.exists());
		record.get().findViewById(R.id.statusOK).performClick();
		assertEquals(200, shadowOf(record.get()).getResultCode());
	}

	@Test
	public void noPhotoNoNextStep() throws Exception {
		TrafficAccidentActivity hub = fromHome(R.id.btn_acc, TrafficAccidentActivity.class);
		hub.findViewById(R.id.btn_property).performClick();
		CaiChanSunShiActivity steps = next(hub, CaiChanSunShiActivity.class);
		steps.findViewById(R.id.btn_paishezhaopian).performClick();
		ShotPhotoActivity shot = next(steps, ShotPhotoActivity.class);
		Button ok = (Button) shot.findViewById(R.id.statusOK);

		// 取消拍照：仍不能下一步
		takePhoto(shot, Activity.RESULT_CANCELED);
		// A cancelled shot leaves no file, so the next button stays disabled.
		assertFalse(ok.isEnabled());

		// 没有SD卡：提示，照片不显示
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		takePhoto(shot, Activity.RESULT_OK);
		// With storage removed, the screen shows the sdcard error toast instead of the photo.
		assertEquals(shot.getString(R.string.sdcard_err_2), ShadowToast.getTextOfLatestToast());
		assertFalse(ok.isEnabled());

		// 撤离页不确认就返回：不再打开下一步
		steps.findViewById(R.id.btn_cheli).performClick();
		Intent leaveIntent = shadowOf(steps).peekNextStartedActivity();
		next(steps, CheliXianChangActivity.class);
		// A cancelled result with null data must not make the parent open the next step.
		shadowOf(steps).receiveResult(leaveIntent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(steps).getNextStartedActivity());
	}

	/** 下一个交给手机的拨号 */
	private static String dialed(Activity a) {
		Intent call = shadowOf(a).getNextStartedActivity();
		// ACTION_CALL places the call directly rather than opening the dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().toString();
	}

	/** 列表第 row 行上的拨打按钮 */
	private static void callRow(final ListView list, int row) {
		// getChildAt only sees rows that are on screen, so this waits until the list has laid out
		// rows.
		TestSupport.await(() -> list.getChildCount() > 0);
		list.getChildAt(row).findViewById(R.id.btn_call).performClick();
	}

	@Test
	public void manualFormSavesClearsAndPhotographs() {
		TrafficAccidentActivity hub = fromHome(R.id.btn_acc, TrafficAccidentActivity.class);
		hub.findViewById(R.id.btn_deal).performClick();
		MarkInfoActivity form = next(hub, MarkInfoActivity.class);
		assertEquals(form.getString(R.string.jiluxinxi), ((TextView) form.findViewById(R.id.txt_head)).getText().toString());
		EditText name1 = (EditText) form.findViewById(R.id._name1);
		EditText tel2 = (EditText) form.findViewById(R.id._tel2);
		name1.setText("张三");
		tel2.setText("13900000001");
		form.findViewById(R.id.save).performClick();
		assertEquals(form.getString(R.string.saveok), ShadowToast.getTextOfLatestToast());
		// The right title button clears every field entered above.
		form.findViewById(R.id.btn_btnRight).performClick();
		assertEquals("", name1.getText().toString());
		assertEquals("", tel2.getText().toString());
		form.findViewById(R.id.takephoto).performClick();
		next(form, ShotPhotoForRecordActivity.class);
		// 标题栏的返回键关闭记录信息页
		form.findViewById(R.id.btn_back).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void phoneListsHandCallsToThePhone() {
		TrafficAccidentActivity hub = fromHome(R.id.btn_acc, TrafficAccidentActivity.class);
		hub.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:122", dialed(hub));

		hub.findViewById(R.id.btn_casualties).performClick();
		// The casualties button first shows a dialog, and the call is only placed after confirming
		// it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(hub.getString(R.string.renyuanshangwang_tips)));
		dialog.findViewById(R.id.btn_positive).performClick();
		assertEquals("tel:120", dialed(hub));

		hub.findViewById(R.id.police).performClick();
		BaojingdhActivity police = next(hub, BaojingdhActivity.class);
		ListView list = (ListView) police.findViewById(R.id.calllist);
		// The police list holds twelve entries.
		assertEquals(12, list.getAdapter().getCount());
		callRow(list, 1);
		assertTrue(TestSupport.texts(list.getChildAt(1)).contains("交警二大队"));
		assertEquals("tel:63055862", dialed(police));
	}

	@Test
	public void knowledgeTabsShowThePageLegendAndInsurers() throws Exception {
		TrafficAccidentActivity hub = fromHome(R.id.btn_acc, TrafficAccidentActivity.class);
		hub.findViewById(R.id.btn_knowledge).performClick();
		final ZhiShiChaXunActivity know = next(hub, ZhiShiChaXunActivity.class);
		final WebView web = (WebView) know.findViewById(R.id.fr_web);
		String url = ProtocolDef.SERVER + "/dede/a/jiaotongshigu/list_78_1.html";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		InputStream page = new URL(url).openStream();
		assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<html>"));
		page.close();
		// 页面从此正常载入；点刷新重新载入后显示网页
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		know.findViewById(R.id.base_right).performClick();
		TestSupport.await(() -> web.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, know.findViewById(R.id.fr_tips).getVisibility());
		// 点开网页里的链接（网页记下这两页），按返回键：网页退回上一页，不离开本页
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "?page=2");
		know.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both the down and up events are sent, since the key is handled as a full press.
		know.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(url, web.getUrl());
		assertFalse(know.isFinishing());

		know.getWindow().getDecorView().findViewWithTag(R.string.rendingtuli).performClick();
		assertEquals(know.getString(R.string.rendingtuli), ((TextView) know.findViewById(R.id.base_title)).getText().toString());
		// The legend pager starts on its first of twelve pages.
		assertEquals("1/12", ((TextView) know.findViewById(R.id.total)).getText().toString());

		know.getWindow().getDecorView().findViewWithTag(R.string.baoxiandianhua).performClick();
		// The insurer list is the third child of vf_content; its adapter has nine entries.
		ListView insurers = (ListView) ((ViewGroup) know.findViewById(R.id.vf_content)).getChildAt(2);
		assertEquals(9, insurers.getAdapter().getCount());
		callRow(insurers, 0);
		assertEquals("tel:95511", dialed(know));
	}
}
