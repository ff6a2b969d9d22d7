/*
 * Tests for the settings, about and feedback screens and for the update prompt on the home screen,
 * run against the in-process service that ServiceHarness starts. Each test builds an activity with
 * Robolectric, clicks its views, and checks what follows: the started intents, toasts, dialogs,
 * and the app-wide font size. The font test opens a result list and an article detail first, so it
 * can show that a size saved in settings also resizes screens that are already open. The update
 * test points the listtestpro.update property at a temporary properties file and puts the old
 * value back afterwards.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import net.talraro.listtestpro.ui.HorizontalPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends ServiceHarness {

	/**
	 * Each call takes the next intent from the activity's queue of started intents, so calls must
	 * follow the order of the clicks. If no activity was started, getNextStartedActivity returns
	 * null and this line throws a NullPointerException.
	 */
	static String startedClass(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The chooser's inner ACTION_SEND intent, after checking the chooser and its title. */
	static Intent chooser(Intent started, String title) {
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		assertEquals(title, started.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT extra, so the share
		// and feedback checks look at that inner intent.
		Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void settingsOpenFeedbackAboutShareAndGoBack() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_advice).performClick();
		assertEquals(FeedbackActivity.class.getName(), startedClass(settings));
		settings.findViewById(R.id.setting_about).performClick();
		assertEquals(AboutActivity.class.getName(), startedClass(settings));

		settings.findViewById(R.id.setting_share).performClick();
		// The share chooser and its subject use the same title text.
		Intent send = chooser(shadowOf(settings).getNextStartedActivity(), "选择分享方式");
		assertEquals("选择分享方式", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享给大家一个非常不错的医学文献聚类分析工具"));

		settings.findViewById(R.id.setting_header_back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void fontSizeDialogSavesTheSizeAndResizesOpenListAndDetail() throws Exception {
		SearchResultListActivity list = Robolectric.buildActivity(SearchResultListActivity.class,
				new Intent().putExtra("search_term", "cancer")).setup().get();
		ListView rows = list.findViewById(R.id.search_listview);
		// Waits until more than three rows are drawn, because rows 0 to 2 are read directly at the
		// end of the test.
		waitFor(() -> rows.getChildCount() > 3);
		ArticleDetailActivity detail = ArticleDetailTest.open("cancer", 0);
		HorizontalPager pager = detail.findViewById(R.id.article_detail_pager);

		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_fontsize).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar seek = dialog.findViewById(R.id.gdi_fontsize_seek);
		// The seek bar's progress is the font size minus 20. Setting progress 30 therefore means
		// size 50, and the example text shows 50 at once, before OK is pressed.
		assertEquals((int) app().getFontSize() - 20, seek.getProgress());
		seek.setProgress(30);
		assertEquals(50f, ((TextView) dialog.findViewById(R.id.gdi_fontsize_example)).getTextSize(), 0.01);
		dialog.findViewById(R.id.gdi_fontsize_ok).performClick();
		// The dialog may close only after queued looper work runs, and waitFor idles the looper
		// until it does.
		waitFor(() -> !dialog.isShowing());

		assertEquals(50f, app().getFontSize(), 0.01);
		float diff = app().getFontSizeDiff();
		assertTrue(diff > 0);
		for (int i = 0; i < 3; i++) {
			assertEquals(50f, ((TextView) rows.getChildAt(i).findViewById(R.id.article_list_view_title)).getTextSize(), 0.01);
		}
		// The detail title does not become 50. Its expected size is the detail_title dimension
		// plus the same diff that the app stores for the new size.
		float detailTitle = detail.getResources().getDimension(R.dimen.detail_title) + diff;
		// The pager holds one screen per article, and only the current screen's title is checked.
		TextView title = pager.getChildAt(pager.getCurrentScreen()).findViewById(R.id.articledetail_title);
		assertEquals(detailTitle, title.getTextSize(), 0.01);
	}

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndGoesBack() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_update).performClick();
		// The update check is answered by the service in the background, so the test polls the
		// latest toast.
		waitFor(() -> "您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		about.findViewById(R.id.about_header_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackSendsTheWrittenTextAndEmptyTextOnlyToasts() {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		// With empty content, the publish button only shows a toast. No intent is started and the
		// screen stays open.
		feedback.findViewById(R.id.feedback_publish).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(feedback).getNextStartedActivity());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("The list could show the year.");
		feedback.findViewById(R.id.feedback_publish).performClick();
		Intent send = chooser(shadowOf(feedback).getNextStartedActivity(), "意见反馈");
		assertEquals("The list could show the year.", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(feedback.isFinishing());

		// The first screen finished after sending, so a new instance is needed to test the back
		// button.
		FeedbackActivity again = Robolectric.setupActivity(FeedbackActivity.class);
		again.findViewById(R.id.feedback_back).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void newerVersionOnHomeStartOffersTheDownloadAndOpensTheInstaller() throws Exception {
		// A temporary update file whose VersionCode 2 counts as newer, so starting the home screen
		// offers the update.
		File props = File.createTempFile("update", ".properties");
		try (Writer out = new FileWriter(props)) {
			out.write("VersionCode=2\nVersionName=2.0\nUpdateLog=Faster search\n");
		}
		// The previous value is restored in the finally block, so later tests see the property as
		// it was.
		String before = System.getProperty("listtestpro.update");
		System.setProperty("listtestpro.update", props.getPath());
		try {
			MainActivity home = Robolectric.setupActivity(MainActivity.class);
			// The notice appears only after the background check answers, so the test waits for an
			// AlertDialog to become the latest dialog.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("发现新版本 2.0", shadowOf(notice).getTitle().toString());
			assertEquals("Faster search", shadowOf(notice).getMessage().toString());
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Pressing the positive button replaces the notice with a download dialog that holds a
			// progress bar.
			waitFor(() -> ShadowDialog.getLatestDialog() != notice);
			Dialog download = ShadowDialog.getLatestDialog();
			assertNotNull(download.findViewById(R.id.update_progress));

			// A one-slot array lets the lambda keep the intent it took from the queue, because a
			// second getNextStartedActivity call would return the next one.
			Intent[] install = new Intent[1];
			waitFor(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The installer intent points at a downloaded file that is not empty, and by then the
			// download dialog has closed.
			assertTrue(new File(install[0].getData().getPath()).length() > 0);
			assertFalse(download.isShowing());
		} finally {
			if (before == null) {
				System.clearProperty("listtestpro.update");
			} else {
				System.setProperty("listtestpro.update", before);
			}
			props.delete();
		}
	}
}
