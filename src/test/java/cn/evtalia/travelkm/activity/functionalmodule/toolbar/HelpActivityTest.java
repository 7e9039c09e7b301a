/*
 * Walks the two-page guide in both of its roles, then the About screen. Opened by the splash on a
 * first start, the guide hides its exit, marks the current page in two dots and shows the start
 * area only on the last page. Tapping that start area opens login with fromwelcome set and
 * finishes the guide. Opened from the home menu, the same guide never shows the start area and
 * closes through its exit.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static cn.evtalia.travelkm.activity.functionalmodule.toolbar.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.WelcomeActivity;

/**
 * U8 the guide pages, at the first start and from the menu, and About.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void theFirstStartGuideEndsAtTheLoginScreen() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(splash, R.id.layout);
		HelpActivity guide = next(splash, HelpActivity.class);
		assertEquals(View.GONE, guide.findViewById(R.id.exit).getVisibility());
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.tipsbar);
		assertEquals(2, dots.getChildCount());
		// The dot for the current page is enabled and the other is not; moving to page 1 swaps
		// them.
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
		View start = guide.findViewById(R.id.startlayout);
		assertEquals(View.GONE, start.getVisibility());

		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(!dots.getChildAt(0).isEnabled() && dots.getChildAt(1).isEnabled());
		assertEquals(View.VISIBLE, start.getVisibility());
		((ViewGroup) start).getChildAt(0).performClick();
		// The first child of the start area is what the user taps; the intent of the started login
		// screen is read back to check its fromwelcome extra.
		Intent login = next(guide, LoginActivity.class).getIntent();
		assertTrue(login.getBooleanExtra("fromwelcome", false));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theMenuGuideOnlyClosesAndAboutShowsTheApp() {
		MainActivity home = home();
		click(home, R.id.btn_help);
		HelpActivity guide = next(home, HelpActivity.class);
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(1);
		// From the menu even the last page keeps the start area hidden, so exit is the only way
		// out.
		assertEquals(View.GONE, guide.findViewById(R.id.startlayout).getVisibility());
		click(guide, R.id.exit);
		assertTrue(guide.isFinishing());

		click(home, R.id.btn_about);
		AboutActivity about = next(home, AboutActivity.class);
		String shown = text(about.getWindow().getDecorView());
		// shown is the assertion message, so a failure prints the whole text list; the version
		// must follow the title and app name.
		assertTrue(shown, shown.startsWith("[返回, 关于, 出行助手, 版本：1.0.14.2"));
		// About stays open after it is shown.
		assertFalse(about.isFinishing());
	}
}
