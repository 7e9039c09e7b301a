/*
 * Tests the notice tab of the car module and of the traffic violation module, then the knowledge
 * web page tab of each. setUp resets and logs in, so the account's notices are loaded when a
 * module opens. notices waits for the expandable list to get rows, and expand opens group 0.
 * Counts are taken from NotifyMessageData.instannce rather than fixed, so each read or delete is
 * checked against the group header, the count badge and that data.
 */
package cn.evtalia.travelkm.chejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.TrafficFoulActivity;
import cn.evtalia.travelkm.protocol.ProtocolDef;

/**
 * 车驾服务与交通违法的提醒页签（读、删）及知识网页（V6）
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

	@Before
	public void setUp() {
		Flow.reset();
		Flow.login("zhangsan", "123456");
	}

	private static ExpandableListView notices(Activity a) {
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.notify).findViewById(R.id.list);
		// Rows appear only after the notices have loaded.
		TestSupport.await(() -> list.getChildCount() > 0);
		return list;
	}

	/** 点开第 0 组，等它的 n 条提醒显示出来 */
	private static void expand(final ExpandableListView list, final int n) {
		// Clicking flat position 0 expands group 0. The list then shows the header plus n
		// children, hence the wait for 1 + n views.
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestSupport.await(() -> list.getChildCount() >= 1 + n);
	}

	/** 知识页签载入的网页，须为替身服务器上含 text 的那页 */
	private static void knowledgePage(Activity a, int tab, String path, String text) throws Exception {
		Flow.tab(a, tab);
		WebView web = (WebView) a.findViewById(R.id.webparent).findViewById(R.id.fr_web);
		// Robolectric only records the loaded URL, so the page text is fetched from the same
		// server to confirm it is the right page.
		assertEquals(ProtocolDef.SERVER + path, shadowOf(web).getLastLoadedUrl());
		assertTrue(Flow.get(ProtocolDef.SERVER + path).contains(text));
		// base_right must be visible on the knowledge tab.
		assertEquals(View.VISIBLE, a.findViewById(R.id.base_right).getVisibility());
	}

	@Test
	public void carAndLicenceNoticesAreReadAndDeletedThenTheKnowledgePage() throws Exception {
		CarServerActiicty home = Flow.open(R.id.btn_car, CarServerActiicty.class);
		ExpandableListView list = notices(home);
		// Worked example: with 3 car notices and 1 licence notice, the badge starts at 4. Reading
		// one drops it to 3, deleting another drops it to 2 and the car header to 2.
		int cars = NotifyMessageData.instannce.car_Notifys.size();
		int unread = cars + NotifyMessageData.instannce.driver_Notifys.size();
		assertTrue(cars >= 2);
		assertTrue(TestSupport.texts(list).contains("车辆提醒（" + cars + "）"));
		assertTrue(TestSupport.texts(list).contains("驾驶证提醒（1）"));
		assertEquals(String.valueOf(unread), Flow.text(home, R.id.count));
		expand(list, cars);

		// Child 1 is the first notice, because child 0 is the group header.
		String first = ((TextView) list.getChildAt(1).findViewById(R.id.txt_content)).getText().toString();
		list.getChildAt(1).performClick();
		Dialog read = ShadowDialog.getLatestDialog();
		assertEquals("信息", ((TextView) read.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(first, ((TextView) read.findViewById(R.id.dialog_content)).getText().toString());
		read.findViewById(R.id.btn_positive).performClick();
		// Reading a notice lowers the unread badge by one.
		assertEquals(String.valueOf(unread - 1), Flow.text(home, R.id.count));

		list.getChildAt(2).performClick();
		// On this dialog the negative button deletes the notice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		TestSupport.await(() -> TestSupport.texts(list).contains("车辆提醒（" + (cars - 1) + "）"));
		assertEquals(cars - 1, NotifyMessageData.instannce.car_Notifys.size());
		assertEquals(String.valueOf(unread - 2), Flow.text(home, R.id.count));

		knowledgePage(home, R.string.txt_jzzs, "/dede/a/chejiafuwu/list_75_1.html", "机动车检验");
	}

	@Test
	public void violationNoticesAreDeletedByALongPressThenTheHandlingPage() throws Exception {
		TrafficFoulActivity foul = Flow.open(R.id.btn_foul, TrafficFoulActivity.class);
		ExpandableListView list = notices(foul);
		assertTrue(TestSupport.texts(list).contains("交通违法提醒（1）"));
		assertEquals("1", Flow.text(foul, R.id.count));
		expand(list, 1);

		// In the violation module a long press, not a tap, asks to delete the notice.
		list.getChildAt(1).performLongClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定删除吗？", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
		ask.findViewById(R.id.btn_positive).performClick();
		TestSupport.await(() -> TestSupport.texts(list).contains("交通违法提醒（0）"));
		// Deleting the only notice empties the shared list and sets the badge to 0.
		assertEquals(0, NotifyMessageData.instannce.foulNotifys.size());
		assertEquals("0", Flow.text(foul, R.id.count));

		knowledgePage(foul, R.string.txt_clxz, "/dede/a/jiaotongweifa/list_77_1.html", "交通违法记录");
	}
}
