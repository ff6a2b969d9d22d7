/*
 * Checks the home screen: the search box and its button or IME actions start the result list with
 * the typed term. A left fling on the page reopens the list, carrying a result cache back only
 * while the term is unchanged. The back key asks before closing the app.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;

import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListCache;
import net.talraro.listtestpro.common.MemoryCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Launch;

public class HomeTest extends ServiceHarness {

	@Test
	public void searchOpensResultListWithTheTypedTerm() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		EditText box = home.findViewById(R.id.search_term);

		// An empty box shows a toast and starts nothing.
		home.findViewById(R.id.search_button).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		box.setText("cancer");
		home.findViewById(R.id.search_button).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchResultListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("cancer", started.getStringExtra("search_term"));

		box.setText("malaria");
		// Both IME_ACTION_SEARCH and IME_ACTION_DONE start the search with the box's text.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("malaria", shadowOf(home).getNextStartedActivity().getStringExtra("search_term"));
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("malaria", shadowOf(home).getNextStartedActivity().getStringExtra("search_term"));
	}

	@Test
	public void leftFlingReopensTheCachedListOrSearches() {
		// A cache of capacity 5 with one entry under key 0 and an empty row list, sent with the
		// term the way the list screen sends them home.
		MemoryCache<Integer, ParkFSearchResultListCache> cache = new MemoryCache<Integer, ParkFSearchResultListCache>(5);
		cache.put(0, new ParkFSearchResultListCache(0, new ArrayList<SearchResultList.Result>(), 1, 0, 0));
		Intent back = new Intent().putExtra(SearchResultListActivity.DATA_TRANS_CACHE, cache).putExtra("search_term", "cancer");
		MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		EditText box = home.findViewById(R.id.search_term);
		assertEquals("cancer", box.getText().toString());

		// The box still reads "cancer", so the fling passes the cache along; after the box is
		// changed to "diabetes" a plain search starts without a cache.
		Launch.swipe(home.findViewById(R.id.main_page), true);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals("cancer", started.getStringExtra("search_term"));
		assertNotNull(started.getSerializableExtra(SearchResultListActivity.DATA_TRANS_CACHE));

		box.setText("diabetes");
		Launch.swipe(home.findViewById(R.id.main_page), true);
		started = shadowOf(home).getNextStartedActivity();
		assertEquals("diabetes", started.getStringExtra("search_term"));
		assertNull(started.getSerializableExtra(SearchResultListActivity.DATA_TRANS_CACHE));

		box.setText("");
		// An empty box: toast and no start, as with the button.
		Launch.swipe(home.findViewById(R.id.main_page), true);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		// A fling the other way starts nothing.
		Launch.swipe(home.findViewById(R.id.main_page), false);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backAsksAndYesFinishesEveryActivity() {
		StartActivity splash = Robolectric.setupActivity(StartActivity.class);
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		// Back opens a confirm dialog; the negative button closes only the dialog.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(home.getString(R.string.app_menu_surelogout), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !ask.isShowing());
		assertTrue(!home.isFinishing());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> home.isFinishing());
		assertTrue(splash.isFinishing());
	}
}
