/*
 * Opens the traffic-news screen from its home tile and checks its four web tabs: the URL each tab
 * loads, and the error-tip retry cycle, which is driven by calling the WebViewClient callbacks
 * directly. served fetches each URL over real HTTP from ProtocolDef.SERVER to confirm the stub
 * actually serves HTML there.
 */
package cn.evtalia.travelkm.activity.functionalmodule.dongtai;

import static cn.evtalia.travelkm.TestSupport.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.protocol.ProtocolDef;

/**
 * 交通动态：从首页的图块进入，四个网页页签由替身服务器供页；载入失败时点图重试
 */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

	@Before
	public void setUp() {
		TestSupport.reset();
		TestSupport.networkOn();
	}

	private static WebView web(TravelActivity a, int tab) {
		// tab is the ViewFlipper child position; each child holds its own fr_web view.
		return (WebView) ((ViewGroup) ((ViewFlipper) a.findViewById(R.id.holder)).getChildAt(tab)).findViewById(R.id.fr_web);
	}

	private static String served(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// Reads the whole response and decodes it as UTF-8 before checking for the html tag.
		String page = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return page;
	}

	@Test
	public void tabsLoadTheNewsPagesAndRetryAfterAnError() throws Exception {
		final TravelActivity a = fromHome(R.id.btn_traffic, TravelActivity.class);
		assertEquals(a.getString(R.string.txt_jtqw), ((TextView) a.findViewById(R.id.base_title)).getText().toString());
		// 音量键不被本页吞下，留给系统调音量
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		String news = ProtocolDef.SERVER + "/dede/a/webbase/list_1_1.html";
		// The first tab's page loads as soon as the screen opens, without any tab click.
		assertEquals(news, shadowOf(web(a, 0)).getLastLoadedUrl());
		assertTrue(served(news).contains("<html>"));

		// 交通通知页：载入成功后显示网页
		final WebView notices = web(a, 1);
		// Successful load callbacks are switched on before the tab click, so the load that the
		// click triggers finishes and the page becomes visible.
		shadowOf(notices).performSuccessfulPageLoadClientCallbacks();
		// Tab buttons are found by their tag, which is the string resource id of their title.
		a.getWindow().getDecorView().findViewWithTag(R.string.txt_jttz).performClick();
		assertEquals(a.getString(R.string.txt_jttz), ((TextView) a.findViewById(R.id.base_title)).getText().toString());
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.holder)).getDisplayedChild());
		String url = ProtocolDef.SERVER + "/dede/a/webbase/list_12_1.html";
		assertEquals(url, shadowOf(notices).getLastLoadedUrl());
		assertTrue(served(url).contains("<html>"));
		// The web view becomes visible only after the load callbacks run, so the test polls for
		// it.
		TestSupport.await(() -> notices.getVisibility() == View.VISIBLE);

		// 警务公开页载入失败：显示失败图，点它重新载入
		a.getWindow().getDecorView().findViewWithTag(R.string.txt_jwgk).performClick();
		final WebView police = web(a, 3);
		String open = ProtocolDef.SERVER + "/dede/a/jingwugongkai/";
		assertEquals(open, shadowOf(police).getLastLoadedUrl());
		assertTrue(served(open).contains("<html>"));
		WebViewClient client = shadowOf(police).getWebViewClient();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the callback is invoked by hand to simulate the
		// failure.
		client.onReceivedError(police, -2, "net error", open);
		View tips = ((View) police.getParent()).findViewById(R.id.fr_tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		// The failed page is made INVISIBLE rather than GONE, while the tip view is shown.
		assertEquals(View.INVISIBLE, police.getVisibility());
		tips.performClick();
		// Clicking the tip reloads the current page exactly once.
		assertEquals(1, shadowOf(police).getReloadInvocations());
		client.onPageStarted(police, open, null);
		client.onPageFinished(police, open);
		assertEquals(View.VISIBLE, police.getVisibility());
		// A page that starts and finishes hides the tip and shows the web view again.
		assertEquals(View.GONE, tips.getVisibility());

		// 页内点开的链接载入失败：失败图再次显示，可点它重试
		String link = open + "list_2.html";
		// The return value is ignored; the test checks only that a failure on a followed link
		// brings the tip back.
		client.shouldOverrideUrlLoading(police, link);
		client.onPageStarted(police, link, null);
		client.onReceivedError(police, -2, "net error", link);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(View.INVISIBLE, police.getVisibility());
	}
}
