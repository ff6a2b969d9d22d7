/*
 * Home screen with a search box that opens SearchResultListActivity for the typed term, plus links
 * to the about and settings screens. A search starts from the button, from the keyboard's done or
 * search action, or from a left swipe on the page. When this activity is launched with a
 * serialized result cache and the term it belongs to, the swipe reopens those cached results
 * instead of running a new search. It does so only while the box still holds that term or the
 * saved term is blank. Creating the screen also triggers an update check, and the back key is
 * taken over to exit the app.
 */
package net.talraro.listtestpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListCache;
import net.talraro.listtestpro.common.MemoryCache;
import net.talraro.listtestpro.common.StringUtils;
import net.talraro.listtestpro.common.UIHelper;
import net.talraro.listtestpro.common.UpdateManager;
import net.talraro.listtestpro.ui.BaseActivity;

public class MainActivity extends BaseActivity {
	/**
	 * Minimum horizontal travel, in pixels, for a fling to count as a left swipe. For example,
	 * moving from x=400 to x=250 travels 150 and qualifies.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Minimum horizontal fling speed, compared against the absolute velocityX reported by
	 * GestureDetector.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private EditText view_search_term;
	private Button view_search_button;
	private String search_term;
	/**
	 * Term that came with a cached result set. It stays null unless the launching intent carried
	 * DATA_TRANS_CACHE, and while it is null the cached-results branch of the swipe is off.
	 */
	private String back_string;
	ImageView mBtnSetting;
	/**
	 * Replaced wholesale by the deserialized cache from the intent in onCreate. The swipe reuses
	 * it only when it holds at least one entry.
	 */
	private MemoryCache<Integer,ParkFSearchResultListCache> ListCache = new MemoryCache<Integer,ParkFSearchResultListCache>(5);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		
		final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY){
				// Only right-to-left flings are handled: e1 is the down event, so a positive e1.x
				// minus e2.x means the finger moved left. Other flings return false and are not
				// consumed.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					search_term = view_search_term.getText().toString();
					// Reuses the cached results when a cache was handed in and the box still shows
					// its term, or that term is blank. Otherwise the swipe falls back to the same
					// checks as the search button.
					if((back_string != null)&&(back_string.equals(search_term)||(StringUtils.isEmpty(back_string)))&&(ListCache != null)&&(ListCache.size() != 0) )
					{
						Intent intent = new Intent(MainActivity.this, SearchResultListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(SearchResultListActivity.DATA_TRANS_CACHE, ListCache);
						intent.putExtra("search_term",back_string);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if(StringUtils.isEmpty(search_term))
					{
						UIHelper.ToastMessage(MainActivity.this, "请输入搜索内容");						
					}else{
						Intent intent = new Intent();  				
						intent.putExtra("search_term", search_term);
						intent.setClass(MainActivity.this, SearchResultListActivity.class);
						startActivity(intent);
					}
					return true;
				}
				return false;
			}
		});
		
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);												
				}
			};
		
		LinearLayout mainPage = (LinearLayout)findViewById(R.id.main_page);
		// A long-clickable layout claims the initial down event, so the later move and up events
		// still reach the touch listener and the detector can recognise the fling.
		mainPage.setLongClickable(true);
		mainPage.setOnTouchListener(gestureListener);
		
		view_search_term = (EditText)findViewById(R.id.search_term);
		view_search_button = (Button)findViewById(R.id.search_button);
		
		view_search_term.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView view  , int actionId, KeyEvent arg2) {
				//按下完成键或搜索键时触发搜索
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Routes keyboard submit through the button's handler so both paths share the
					// empty-term check. Returning true consumes every editor action, including
					// ones that trigger no search.
					onSubBtnClick.onClick(view);
				}
				return true;
			}
		});
		view_search_button.setOnClickListener(onSubBtnClick);
		LinearLayout main_header_about = (LinearLayout)findViewById(R.id.main_header_about);
		main_header_about.setOnClickListener(onAboutClick);
		ImageView message_pub_back = (ImageView)findViewById(R.id.message_pub_back);
		message_pub_back.setOnClickListener(onAboutClick);
		
		UpdateManager.getUpdateManager().checkAppUpdate(this, false);			
		if( getIntent().hasExtra(SearchResultListActivity.DATA_TRANS_CACHE))
		{
			Intent intent = getIntent();
			// Restores the cache and its term, and puts the term in the box so the swipe condition
			// matches until the user edits it.
			ListCache= (MemoryCache<Integer,ParkFSearchResultListCache>)intent.getSerializableExtra(SearchResultListActivity.DATA_TRANS_CACHE);
			back_string = intent.getStringExtra("search_term");
			view_search_term.setText(back_string);
		}
		

		mBtnSetting = (ImageView)findViewById(R.id.main_setting);
		mBtnSetting.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent intent = new Intent();  
				intent.setClass(MainActivity.this, SettingActivity.class);
				startActivity(intent);	

			}
			
		});
		
	}
	
	View.OnClickListener onAboutClick = new View.OnClickListener() {
		public void onClick(View v) {
			redirectToAbout();		
			}
		};
	
		private void redirectToAbout()
	    {
	        Intent intent = new Intent(this, AboutActivity.class);  
	        this.startActivity(intent);   
	    }
		
	View.OnClickListener onSubBtnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Re-reads the box on each click, so the term sent is whatever is typed at that
			// moment.
			search_term = view_search_term.getText().toString();			
			if(StringUtils.isEmpty(search_term))
			{
				UIHelper.ToastMessage(MainActivity.this, "请输入搜索内容");
			}else{
				Intent intent = new Intent();  				
				intent.putExtra("search_term", search_term);
				intent.setClass(MainActivity.this, SearchResultListActivity.class);
				startActivity(intent);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean FLAG = false;
		// Back exits through UIHelper.Exit instead of just finishing this screen. Menu and search
		// keys are swallowed, and every other key goes to the default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK) 
		{
			UIHelper.Exit(MainActivity.this);
			FLAG = true;
		}else if ( keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH ) {
			FLAG = true;
		}else
		{
			FLAG = super.onKeyDown(keyCode, event);
		}
		return FLAG;
	}
	
	
}
