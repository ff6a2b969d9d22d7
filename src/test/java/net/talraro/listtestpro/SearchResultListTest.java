/*
 * Drives the search result list against the service. The footer text tells loading, more, full,
 * empty and error apart, and the list's rows are compared with pages fetched directly through
 * app(). Tests cover paging by footer tap and scroll, a cache per sort order that keeps rows and
 * position, the statistics and font popups, the header search bar, the round trip to the detail
 * screen, and the cache carried home.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.talraro.listtestpro.app.AppException;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListCache;
import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListTArticleDetail;
import net.talraro.listtestpro.common.MemoryCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import host.Launch;

public class SearchResultListTest extends ServiceHarness {

	static SearchResultListActivity open(Intent intent) {
		SearchResultListActivity list = Robolectric.buildActivity(SearchResultListActivity.class, intent).setup().get();
		// The footer shows the loading text until the first answer is handled.
		waitFor(() -> !loading(list));
		return list;
	}

	static SearchResultListActivity open(String term) {
		return open(new Intent(app(), SearchResultListActivity.class).putExtra("search_term", term));
	}

	static ListView listView(SearchResultListActivity list) {
		return list.findViewById(R.id.search_listview);
	}

	static View footerView(SearchResultListActivity list) {
		ListView view = listView(list);
		// The footer is the adapter's last position, built fresh with no view to reuse.
		return view.getAdapter().getView(view.getCount() - 1, null, view);
	}

	static String footer(SearchResultListActivity list) {
		return ((TextView) footerView(list).findViewById(R.id.listview_foot_more)).getText().toString();
	}

	static boolean loading(SearchResultListActivity list) {
		return footer(list).equals(list.getString(R.string.load_ing));
	}

	static int rows(SearchResultListActivity list) {
		// Excludes the footer.
		return listView(list).getCount() - 1;
	}

	static List<Integer> ids(List<SearchResultList.Result> rows) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SearchResultList.Result row : rows) {
			ids.add(row.getObjid());
		}
		return ids;
	}

	static List<Integer> ids(SearchResultListActivity list) {
		List<SearchResultList.Result> rows = new ArrayList<SearchResultList.Result>();
		for (int i = 0; i < rows(list); i++) {
			// Reads rows by list position, so they come in display order.
			rows.add((SearchResultList.Result) listView(list).getItemAtPosition(i));
		}
		return ids(rows);
	}

	static List<SearchResultList.Result> page(String term, int start, String sort) throws AppException {
		return app().getSearchList(term, start, 10, sort).getResultlist();
	}

	static String header(SearchResultListActivity list) {
		TextView count = list.findViewById(R.id.search_result_header_count);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the popup of a bottom button and taps its item i. */
	static void pick(SearchResultListActivity list, int button, int i) {
		list.findViewById(button).performClick();
		// The popup's item list has the id gdi_grid; the tap passes position i as both position
		// and id.
		ListView items = popup().getContentView().findViewById(R.id.gdi_grid);
		items.performItemClick(null, i, i);
	}

	static void scrollTo(SearchResultListActivity list, int position) {
		listView(list).setSelection(position);
		// One pass through waitFor after the jump lets a load started by the scroll begin.
		waitFor(() -> true);
	}

	/** Lets a late answer of the service arrive and be handled. */
	static void settle() {
		try {
			// 300 ms gives a late answer time to arrive before the main looper runs.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		waitFor(() -> true);
	}

	@Test
	public void firstPageThenFooterTapAndScrollingLoadMoreUpToThirtyRows() {
		// "in" has 34 results: the first page has 10 rows and the header shows "34" and the
		// postfix.
		SearchResultListActivity list = open("in");
		assertEquals(10, rows(list));
		assertEquals("34" + list.getString(R.string.search_result_header_count_postfix), header(list));
		assertEquals(list.getString(R.string.load_more), footer(list));

		// the same page asked twice is added once
		footerView(list).performClick();
		footerView(list).performClick();
		waitFor(() -> rows(list) == 20 && !loading(list));
		settle();
		assertEquals(20, rows(list));

		// Scrolling to row 20 loads the third page, but at 30 rows scrolling loads no more; only a
		// footer tap fetches the last four rows and turns the footer to full.
		scrollTo(list, 20);
		waitFor(() -> rows(list) == 30 && !loading(list));
		scrollTo(list, 30);
		assertEquals(list.getString(R.string.load_more), footer(list));
		settle();
		assertEquals(30, rows(list));

		footerView(list).performClick();
		waitFor(() -> !loading(list));
		assertEquals(34, rows(list));
		assertEquals(list.getString(R.string.load_full), footer(list));
	}

	@Test
	public void eachSortOrderLoadsOnceAndKeepsItsRowsAndPosition() throws AppException {
		// Index p matches popup position p, so the sorts are "", title, pub date, first author,
		// last author and journal.
		String[] sorts = { "", "title", "pub date", "first author", "last author", "journal" };
		SearchResultListActivity list = open("cancer");
		for (int p = 0; p < 6; p++) {
			if (p > 0) {
				pick(list, R.id.search_result_bottom_sort, p);
				assertTrue(loading(list));
				waitFor(() -> !loading(list));
			}
			assertEquals(ids(page("cancer", 0, sorts[p])), ids(list));
			// Each sort is left at its own position p, so the position each keeps can be checked
			// later.
			scrollTo(list, p);
		}
		// Two taps load rows 10 to 29 under the journal sort, which then holds all 23 rows.
		for (int start = 10; start <= 20; start += 10) {
			footerView(list).performClick();
			waitFor(() -> !loading(list));
		}
		assertEquals(list.getString(R.string.load_full), footer(list));
		for (int p = 0; p < 6; p++) {
			pick(list, R.id.search_result_bottom_sort, p);
			// the cached rows are there at once, with their own footer, and no request was started
			List<Integer> expected = ids(page("cancer", 0, sorts[p]));
			// Only the journal sort was paged to the end; the others hold just their first ten
			// rows.
			if (p == 5) {
				expected.addAll(ids(page("cancer", 10, sorts[p])));
				expected.addAll(ids(page("cancer", 20, sorts[p])));
			}
			assertEquals(expected, ids(list));
			assertEquals("sort " + p, list.getString(p == 5 ? R.string.load_full : R.string.load_more), footer(list));
			settle();
			// Each sort comes back at the position it was left at, even after a late answer could
			// have arrived.
			assertEquals(p, listView(list).getFirstVisiblePosition());
		}
	}

	@Test
	public void switchingBackToAShorterSortOrderLoadsOnScrollAgain() {
		SearchResultListActivity list = open("in");
		// Title order is paged by footer taps until full, 34 rows; then back to the first sort,
		// which has 10 cached rows.
		pick(list, R.id.search_result_bottom_sort, 1);
		while (!footer(list).equals(list.getString(R.string.load_full))) {
			footerView(list).performClick();
			waitFor(() -> !loading(list));
		}
		assertEquals(34, rows(list));
		pick(list, R.id.search_result_bottom_sort, 0);
		assertEquals(10, rows(list));
		scrollTo(list, 10);
		// Scrolling to the end of the shorter list loads again.
		waitFor(() -> rows(list) > 10);
	}

	@Test
	public void statisticsPopupOpensTheCountsFromSixResultsOnAndToastsBelow() {
		SearchResultListActivity few = open("women");
		// "women" has too few results for statistics: a toast appears and nothing is started.
		pick(few, R.id.search_result_bottom_static, 0);
		assertNull(shadowOf(few).getNextStartedActivity());
		assertEquals("结果条数小于5无法进行聚类分析", ShadowToast.getTextOfLatestToast());

		SearchResultListActivity list = open("cancer after");
		// "cancer after" has 6 results; item 3 closes the popup and opens the author statistics
		// with count "6".
		pick(list, R.id.search_result_bottom_static, 3);
		assertTrue(!popup().isShowing());
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(StatisticListActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("cancer after", started.intent.getStringExtra("search_term"));
		assertEquals("author", started.intent.getStringExtra("search_type"));
		assertEquals("6", started.intent.getStringExtra("search_count"));
		assertEquals(list.getString(R.string.statistic_Authors), started.intent.getStringExtra("search_cn_type"));
	}

	@Test
	public void fontSizePopupPreviewsThenSavesAndResizesTheRowsOnClose() {
		SearchResultListActivity list = open("cancer");
		float title = list.getResources().getDimension(R.dimen.search_result_item_title);
		list.findViewById(R.id.search_result_bottom_fontsize).performClick();
		View content = popup().getContentView();
		((SeekBar) content.findViewById(R.id.gdi_fontsize_seek)).setProgress(16);
		assertEquals(36f, ((TextView) content.findViewById(R.id.gdi_fontsize_example)).getTextSize(), 0.01f);
		assertEquals(title, app().getFontSize(), 0.01f);

		content.findViewById(R.id.gdi_fontsize_ok).performClick();
		assertEquals(36f, app().getFontSize(), 0.01f);
		ListView view = listView(list);
		assertTrue(view.getChildCount() > 1);
		for (int i = 0; i < view.getChildCount(); i++) {
			TextView row = view.getChildAt(i).findViewById(R.id.article_list_view_title);
			// Every visible row title becomes the base dimension plus the stored difference.
			assertEquals(title + app().getFontSizeDiff(), row.getTextSize(), 0.01f);
		}
	}

	@Test
	public void headerTitleCountAndRightButtonOpenTheSearchBarThatSearchesAnew() {
		SearchResultListActivity list = open("cancer");
		View bar = list.findViewById(R.id.search_head_search);
		EditText box = list.findViewById(R.id.search_head_search_txt);
		// The header text, the count and the right button each open the search bar with the
		// current term; a touch down at (10, 300) closes it again.
		for (int id : new int[] { R.id.search_result_header_text, R.id.search_result_header_count, R.id.search_result_right_btn }) {
			list.findViewById(id).performClick();
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(View.GONE, list.findViewById(R.id.search_head_head).getVisibility());
			assertEquals("cancer", box.getText().toString());
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
			assertEquals(View.GONE, bar.getVisibility());
		}

		list.findViewById(R.id.search_result_right_btn).performClick();
		box.setText("malaria");
		list.findViewById(R.id.search_head_search_btn).performClick();
		// A search from the bar replaces the list: "malaria" has 3 rows.
		waitFor(() -> !loading(list));
		assertEquals(3, rows(list));
		assertEquals("3" + list.getString(R.string.search_result_header_count_postfix), header(list));
	}

	@Test
	public void tappingARowOpensTheDetailAndItsResultRestoresRowsAndPosition() throws AppException {
		SearchResultListActivity list = open("cancer");
		ListView view = listView(list);
		// Tapping row 2 sends the shown rows, index 2, the term and the count "23".
		view.performItemClick(view.getChildAt(2), 2, 2);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ArticleDetailActivity.class.getName(), started.intent.getComponent().getClassName());
		ParkFSearchResultListTArticleDetail pack = (ParkFSearchResultListTArticleDetail) started.intent
				.getSerializableExtra(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL);
		assertEquals(2, pack.getCurrentIndex());
		assertEquals("cancer", pack.getSearchTerm());
		assertEquals("23", pack.getSearchCount());
		assertEquals(ids(list), ids(pack.getResultArray()));

		// the detail screen fetched the next page and ended on row 12
		List<SearchResultList.Result> back = new ArrayList<SearchResultList.Result>(page("cancer", 0, ""));
		back.addAll(page("cancer", 10, ""));
		ParkFSearchResultListTArticleDetail result = new ParkFSearchResultListTArticleDetail();
		result.setResultArray(back);
		result.setCurrentIndex(12);
		// Code 101 with 20 rows and index 12 replaces the list and scrolls to row 12.
		shadowOf(list).receiveResult(started.intent, 101,
				new Intent().putExtra(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL, result));
		waitFor(() -> true);
		assertEquals(ids(back), ids(list));
		assertEquals(12, view.getFirstVisiblePosition());
	}

	@Test
	public void rightFlingTakesTheWholeCacheHomeAndTheCacheShowsTheRowsAgain() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a phone is after a touch
		SearchResultListActivity list = open("cancer");
		List<Integer> shown = ids(list);
		scrollTo(list, 3);
		// A right fling sends home the term and the whole cache.
		Launch.swipe(listView(list), false);
		Intent home = shadowOf(list).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("cancer", home.getStringExtra("search_term"));
		assertTrue(home.getSerializableExtra(SearchResultListActivity.DATA_TRANS_CACHE) instanceof MemoryCache);
		// the list opened again from that cache shows the same rows at the same place, then the next page
		SearchResultListActivity again = open(new Intent(app(), SearchResultListActivity.class).putExtras(home));
		assertEquals(shown, ids(again).subList(0, 10));
		assertEquals(20, rows(again));
		assertEquals(3, listView(again).getFirstVisiblePosition());
		// and has the count the detail and statistics screens are given
		listView(again).performItemClick(null, 1, 1);
		ParkFSearchResultListTArticleDetail pack = (ParkFSearchResultListTArticleDetail) shadowOf(again).getNextStartedActivity()
				.getSerializableExtra(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL);
		// The count comes back from the cache as "23" for both the detail pack and the statistics
		// intent.
		assertEquals("23", pack.getSearchCount());
		pick(again, R.id.search_result_bottom_static, 0);
		assertEquals("23", shadowOf(again).getNextStartedActivity().getStringExtra("search_count"));
	}

	@Test
	public void optionsMenuOpensSettingsAboutAndShare() {
		SearchResultListActivity list = open("cancer");
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertEquals(list.getString(R.string.menu_setting), menu.getItem(0).getTitle());
		list.onOptionsItemSelected(menu.getItem(0));
		assertEquals(SettingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.onOptionsItemSelected(menu.getItem(1));
		assertEquals(AboutActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.onOptionsItemSelected(menu.getItem(2));
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("选择分享方式", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("医学文献聚类分析工具"));
	}

	@Test
	public void footerShowsMoreFullEmptyOrError() throws AppException {
		assertEquals(app().getString(R.string.load_more), footer(open("cancer")));
		// "diabetes" fits on one page, so its footer reads full; "zzz" has no rows and shows
		// empty.
		assertEquals(app().getString(R.string.load_full), footer(open("diabetes")));
		SearchResultListActivity none = open("zzz");
		assertEquals(0, rows(none));
		assertEquals(app().getString(R.string.load_empty), footer(none));

		// cached rows shown, then the next page fails: the service refuses a term too long
		ArrayList<SearchResultList.Result> cached = new ArrayList<SearchResultList.Result>(page("cancer", 0, ""));
		MemoryCache<Integer, ParkFSearchResultListCache> cache = new MemoryCache<Integer, ParkFSearchResultListCache>(6);
		cache.put(0, new ParkFSearchResultListCache(10, cached, 1, 0, 0));
		cache.get(0).setTypeTerm("");
		SearchResultListActivity failed = open(new Intent(app(), SearchResultListActivity.class)
				.putExtra(SearchResultListActivity.DATA_TRANS_CACHE, cache).putExtra("search_term", "cancer " + "a".repeat(2000)));
		assertEquals(10, rows(failed));
		assertEquals(app().getString(R.string.load_error), footer(failed));
		// scrolling to the error footer asks nothing; a tap retries once
		scrollTo(failed, 10);
		assertEquals(app().getString(R.string.load_error), footer(failed));
		footerView(failed).performClick();
		assertTrue(loading(failed));
		waitFor(() -> !loading(failed));
		scrollTo(failed, 10);
		// The single retry fails the same way, and scrolling again leaves the error footer as it
		// was.
		assertEquals(app().getString(R.string.load_error), footer(failed));
	}
}
