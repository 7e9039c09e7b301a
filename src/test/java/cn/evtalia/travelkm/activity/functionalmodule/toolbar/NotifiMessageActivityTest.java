/*
 * Tests the notification page fed by login. After a login the home message button shows the unread
 * count, and the page lists four groups with their counts. Reading a row's detail marks it read
 * and a long press deletes another, which lowers both the page count and home's count after a
 * restart. Logging out and in again syncs into NotifyMsgCache without duplicate ids and keeps the
 * read state. When logged out, the page hides the list and offers a button to the login screen.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static cn.evtalia.travelkm.activity.functionalmodule.toolbar.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.evtalia.frame.cache.NotifyMsgCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

/**
 * U5 notifications: synced into SQLite at login, shown in four groups, read and deleted, counted
 * on home; a second login brings no copies.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifiMessageActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void loginSyncsTheGroupsAndReadingOrDeletingIsKept() {
		ActivityController<MainActivity> home = homeController();
		login(home.get(), "zhangsan", "123456");
		// Home shows the new count only after coming back to the front, so it is restarted and
		// resumed after the login.
		home.restart().resume().windowFocusChanged(true);
		assertEquals("4", ((Button) home.get().findViewById(R.id.btn_message)).getText().toString());

		click(home.get(), R.id.btn_message);
		NotifiMessageActivity page = next(home.get(), NotifiMessageActivity.class);
		View root = page.getWindow().getDecorView();
		// endsWith ignores any text before the title; group counts of 2, 1, 0 and 1 add up to the
		// 4 unread.
		assertTrue(text(root), text(root).endsWith("[返回, 提醒信息, 未读提醒, 4, 车辆提醒（2）, 驾驶证提醒（1）, 学员提醒（0）, 交通违法提醒（1）]"));

		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.list);
		list.expandGroup(0);
		// Expanding the group posts the row layout, so the looper is idled before rows are
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		row(list, "交强险").performClick();
		Dialog detail = dialog();
		assertTrue(text(detail.getWindow().getDecorView()).contains("您的车辆云A00001交强险有效期至2015-03，请按时续保。"));
		click(detail, R.id.btn_positive);
		// A long press asks for confirmation, and the positive button deletes the row.
		row(list, "检验有效期").performLongClick();
		click(dialog(), R.id.btn_positive);
		shadowOf(Looper.getMainLooper()).idle();
		// One row read and one deleted leave 2 unread. The vehicle group drops to 1 and still
		// lists the read row, while the deleted one is gone.
		assertTrue(text(root), text(root).endsWith("[返回, 提醒信息, 未读提醒, 2, 车辆提醒（1）, 您的车辆云A00001交强险有效期至2015-03，请按时续保。, 驾驶证提醒（1）, 学员提醒（0）, 交通违法提醒（1）]"));
		page.finish();
		home.restart().resume().windowFocusChanged(true);
		assertEquals("2", ((Button) home.get().findViewById(R.id.btn_message)).getText().toString());

		// 注销后再次登录：已有的提醒不再重复，已读的仍是已读
		click(home.get(), R.id.btn_login);
		// The menu's login entry opens the user centre when someone is logged in, and logout is
		// tapped there.
		click(next(home.get(), UserinfoActivity.class), R.id.btn_logout);
		home.restart().resume().windowFocusChanged(true);
		login(home.get(), "zhangsan", "123456");
		List<NotifyMessage> stored = NotifyMsgCache.query(new NotifyMessage());
		Set<String> ids = new HashSet<String>();
		for (NotifyMessage m : stored) {
			// ids.add returns false for a repeated id, and the assertion then fails with that id
			// as its message.
			assertTrue(m.getId(), ids.add(m.getId()));
			if (m.getContent().contains("交强险")) {
				// The row read earlier keeps status 2; the second sync does not reset it.
				assertEquals(2, m.getStatus());
			}
		}
	}

	@Test
	public void loggedOutTheLoginTipsLeadToTheLoginScreen() {
		MainActivity home = home();
		click(home, R.id.btn_message);
		NotifiMessageActivity page = next(home, NotifiMessageActivity.class);
		// Logged out, the list is hidden and a login tip is shown instead.
		assertEquals(View.GONE, page.findViewById(R.id.list).getVisibility());
		assertTrue(text(page.getWindow().getDecorView()).contains("登录后可查看您的车辆、驾驶证和学员提醒"));
		click(page, R.id.btnLogin);
		next(page, LoginActivity.class);
		assertTrue(page.isFinishing());
	}

	/** The shown row whose text contains part. */
	private static View row(ExpandableListView list, String part) {
		// Searches only the rows currently laid out, so the group must already be expanded. It
		// returns the row's layout view, which is the view the test taps.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			TextView content = (TextView) v.findViewById(R.id.txt_content);
			if (content != null && content.getText().toString().contains(part)) {
				return v.findViewById(R.id.layout);
			}
		}
		throw new AssertionError("no row with " + part);
	}
}
