/*
 * Tests the counts screen, which opens from the result list's bottom statistics menu. It loads how
 * many articles match each value of one type for a search term. The test compares the rows with
 * the same data fetched through app().getStatisticTypeItems. It then taps a row, checks that the
 * screen finishes with result code 100 and a narrowed search term, and passes that result back to
 * the list screen, which searches the new term. The second test covers an empty answer, a refused
 * request and the back button.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.talraro.listtestpro.app.AppException;
import net.talraro.listtestpro.bean.StatisticTypeItemList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StatisticListTest extends ServiceHarness {

	/**
	 * Waits until either progress view is gone. After a failure the main progress bar stays
	 * visible, so only the footer's progress going away ends the wait in that case.
	 */
	static StatisticListActivity open(Intent intent) {
		StatisticListActivity counts = Robolectric.buildActivity(StatisticListActivity.class, intent).setup().get();
		waitFor(() -> counts.findViewById(R.id.statistic_list_progressbar).getVisibility() == View.GONE
				|| counts.findViewById(R.id.statistic_list_foot_progress).getVisibility() == View.GONE);
		return counts;
	}

	static StatisticListActivity open(String term, String type) {
		return open(new Intent(app(), StatisticListActivity.class).putExtra("search_term", term).putExtra("search_type", type));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void countsOfTheTypeLoadAndATapSearchesTheCountedArticles() throws AppException {
		SearchResultListActivity list = SearchResultListTest.open("cancer");
		// Menu item 3 of the bottom statistics menu starts the counts screen for result. The same
		// intent is reused to open the screen here and, later, to match receiveResult.
		SearchResultListTest.pick(list, R.id.search_result_bottom_static, 3);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		StatisticListActivity counts = open(started.intent);
		assertEquals("23", text(counts.findViewById(R.id.statistic_message_count)));
		assertEquals(counts.getString(R.string.statistic_Authors), text(counts.findViewById(R.id.statistic_message_type)));

		// Fetched straight from the service, giving the rows the screen should show in the same
		// order.
		List<StatisticTypeItemList.StatisticTypeItem> expected = app().getStatisticTypeItems("cancer", "author").getResultlist();
		ListView rows = counts.findViewById(R.id.statistic_list);
		assertEquals(expected.size(), rows.getCount());
		View first = rows.getChildAt(0);
		String value = expected.get(0).getParamValue();
		// Rows are numbered from 1, not 0.
		assertEquals("1", text(first.findViewById(R.id.statistic_item_id)));
		assertEquals(value, text(first.findViewById(R.id.statistic_item_content)));
		assertEquals(String.valueOf(expected.get(0).getTypeCount()), text(first.findViewById(R.id.statistic_item_count)));

		// Tapping the count joins the current term with the value. For a value V this gives
		// "cancer AND V[author]", while tapping the content, as at 299, gives only "V[author]".
		first.findViewById(R.id.statistic_item_count).performClick();
		assertTrue(counts.isFinishing());
		assertEquals(100, shadowOf(counts).getResultCode());
		Intent narrowed = shadowOf(counts).getResultIntent();
		assertEquals("cancer AND " + value + "[author]", narrowed.getStringExtra("search_term"));

		// the list screen searches the new term: exactly the counted articles
		shadowOf(list).receiveResult(started.intent, 100, narrowed);
		waitFor(() -> !SearchResultListTest.loading(list));
		// The new search returns exactly as many rows as the count shown for that value, and the
		// same ids as a direct query for the narrowed term.
		assertEquals(expected.get(0).getTypeCount(), SearchResultListTest.rows(list));
		assertEquals(SearchResultListTest.ids(SearchResultListTest.page("cancer AND " + value + "[author]", 0, "")),
				SearchResultListTest.ids(list));

		// The first counts screen has finished, so a new one is opened to test a tap on the
		// content.
		StatisticListActivity again = open(started.intent);
		((ListView) again.findViewById(R.id.statistic_list)).getChildAt(0).findViewById(R.id.statistic_item_content).performClick();
		assertTrue(again.isFinishing());
		assertEquals(100, shadowOf(again).getResultCode());
		assertEquals(value + "[author]", shadowOf(again).getResultIntent().getStringExtra("search_term"));
	}

	@Test
	public void emptyAnswerAndFailureShowTheirMessagesAndBackCloses() {
		// The service returns no chemical counts for this term, so the list stays empty and the
		// footer shows the empty message.
		StatisticListActivity empty = open("malaria", "chemical");
		assertEquals(0, ((ListView) empty.findViewById(R.id.statistic_list)).getCount());
		assertEquals(empty.getString(R.string.statistic_empty_message), text(empty.findViewById(R.id.statistic_list_foot_more)));

		// The service refuses the type "phrase", so the footer shows the HTTP error message and
		// the main progress bar is never hidden.
		StatisticListActivity refused = open("cancer", "phrase");
		assertEquals(refused.getString(R.string.http_exception_error), text(refused.findViewById(R.id.statistic_list_foot_more)));
		assertEquals(View.VISIBLE, refused.findViewById(R.id.statistic_list_progressbar).getVisibility());

		refused.findViewById(R.id.statistic_header_left).performClick();
		assertTrue(refused.isFinishing());
	}
}
