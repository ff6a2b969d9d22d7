/*
 * Checks the three JSON parsers on real service answers and on hand-made JSON. Missing or null
 * journal parts and authors drop out of the derived strings. Bad input and the statistics refusal
 * each surface as an AppException of a given type. expect runs a call and returns the AppException
 * it throws after checking its type.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import net.talraro.listtestpro.app.AppException;
import net.talraro.listtestpro.bean.ArticleDetail;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.StatisticTypeItemList;

import org.junit.Test;

public class ParseTest extends ServiceHarness {

	private static InputStream json(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	public void theThreeParsersReadTheServicesAnswers() throws Exception {
		SearchResultList page = app().getSearchList("cancer", 20, 10, "");
		// "cancer" has 23 results, so a page starting at 20 holds only 3 rows.
		assertEquals(23, page.getCount());
		assertEquals(20, page.getStart());
		assertEquals(3, page.getResultlist().size());

		StatisticTypeItemList years = app().getStatisticTypeItems("diabetes", "year");
		int total = 0;
		for (StatisticTypeItemList.StatisticTypeItem item : years.getResultlist()) {
			assertEquals("year", item.getParamField());
			total += item.getTypeCount();
		}
		// The year counts for "diabetes" add up to 7, and the page size equals the number of
		// items.
		assertEquals(7, total);
		assertEquals(years.getResultlist().size(), years.getPageSize());

		ArticleDetail detail = app().getArticleDetail(31612043);
		assertEquals(31612043, detail.getPmid());
		// Source line: journal name, a space, a four-digit year, ";", then parts joined by ":";
		// authors: "LastName INITIALS" entries joined by commas.
		assertTrue(detail.getOthermessage().matches("[^;]+ \\d{4};.+:.+"));
		assertTrue(detail.getAuthor().matches("[^,]+ [A-Z]+(,[^,]+ [A-Z]+)*"));
		assertTrue(detail.getLinkList().size() > 0);
	}

	@Test
	public void detailSourceLineLeavesOutMissingOrNullPartsAndTextKeepsTheWordNull() throws Exception {
		ArticleDetail detail = ArticleDetail.parse(json("{\"Pmid\":5,\"Title\":\"T\",\"Abstract\":\"A\",\"Page\":\"\","
				+ "\"JournalVolume\":{\"JournalName\":\"J\",\"Year\":\"2001\",\"Volume\":\"\",\"Issue\":\"\"},"
				+ "\"Authors\":[],\"Links\":[]}"));
		// Empty volume, issue and page are left out, leaving "J 2001"; no authors gives an empty
		// string.
		assertEquals("J 2001", detail.getOthermessage());
		assertEquals("", detail.getAuthor());

		// JSON nulls count as missing, yet the word "null" inside real text, as in this title and
		// in "Knull", is kept.
		detail = ArticleDetail.parse(json("{\"Pmid\":6,\"Title\":\"Annulling the null hypothesis\",\"Abstract\":null,\"Page\":null,"
				+ "\"JournalVolume\":{\"JournalName\":\"J\",\"Year\":\"2001\",\"Volume\":null,\"Issue\":null},"
				+ "\"Authors\":[{\"LastName\":\"Knull\",\"Initials\":\"A\"}],\"Links\":[]}"));
		assertEquals("Annulling the null hypothesis", detail.getTitle());
		assertEquals("", detail.getArabstract());
		assertEquals("J 2001", detail.getOthermessage());
		assertEquals("Knull A", detail.getAuthor());
	}

	@Test
	public void badJsonAndTheStatisticsRefusalBecomeAppExceptions() throws Exception {
		// Empty text, HTML and an object lacking the expected fields each make all three parsers
		// throw TYPE_JSON.
		List<String> bad = Arrays.asList("", "<html>", "{\"Count\":1}");
		for (String text : bad) {
			expect(AppException.TYPE_JSON, () -> SearchResultList.parse(json(text)));
			expect(AppException.TYPE_JSON, () -> ArticleDetail.parse(json(text)));
			expect(AppException.TYPE_JSON, () -> StatisticTypeItemList.parse(json(text)));
		}
		// A "phrase" statistics request is refused with TYPE_STATISTIC_LIMIT, and its message
		// names the field; a success answer with an empty msg parses to an empty list.
		AppException refused = expect(AppException.TYPE_STATISTIC_LIMIT, () -> app().getStatisticTypeItems("cancer", "phrase"));
		assertTrue(String.valueOf(refused.objMessage).contains("phrase"));
		assertEquals(0, StatisticTypeItemList.parse(json("{\"success\":\"true\",\"msg\":\"\"}")).getResultlist().size());
		// 12345678 has no detail at the service, which answers with an HTTP error code.
		expect(AppException.TYPE_HTTP_CODE, () -> app().getArticleDetail(12345678));
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Returns the caught AppException after checking its type; fails if the call throws nothing;
	 * any other exception propagates out of the test.
	 */
	private static AppException expect(byte type, Call call) throws Exception {
		try {
			call.run();
		} catch (AppException e) {
			assertEquals(type, e.getType());
			return e;
		}
		fail("no AppException");
		return null;
	}
}
