/*
 * Drives the article detail screen under Robolectric against the search service reached through
 * app(). open and build start the activity with the same serialized pack the result list sends:
 * the rows, the current index, the term and the count. The tests then read each pager page's tag
 * to see which article it shows. They cover one page's fields, abstract, links and share; closing
 * when no rows are given; swiping forward and back; and the rows handed back on leaving. The last
 * three tests call ArticleDetailController.LoadArticlesDetail directly on a bare pager and
 * collect, in sent, the Messager objects it posts to a main-looper handler.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talraro.listtestpro.bean.ArticleDetail;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListTArticleDetail;
import net.talraro.listtestpro.controllers.ArticleDetailController;
import net.talraro.listtestpro.controllers.Messager;
import net.talraro.listtestpro.ui.HorizontalPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import host.Launch;

public class ArticleDetailTest extends ServiceHarness {

	/** Opens the detail screen the way the list screen does: its first page of rows, the index, term and count. */
	static ArticleDetailActivity open(String term, int index) throws Exception {
		// Start 0, size 10 and no sort give the first ten rows, as the list screen holds them, and
		// the total count tells the screen that more rows exist beyond them.
		SearchResultList first = app().getSearchList(term, 0, 10, "");
		ArticleDetailActivity detail = build(first.getResultlist(), index, term, first.getCount());
		HorizontalPager pager = detail.findViewById(R.id.article_detail_pager);
		// The page views exist before their article does, so a nonzero pmid on the current page
		// means the detail answer has been handled.
		waitFor(() -> shown(pager) > 0);
		return detail;
	}

	static ArticleDetailActivity build(List<SearchResultList.Result> rows, int index, String term, int count) {
		ParkFSearchResultListTArticleDetail pack = new ParkFSearchResultListTArticleDetail();
		pack.setResultArray(rows);
		pack.setCurrentIndex(index);
		pack.setSearchTerm(term);
		// The pack carries the count as a String, so a count of 23 travels as "23".
		pack.setSearchCount(String.valueOf(count));
		Intent intent = new Intent().putExtra(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL, pack);
		return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
	}

	/** The pmid of the current page once its article is shown, else 0. */
	static int shown(HorizontalPager pager) {
		// A page's tag becomes an ArticleDetail only once its article is loaded; before that it is
		// an Integer or one of the marker strings such as "-2" (see pages).
		Object tag = pager.getChildAt(pager.getCurrentScreen()).getTag();
		return tag instanceof ArticleDetail ? ((ArticleDetail) tag).getPmid() : 0;
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedArticleShowsItsDetailLinksAndShare() throws Exception {
		ArticleDetailActivity detail = open("cancer", 0);
		HorizontalPager pager = detail.findViewById(R.id.article_detail_pager);
		// 31041207 is row 0 of the "cancer" search, the index open was given.
		assertEquals(31041207, shown(pager));
		View page = pager.getChildAt(pager.getCurrentScreen());
		assertEquals("Tumour margin imaging with low-dose contrast in early breast cancer", text(page, R.id.articledetail_title));
		assertEquals("Halvorsen KT,Okafor NB,Lindqvist A,Brennan CJ", text(page, R.id.articledetail_author));
		assertEquals("Journal of Invented Oncology 2013;21(4):301-310", text(page, R.id.articledetail_othermessage));
		String whole = app().getArticleDetail(31041207).getArabstract();
		// An abstract longer than 300 characters is cut at 300 and followed by seven dots;
		// clicking "more" puts the whole text back and hides "more".
		assertEquals(whole.substring(0, 300) + ".......", text(page, R.id.articledetail_abstract));
		View more = page.findViewById(R.id.articledetail_abstract_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals(whole, text(page, R.id.articledetail_abstract));
		assertEquals(View.GONE, more.getVisibility());

		// The link group holds one inner ViewGroup whose children are the link labels; only the
		// "PDF" one is clicked, so the next started activity is that link's VIEW intent.
		ViewGroup group = (ViewGroup) ((ViewGroup) page.findViewById(R.id.article_detail_linkgroup)).getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((TextView) group.getChildAt(i)).getText().toString().equals("PDF")) {
				group.getChildAt(i).performClick();
			}
		}
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://journals.example.org/jio/21/4/301.pdf", link.getDataString());

		// the next article has a short abstract: shown whole, no "more"
		View next = pager.getChildAt(pager.getCurrentScreen() + 1);
		// The neighbouring page is filled after the current one, so its tag is awaited before its
		// text is read.
		waitFor(() -> next.getTag() instanceof ArticleDetail);
		assertEquals(app().getArticleDetail(30877514).getArabstract(), text(next, R.id.articledetail_abstract));
		assertEquals(View.GONE, next.findViewById(R.id.articledetail_abstract_more).getVisibility());

		// Share wraps an ACTION_SEND intent in a chooser; its text carries the current article's
		// title after "Title:".
		detail.findViewById(R.id.article_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Title:Tumour margin imaging"));
	}

	@Test
	public void withoutItsRowsTheScreenClosesAndAPageThatFailedToLoadSharesNothing() throws Exception {
		// An intent with no pack makes the screen finish during setup.
		assertTrue(Robolectric.buildActivity(ArticleDetailActivity.class, new Intent()).setup().get().isFinishing());

		SearchResultList.Result gone = new SearchResultList.Result();
		gone.setObjid(12345678);
		gone.setTitle("An article the service no longer has");
		// The service has no detail for 12345678 (ParseTest shows that fetch failing with an HTTP
		// code error), so loading ends in a toast; share then starts nothing and the screen stays
		// open.
		ArticleDetailActivity detail = build(new ArrayList<SearchResultList.Result>(Arrays.asList(gone)), 0, "cancer", 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		detail.findViewById(R.id.article_share).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}

	/** Lets the service answer and the app handle the answers. */
	static void settle() throws InterruptedException {
		// Three rounds of a 50 ms sleep, each followed by one pass through waitFor, give late
		// answers time to arrive and their posted handling time to run.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(50);
			waitFor(() -> true);
		}
	}

	/**
	 * Marks a page whose tag is still an Integer, that is, one whose article is being fetched.
	 */
	static final String LOADING = "loading";

	/** Each page's pmid once its article is shown, LOADING while it is fetched, else its tag. */
	static List<Object> pages(HorizontalPager pager) {
		List<Object> pages = new ArrayList<Object>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			Object tag = pager.getChildAt(i).getTag();
			// Marker strings such as "-2" pass through unchanged, so one expected list can mix
			// pmids and markers.
			pages.add(tag instanceof ArticleDetail ? ((ArticleDetail) tag).getPmid() : tag instanceof Integer ? LOADING : tag);
		}
		return pages;
	}

	@Test
	public void swipingForwardShowsEveryArticleUpToTheLastPageAndBackReturnsTheRows() throws Exception {
		ArticleDetailActivity detail = open("cancer", 0);
		HorizontalPager pager = detail.findViewById(R.id.article_detail_pager);
		// quick swipes past pages still loading, then one at a time until the pager stops
		for (int i = 0; i < 16; i++) {
			Launch.swipe(pager, true);
		}
		int screen;
		do {
			screen = pager.getCurrentScreen();
			settle();
			Launch.swipe(pager, true);
		} while (pager.getCurrentScreen() != screen);
		waitFor(() -> !pages(pager).contains(LOADING));

		// The expected layout is a "-2" page, then one page for each of the 23 "cancer" rows in
		// order, then a trailing "-2" page: 25 pages in all.
		List<Object> expected = new ArrayList<Object>(Arrays.asList("-2"));
		for (SearchResultList.Result row : app().getSearchList("cancer", 0, 30, "").getResultlist()) {
			expected.add(row.getObjid());
		}
		expected.add("-2");
		assertEquals(expected, pages(pager));
		// Screen 23 holds row 22, the last article; the pager never moves onto the trailing "-2"
		// page.
		assertEquals(23, pager.getCurrentScreen());

		// The left button finishes the screen with code 101 and a pack holding every row it now
		// has, 23 here, with current index 0.
		detail.findViewById(R.id.article_detail_left).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(101, shadowOf(detail).getResultCode());
		ParkFSearchResultListTArticleDetail pack = (ParkFSearchResultListTArticleDetail) shadowOf(detail).getResultIntent()
				.getSerializableExtra(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL);
		assertEquals(0, pack.getCurrentIndex());
		assertEquals(23, pack.getResultArray().size());
		// 27911670 is row 22, the last "cancer" row, fetched by the screen itself.
		assertEquals(27911670, pack.getResultArray().get(22).getObjid());
	}

	@Test
	public void shortResultEndsOnItsLastPageAndReturnsOnlyItsRows() throws Exception {
		ArticleDetailActivity detail = open("malaria", 0);
		HorizontalPager pager = detail.findViewById(R.id.article_detail_pager);
		for (int i = 0; i < 3; i++) {
			Launch.swipe(pager, true);
			settle();
		}
		// "malaria" has three results, so the pages are "-2", three articles and "-2"; the third
		// swipe finds no further article and stays on screen 3.
		assertEquals(Arrays.asList("-2", 31276354, 30677820, 28146695, "-2"), pages(pager));
		assertEquals(3, pager.getCurrentScreen());
		detail.findViewById(R.id.article_detail_left).performClick();
		ParkFSearchResultListTArticleDetail pack = (ParkFSearchResultListTArticleDetail) shadowOf(detail).getResultIntent()
				.getSerializableExtra(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL);
		// Only the three rows come back; the marker pages are not part of the pack.
		assertEquals(3, pack.getResultArray().size());
	}

	@Test
	public void swipingBackShowsTheEarlierArticlesDownToTheFirstPage() throws Exception {
		// Opened on row 4, each backward swipe shows row 3, 2, 1 and then 0; each one is awaited
		// because earlier pages are filled after the swipe.
		ArticleDetailActivity detail = open("cancer", 4);
		HorizontalPager pager = detail.findViewById(R.id.article_detail_pager);
		assertEquals(31388902, shown(pager));
		int[] earlier = { 29954018, 32210456, 30877514, 31041207 };
		for (int pmid : earlier) {
			Launch.swipe(pager, false);
			waitFor(() -> shown(pager) == pmid);
		}
		// One more swipe back does not move, because page 0 holds the "-2" marker.
		Launch.swipe(pager, false);
		assertEquals(31041207, shown(pager));
		assertEquals("-2", pager.getChildAt(0).getTag());
	}

	@Test
	public void openedOnTheLastRowHeldItFetchesTheNextRowsAndPlacesTheEarlierOnes() throws Exception {
		// Forty rows give the expected order. Opening on index 9, the last of the ten rows held,
		// makes forward swipes need rows fetched by the screen and backward swipes from row 21
		// down to 0 pass every page put in front.
		List<SearchResultList.Result> all = app().getSearchList("Humans[mesh]", 0, 40, "").getResultlist();
		ArticleDetailActivity detail = open("Humans[mesh]", 9);
		HorizontalPager pager = detail.findViewById(R.id.article_detail_pager);
		assertEquals(all.get(9).getObjid(), shown(pager));
		for (int row = 10; row <= 21; row++) {
			int pmid = all.get(row).getObjid();
			Launch.swipe(pager, true);
			waitFor(() -> shown(pager) == pmid);
		}
		for (int row = 20; row >= 0; row--) {
			int pmid = all.get(row).getObjid();
			Launch.swipe(pager, false);
			waitFor(() -> shown(pager) == pmid);
		}
		Launch.swipe(pager, false);
		assertEquals(all.get(0).getObjid(), shown(pager));
		assertEquals("-2", pager.getChildAt(0).getTag());
	}

	@Test
	public void optionsMenuOpensSettingsAboutAndShare() throws Exception {
		ArticleDetailActivity detail = open("malaria", 0);
		// Menu item ids 1, 2 and 3 open settings, about and a share chooser.
		shadowOf(detail).clickMenuItem(1);
		assertEquals(SettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		shadowOf(detail).clickMenuItem(2);
		assertEquals(AboutActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		shadowOf(detail).clickMenuItem(3);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
	}

	// ---- ArticleDetailController.LoadArticlesDetail ----

	private final List<Messager> sent = new ArrayList<Messager>();
	/**
	 * The callback stores each message's Messager and returns true from add, so the handler treats
	 * every message as handled.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add((Messager) msg.obj));

	/**
	 * Rows carrying only an objid, which is all the controller reads in these tests.
	 */
	static List<SearchResultList.Result> rows(int... objids) {
		List<SearchResultList.Result> rows = new ArrayList<SearchResultList.Result>();
		for (int objid : objids) {
			SearchResultList.Result row = new SearchResultList.Result();
			row.setObjid(objid);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * A pager whose pages carry the given tags: Integers stand for loaded articles and Strings for
	 * markers.
	 */
	static HorizontalPager pager(Object... tags) {
		HorizontalPager pager = new HorizontalPager(app());
		for (Object tag : tags) {
			View page = new View(app());
			page.setTag(tag);
			pager.addView(page);
		}
		return pager;
	}

	/**
	 * String.valueOf lets Integer and String tags be compared in one list of strings.
	 */
	static List<String> tags(HorizontalPager pager) {
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			tags.add(String.valueOf(pager.getChildAt(i).getTag()));
		}
		return tags;
	}

	/**
	 * Clears sent, makes the call, then passes through waitFor once so the posted messages reach
	 * the handler before the result is returned.
	 */
	private int load(List<SearchResultList.Result> list, List<Integer> loaded, int orientation, int counter, HorizontalPager pager) {
		sent.clear();
		int result = ArticleDetailController.LoadArticlesDetail(list, loaded, handler, orientation, counter, pager, app());
		waitFor(() -> true);
		return result;
	}

	@Test
	public void forwardLoadingAsksForTheNextArticleOnceAFirstPageIsThere() {
		List<SearchResultList.Result> list = rows(11, 12, 13);
		List<Integer> loaded = new ArrayList<Integer>(Arrays.asList(11));
		HorizontalPager pager = pager(11, "-100");

		// With only 11 held, orientation 3 puts a "-2" page in front and moves the current screen
		// to 1, so 11 stays shown. It asks once, with action 3, for 12, the next row not yet
		// loaded, and records 12 as loaded. Across these tests the return value is the counter
		// plus the number of messages sent (2 + 1 = 3), except at the end marker, where it is 0.
		assertEquals(3, load(list, loaded, 3, 2, pager));
		assertEquals(Arrays.asList("-2", "11", "-100"), tags(pager));
		assertEquals(1, pager.getCurrentScreen());
		assertEquals(1, sent.size());
		assertEquals(3, sent.get(0).action);
		assertEquals(12, sent.get(0).pmid);
		assertEquals(Arrays.asList(11, 12), loaded);

		// again: no second first page, the one after follows; orientations other than 1 and 3 ask nothing
		assertEquals(1, load(list, loaded, 1, 0, pager));
		assertEquals(13, sent.get(0).pmid);
		assertEquals(3, pager.getChildCount());
		// 13 is made unloaded again so that the orientation 4 call can show it is not asked for;
		// that call returns its counter, 5, unchanged.
		loaded.remove(Integer.valueOf(13));
		assertEquals(5, load(list, loaded, 4, 5, pager));
		assertTrue(sent.isEmpty());
		assertEquals(Arrays.asList(11, 12), loaded);

		// past the last article nothing is asked
		loaded.add(13);
		assertEquals(7, load(list, loaded, 3, 7, pager));
		assertTrue(sent.isEmpty());
	}

	@Test
	public void endMarkerAppendsTheLastPageOnce() {
		List<SearchResultList.Result> list = rows(11, -2);
		List<Integer> loaded = new ArrayList<Integer>(Arrays.asList(11));
		HorizontalPager pager = pager("-2", 11);

		// A row with objid -2 ends the list: a "-2" page is appended after 11, nothing is asked
		// and 0 is returned; a second call adds no second end page, and -2 is never recorded as
		// loaded.
		assertEquals(0, load(list, loaded, 3, 4, pager));
		assertEquals(Arrays.asList("-2", "11", "-2"), tags(pager));
		assertTrue(sent.isEmpty());
		assertEquals(0, load(list, loaded, 3, 4, pager));
		assertEquals(3, pager.getChildCount());
		assertFalse(loaded.contains(-2));
	}

	@Test
	public void backwardLoadingPutsTheEarlierArticlesInFrontAndKeepsTheCurrentPage() {
		List<SearchResultList.Result> list = rows(11, 12, 13, 14);
		List<Integer> loaded = new ArrayList<Integer>(Arrays.asList(13));
		HorizontalPager pager = pager(13, "-100");

		// Orientation 1 with 13 held puts "-2", 11 and 12 in front of 13 and moves the current
		// screen to 3, so 13 stays shown. It sends action 4 for 11 and action 3 for 14, and
		// afterwards all four objids count as loaded.
		assertEquals(2, load(list, loaded, 1, 0, pager));
		assertEquals(Arrays.asList("-2", "11", "12", "13", "-100"), tags(pager));
		assertEquals(3, pager.getCurrentScreen());
		assertEquals(2, sent.size());
		assertEquals(4, sent.get(0).action);
		assertEquals(11, sent.get(0).pmid);
		assertEquals(3, sent.get(1).action);
		assertEquals(14, sent.get(1).pmid);
		assertTrue(loaded.containsAll(Arrays.asList(11, 12, 13, 14)));
	}
}
