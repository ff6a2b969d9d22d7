/*
 * Covers startup. The help slides end on their sixth page and open the splash screen. After
 * restartSettings a later launch skips the slides and the stored use count reads "2". The splash
 * opens home after a delay, and the font size and use count survive a restart.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import net.talraro.listtestpro.app.AppConfig;
import net.talraro.listtestpro.ui.HelperPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.Launch;

public class LaunchTest extends ServiceHarness {

	@Test
	public void firstLaunchShowsSixHelpPagesThenLaterLaunchesSkipThem() throws Exception {
		HelpSlideActivity help = Robolectric.setupActivity(HelpSlideActivity.class);
		HelperPager pager = help.findViewById(R.id.help_horizontalpager);
		assertEquals(6, pager.getChildCount());
		// Five swipes reach the last of six pages without leaving; the sixth swipe, past the last
		// page, starts StartActivity and finishes.
		for (int i = 0; i < 5; i++) {
			Launch.swipe(pager, true);
		}
		assertEquals(5, pager.getCurrentScreen());
		assertEquals(null, shadowOf(help).getNextStartedActivity());
		Launch.swipe(pager, true);
		assertEquals(StartActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());

		restartSettings();
		HelpSlideActivity later = Robolectric.setupActivity(HelpSlideActivity.class);
		assertEquals(StartActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());
		assertEquals("2", app().getProperty("used_time"));
	}

	@Test
	public void splashOpensHomeAfterAShortDelay() {
		StartActivity splash = Robolectric.setupActivity(StartActivity.class);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// Idling the main looper for three seconds runs the splash's delayed post; before that
		// nothing was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void fontSizeAndUseCountSurviveARestart() throws Exception {
		// Raising the size by 6 is stored as a difference of 6 from the default, read back after
		// restartSettings.
		app().setFontSize(app().getFontSize() + 6);
		app().setProperty(AppConfig.USED_TIME, "3");
		restartSettings();
		assertEquals(6f, app().getFontSizeDiff(), 0.01f);
		assertEquals(3, app().getAppConfig().getUsedTime());
	}
}
