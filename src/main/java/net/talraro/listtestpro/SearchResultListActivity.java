/*
 * Drives a paged search-result list: each page of up to 10 rows is fetched on a background thread
 * and handed back through mSearchHandler. The handler then replaces or appends rows in
 * lvSearchData and updates the footer state. Every sort order has its own
 * ParkFSearchResultListCache pack, kept in ListCache under the sort position. sort_current_pack is
 * the pack currently shown, and SaveCurrentCachePark must snapshot it before switching sorts or
 * leaving the screen. The whole cache travels to MainActivity on a rightward fling and comes back
 * through the intent extra. Bottom buttons open quick-action popups for statistics, sort order and
 * font size; tapping a row opens the article detail screen, whose results flow back through
 * onActivityResult.
 */
package net.talraro.listtestpro;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionForFontSize;
import greendroid.widget.QuickActionList;
import greendroid.widget.QuickActionWidget;

import java.util.ArrayList;
import java.util.List;

import net.talraro.listtestpro.adapter.ListViewSearchResultAdapter;
import net.talraro.listtestpro.app.AppConfig;
import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.app.AppException;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListCache;
import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListTArticleDetail;
import net.talraro.listtestpro.common.MemoryCache;
import net.talraro.listtestpro.common.StringUtils;
import net.talraro.listtestpro.common.UIHelper;
import net.talraro.listtestpro.helpers.ListViewHelper;
import net.talraro.listtestpro.helpers.ToggleHelper;
import net.talraro.listtestpro.ui.BaseActivity;
import net.talraro.listtestpro.ui.CustomListDialog;

public class SearchResultListActivity extends BaseActivity {
    /**
     * Action code sent in msg.arg1 for a first-page load, which replaces the list instead of
     * appending.
     */
    private static final int DATA_LOAD_BEFOR = 1;
    /**
     * Action code sent in msg.arg1 for a next-page load; the handler appends these rows, skipping
     * duplicates.
     */
    private static final int DATA_LOAD_PAGE_LIMIT = 3;

    RelativeLayout BtnStatic;
    RelativeLayout BtnSort;
    RelativeLayout BtnFontSize;
    ImageView leftHeadButton;
    private AppContext appContext;
    private ImageView searchTaggleBtn;
    private Button mHeadSearchBtn;
    private EditText mHeadSearchEditView;
    private LinearLayout mHeadTitleLayout;
    private LinearLayout mHeadSearchLayout;
    private ListView mlvSearch;
    private AppConfig appconfig;
    private View lvSearch_footer;
    private TextView lvSearch_foot_more;
    private ProgressBar lvSearch_foot_progress;
    private TextView vheader_count;

    private Handler mSearchHandler;
    /**
     * Adapter bound to lvSearchData, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private ListViewSearchResultAdapter lvSearchAdapter;
    private QuickActionList QAStatistic;
    private QuickActionList QASort;
    private QuickActionForFontSize QAFontSize;

    CustomListDialog statisticdialog;
    AlertDialog diaLoading_the_statistic_items;
    private String vheader_count_string;
    //存放文章列表数据
    private ArrayList<SearchResultList.Result> lvSearchData = new ArrayList<SearchResultList.Result>();
    //滑动手势的最小距离
    final static private int SWIPE_MIN_DISTANCE = 240;
    //滑动手势的最小速度
    final static private int SWIPE_THRESHOLD_VELOCITY = 200;
    //闪回排序列表缓存
    private MemoryCache<Integer, ParkFSearchResultListCache> ListCache = new MemoryCache<Integer, ParkFSearchResultListCache>(6);
    /**
     * Pack for the sort order now on screen. Its status drives the footer: 1 means more can load,
     * 3 means full, 4 means empty, and 5 means error.
     */
    private ParkFSearchResultListCache sort_current_pack;

    /**
     * Can be replaced by null from the launching intent's extra, so the empty check in
     * loadLvSearchData is what guards the network call.
     */
    private String search_term = "";

    /**
     * Row count after the last handled load. ScrollAndLoadMore reads it to stop auto-loading once
     * three pages (30 rows) are present.
     */
    private int lvSumData = 0;

    /**
     * Sort type terms indexed by the sort popup position (0 to 5). SaveCurrentCachePark stores ""
     * instead of "all" for position 0.
     */
    final String[] sort_type_list = new String[]{"all", "title", "pub date", "first author", "last author", "journal"};

    /**
     * Tracks the loading state of the statistics items dialog.
     */
    Boolean diaLoading_the_statistic_items_tag = true;
    //数据传递标识
    public static String DATA_TRANS_ARTICLEDETAIL = "TOARTICLEDETAIL";
    /**
     * Extra key under which the whole ListCache is serialized when moving to or from MainActivity.
     */
    public static String DATA_TRANS_CACHE = "TOARCACHE";

    /**
     * Restores cached sort packs when the launching intent carries them; otherwise it starts a
     * fresh search. initData must run before initView and both before any load, because loads post
     * to mSearchHandler and write to the footer views created in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searh_result_list);
        appContext = (AppContext) getApplication();
        vheader_count = (TextView) findViewById(R.id.search_result_header_count);
        switch_headcount(View.GONE, 0);
        appconfig = appContext.getAppConfig();
        // A fling counts only if the finger moves right by more than 240 px at over 200 px/s
        // horizontally. For example, a 300 px rightward swipe at 500 px/s qualifies, but a
        // leftward or 100 px swipe does not.
        GestureDetector gestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            // Saving first makes the cache hold the current rows, load offset,
                            // status and scroll position, so MainActivity can hand them back
                            // intact.
                            Intent intent = new Intent(SearchResultListActivity.this, MainActivity.class);
                            //装车
                            SaveCurrentCachePark();
                            //打包
                            Bundle mbundle = new Bundle();
                            mbundle.putSerializable(DATA_TRANS_CACHE, ListCache);
                            intent.putExtras(mbundle);
                            intent.putExtra("search_term", search_term);
                            startActivity(intent);
                            // Consumed, so the row under the fling is not tapped as well.
                            return true;
                        }
                        // Returning false leaves the touch unconsumed, so the list still scrolls
                        // normally under the gesture detector.
                        return false;
                    }
                });
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        // Same list view that initView later stores in mlvSearch; the touch listener is attached
        // here so flings are seen before list handling.
        ListView mlvSearchxx = (ListView) findViewById(R.id.search_listview);
        mlvSearchxx.setOnTouchListener(gestureListener);
        initData();
        Log.i("initial", "e Data");
        initView();
        Log.i("initial", "e View");
        Log.i("记录","标记/SearchResultListActivity/onCreate/初始化特殊按钮");
        Intent intent = getIntent();
        // The term is read before the branch because both the fresh search and the resumed page
        // load need it.
        search_term = intent.getStringExtra("search_term");
        // With no cache extra, a new search runs; otherwise the screen returns to exactly the sort
        // and position the user left.
        if (intent.getSerializableExtra(DATA_TRANS_CACHE) == null) {
            mReloadResultList(search_term);
        } else {
            ListCache = (MemoryCache<Integer, ParkFSearchResultListCache>) intent.getSerializableExtra(DATA_TRANS_CACHE);
            // The key last read from the cache marks which sort pack was active when the cache was
            // saved.
            sort_current_pack = ListCache.get(ListCache.getLastGetKey());
            lvSearchData.clear();
            lvSearchData.addAll(sort_current_pack.getResultList());
            lvSearchAdapter.notifyDataSetChanged();
            // Restores the scroll to the first visible row recorded by SaveCurrentCachePark.
            ListViewHelper.setListCurrentPosition(mlvSearch, sort_current_pack.getCurrentPositon());
            // Shows the footer text for the restored status without the spinner; the following
            // load call turns the spinner on again.
            progressBarStatusSwitcher(sort_current_pack.getStatus(), false);
            //继续加载下一页数据
            loadLvSearchData(lvSearchData.size(), search_term, mSearchHandler, DATA_LOAD_PAGE_LIMIT, sort_current_pack.getTypeTerm());
        }
    }

    /**
     * Throws away all sort packs and starts over at position 0 with no sort term. Callers clear
     * lvSearchData first, so the addAll here adds only the fresh pack's empty list.
     */
    private void mReloadResultList(String mSearch_term) {
        initialCache();
        sort_current_pack = ListCache.get(0);
        lvSearchData.addAll(sort_current_pack.getResultList());
        // The empty sort type asks for the default order; the start index of a fresh pack is where
        // the first page begins.
        loadLvSearchData(sort_current_pack.getStartIndex(), mSearch_term, mSearchHandler, DATA_LOAD_BEFOR, "");    //加载第一页列表
    }

    /**
     * Creates the handler that receives load results. Since it is built with no explicit Looper
     * during onCreate, its callback runs on the UI thread and may touch views and lvSearchData
     * directly.
     */
    private void initData() {
        // Message contract: msg.what holds the number of rows returned, or -1 on failure; msg.arg1
        // holds the action code; msg.obj holds the SearchResultList.
        mSearchHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Log.i("CallBack", "处理文献列表信息");
                if (msg.what >= 0) {
                    SearchResultList list = (SearchResultList) msg.obj;
                    // Every answer refreshes vheader_count_string, so a list restored from the
                    // cache gets its count from its first page load.
                    vheader_count_string = String.valueOf(list.getCount());
                    switch (msg.arg1) {
                        case DATA_LOAD_BEFOR:
                        case 2:
                            lvSearchData.clear();
                            lvSearchData.addAll(list.getResultlist());
                            switch_headcount(View.VISIBLE, list.getCount());
                            break;
                        // When rows are already present, each incoming row is added only if no
                        // existing row shares its getObjid(). This prevents repeats when the same
                        // page is requested twice, for example from both scrolling and a footer
                        // tap.
                        case DATA_LOAD_PAGE_LIMIT:
                            if (lvSearchData.size() > 0) {
                                for (SearchResultList.Result res1 : list.getResultlist()) {
                                    Boolean b = false;
                                    for (SearchResultList.Result res2 : lvSearchData) {
                                        if (res1.getObjid() == res2.getObjid()) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        lvSearchData.add(res1);
                                    }
                                    switch_headcount(View.VISIBLE, list.getCount());
                                }
                            } else {
                                // Nothing to compare against when the list is empty, so the whole
                                // page is taken as is.
                                lvSearchData.addAll(list.getResultlist());
                            }
                            break;
                        default:
                            break;
                    }
                    // A page of fewer than 10 rows means the server has no more, so the pack is
                    // marked full (3). Exactly 10 rows means another page may exist (1). For
                    // example, 7 rows gives "full" and 10 rows gives "load more".
                    if (msg.what == 0 || msg.what < 10) {
                        sort_current_pack.setStatus(3);
                        lvSearchAdapter.notifyDataSetChanged();
                        lvSearch_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        sort_current_pack.setStatus(1);
                        lvSearchAdapter.notifyDataSetChanged();
                        lvSearch_foot_more.setText(R.string.load_more);
                    }
                    // Recorded after every successful load so ScrollAndLoadMore sees the current
                    // total.
                    lvSumData = lvSearchData.size();
                } else if (msg.what == -1) {
                    //有异常--显示加载出错
                    sort_current_pack.setStatus(5);
                    lvSearch_foot_more.setText(R.string.load_error);
                }
                // Runs after both success and failure, so an empty list always ends in status 4
                // with the empty text, even overriding the error text.
                if (lvSearchData.size() == 0) {
                    sort_current_pack.setStatus(4);
                    lvSearch_foot_more.setText(R.string.load_empty);
                }
                lvSearch_foot_progress.setVisibility(View.GONE);
                // Only full reloads jump back to the top; appended pages keep the user's scroll
                // position.
                if (msg.arg1 != DATA_LOAD_PAGE_LIMIT) {
                    mlvSearch.setSelection(0);
                }
                return true;
            }
        });
    }

    /**
     * Maps a pack status to the footer text and shows or hides the spinner. Status 2 and unknown
     * values leave the text unchanged.
     */
    private void progressBarStatusSwitcher(int Status, Boolean ifProgressing) {
        switch (Status) {
            case 1:
                lvSearch_foot_more.setText(R.string.load_more);
                break;
            case 3:
                lvSearch_foot_more.setText(R.string.load_full);
                break;
            case 4:
                lvSearch_foot_more.setText(R.string.load_empty);
                break;
            case 5:
                lvSearch_foot_more.setText(R.string.load_error);
                break;
        }
        // Spinner visibility is set regardless of which status matched.
        lvSearch_foot_progress.setVisibility(ifProgressing ? View.VISIBLE : View.GONE);
    }

    /**
     * When visible is VISIBLE, shows the count followed by the postfix string resource. When it is
     * GONE, hides the header count. Any other visibility hides it only when count is zero or less.
     */
    private void switch_headcount(int visible, int count) {
        if (visible == View.VISIBLE) {
            vheader_count.setVisibility(View.VISIBLE);
            vheader_count.setText(String.valueOf(count) + getResources().getString(R.string.search_result_header_count_postfix));
        } else if (visible == View.GONE || count <= 0) {
            vheader_count.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the header and list views and wires the footer, adapter and listeners. It also builds
     * the three popups and the bottom buttons that open them.
     */
    private void initView() {
        mHeadTitleLayout = (LinearLayout) findViewById(R.id.search_head_head);
        mHeadSearchLayout = (LinearLayout) findViewById(R.id.search_head_search);

        mHeadSearchBtn = (Button) mHeadSearchLayout.findViewById(R.id.search_head_search_btn);
        mHeadSearchEditView = (EditText) mHeadSearchLayout.findViewById(R.id.search_head_search_txt);
        searchTaggleBtn = (ImageView) findViewById(R.id.search_result_right_btn);

        mlvSearch = (ListView) findViewById(R.id.search_listview);
        initialSearchHeadBtn();

        // The footer is inflated before the adapter is set so addFooterView can run first. The
        // footer serves as a tappable "load more" row and the status display.
        lvSearch_footer = getLayoutInflater().inflate(R.layout.search_result_footer_progress, null);
        lvSearchAdapter = new ListViewSearchResultAdapter(this, lvSearchData, R.layout.search_result_list_item);
        mlvSearch.setVisibility(View.VISIBLE);
        mlvSearch.addFooterView(lvSearch_footer);
        mlvSearch.setAdapter(lvSearchAdapter);
        // A footer tap loads the next page unless the pack is already full. Empty (4) and error
        // states still allow a retry.
        lvSearch_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sort_current_pack.getStatus() != 3) {
                    loadLvSearchData(lvSearchData.size(), search_term, mSearchHandler, DATA_LOAD_PAGE_LIMIT, sort_current_pack.getTypeTerm());
                }
            }
        });
        lvSearch_foot_more = (TextView) lvSearch_footer.findViewById(R.id.listview_foot_more);
        lvSearch_foot_progress = (ProgressBar) lvSearch_footer.findViewById(R.id.listview_foot_progress);
        // Opens the detail screen for the tapped row, passing the whole row list, its index, the
        // term and the total so the detail screen can page through results. The footer view is
        // skipped because it has no row behind it.
        mlvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                try {
                    if (arg1 != lvSearch_footer) {
                        //封包
                        ParkFSearchResultListTArticleDetail pack = new ParkFSearchResultListTArticleDetail();
                        pack.setCurrentIndex(position);
                        pack.setSearchTerm(search_term);
                        pack.setResultArray(lvSearchData);
                        pack.setSearchCount(vheader_count_string);

                        Intent intent = new Intent();
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable(DATA_TRANS_ARTICLEDETAIL, pack);
                        intent.putExtras(mbundle);

                        intent.setClass(SearchResultListActivity.this, ArticleDetailActivity.class);
                        // The detail screen's reply arrives in onActivityResult, where result code
                        // 101 brings back a row list and index.
                        startActivityForResult(intent, 200);
                    }
                } catch (Exception e) {
                    UIHelper.ToastMessage(SearchResultListActivity.this, e.getMessage());
                }
            }
        });
        // Both scroll callbacks feed the same end-of-list check, so auto-loading fires on any
        // scroll movement, not only when scrolling stops.
        mlvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                Log.i("竖向滚动", "onScrollStateChanged ING");
                ScrollAndLoadMore(arg0);
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                Log.i("竖向滚动", "onScroll ING");
                ScrollAndLoadMore(arg0);
            }
        });
        // The popups are built here, after mlvSearch and the adapter exist, because their
        // listeners reach both.
        initialStaticList();
        initialSortList();
        initialFontSizeList();
        initToptWidgetButton();
        initGoBackButon();
    }

    /**
     * Auto-loads the next page when the footer row becomes the last visible item. Auto-loading is
     * capped by lvSumData / 10 < 3: with 25 rows, 25 / 10 = 2 and loading goes on; with 30, 30 /
     * 10 = 3 and it stops, leaving only the footer tap to load more.
     */
    private void ScrollAndLoadMore(AbsListView arg0) {
        if (lvSearchData.size() != 0) {
            if (lvSumData / 10 < 3) {
                boolean scrollEnd = false;
                try {
                    // getCount includes the footer, so the last position being visible means the
                    // footer is on screen.
                    if (arg0.getCount() - 1 == arg0.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }
                // Loading only happens in status 1, so a full, empty or error state does not keep
                // re-triggering requests while scrolling.
                if (scrollEnd && sort_current_pack.getStatus() == 1) {
                    mlvSearch.setTag(2);
                    loadLvSearchData(lvSearchData.size(), search_term, mSearchHandler, DATA_LOAD_PAGE_LIMIT, sort_current_pack.getTypeTerm());   //加载更多文章列表
                }
            }
        }
    }

    private void initGoBackButon() {
        leftHeadButton = (ImageView) findViewById(R.id.search_result_left);
        leftHeadButton.setOnClickListener(UIHelper.finish(SearchResultListActivity.this));
    }

    /**
     * Starts one page request of 10 rows from search_start and posts the outcome to handler with
     * action in arg1. The footer is set to loading first. An empty term shows a toast and never
     * starts the thread, so no message is sent back.
     */
    private void loadLvSearchData(final int search_start, final String search_term, final Handler handler, final int action, final String sort_type) {
        Log.i("查询请求", "请求起始记录号为："+search_start+"  查询关键词为："+search_term+"    查询方式为："+ action);
        switch_headcount(View.GONE, 0);
        lvSearch_foot_more.setText(R.string.load_ing);
        lvSearch_foot_progress.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(search_term)) {
            UIHelper.ToastMessage(SearchResultListActivity.this, "请输入搜索内容");
        } else {
            mlvSearch.setVisibility(View.VISIBLE);
            new Thread() {
                public void run() {
                    Message msg = new Message();//创建一个消息对象
                    try {
                        // Runs off the UI thread, so nothing here touches views; the result
                        // reaches the UI only through handler.sendMessage.
                        SearchResultList searchList = ((AppContext) getApplication()).getSearchList(search_term, search_start, 10, sort_type);
                        // The row count doubles as the status code the handler tests against 10 to
                        // decide whether more pages exist.
                        msg.what = searchList.getResultlist().size();
                        msg.obj = searchList;
                    } catch (AppException e) {  //网络请求异常!
                        Log.i("ERROR", e.toString());
                        e.printStackTrace();
                        // Both failure paths set what to -1. Only the AppException path puts the
                        // exception in obj; the handler does not read obj in the -1 case.
                        msg.what = -1;
                        msg.obj = e;
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                        msg.what = -1;
                    }
                    try {
                        // The action is set after the try blocks, so the handler learns which load
                        // kind this was even on failure.
                        msg.arg1 = action;//告知handler当前请求的哪一页表
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e("ERROR", e.getMessage().toString());
                    }
                }
            }.start();
        }
    }

    /**
     * Wires the three bottom buttons. Each one highlights itself, offsets its popup, and shows it
     * anchored to the tapped view; the popup's dismiss listener restores the button.
     */
    private void initToptWidgetButton() {
        BtnStatic = (RelativeLayout) findViewById(R.id.search_result_bottom_static);
        final RelativeLayout header = (RelativeLayout) findViewById(R.id.main_linearlayout_footer);
        BtnStatic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup's top padding is the button height plus the height of the
                // main_linearlayout_footer layout, both measured at click time once layout has
                // happened.
                int mTopPadding = BtnStatic.getHeight();
                mTopPadding = mTopPadding + header.getHeight();

                setStaticBtnCheck(true);
                QAStatistic.setTopPadding(mTopPadding);
                QAStatistic.show(v);
            }
        });
        BtnSort = (RelativeLayout) findViewById(R.id.search_result_bottom_sort);
        BtnSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int mTopPadding = BtnSort.getHeight();
                mTopPadding = mTopPadding + header.getHeight();

                setSortBtnCheck(true);
                QASort.setTopPadding(mTopPadding);
                // Highlights the active sort using the cache's last-read key before the popup is
                // shown.
                MarkCurrentSort(ListCache.getLastGetKey());
                QASort.show(v);
            }
        });
        BtnFontSize = (RelativeLayout) findViewById(R.id.search_result_bottom_fontsize);
        BtnFontSize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int mTopPadding = BtnFontSize.getHeight();
                mTopPadding = mTopPadding + header.getHeight();

                setFontSizeBtnCheck(true);
                QAFontSize.setTopPadding(mTopPadding);
                QAFontSize.show(v);
            }
        });
    }

    /**
     * Builds the statistics popup with 17 actions. The local array of statistic types is indexed
     * by popup position, so its order must match the order the actions are added.
     */
    private void initialStaticList() {

        final String[] statistic_type_list = new String[]{"word", "phrase", "mesh", "author", "journal", "year", "department", "country2", "city2", "substance", "fullmesh", "corporation", "specie", "disease", "chemical", "geneontology", "geneprotein"};

        QAStatistic = new QuickActionList(this);

        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Important_words));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Important_phrases));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Mesh));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Authors));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Journals));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Year));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Departments));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Countries));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Cities));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Substances));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Mesh_Full));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Affiliation));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Species));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Diseases));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Chemical));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Gene_Ontology));
        QAStatistic
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.statistic_Gene_Protein));
        QAStatistic.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {

            @Override
            public void onQuickActionClicked(QuickActionWidget widget, int position) {
                try {
                    QAStatistic.dismiss();
                    // At least 6 results are required. If no first page has set
                    // vheader_count_string yet, parseInt fails and the exception is caught and
                    // logged, so nothing opens.
                    if (Integer.parseInt(vheader_count_string) < 6) {
                        UIHelper.ToastMessage(SearchResultListActivity.this, "结果条数小于5无法进行聚类分析");
                    } else {
                        Intent intentStatistic = new Intent();
                        intentStatistic.putExtra("search_term", search_term);
                        // Position selects the statistic type from the local 17-entry array, not
                        // the sort-term field.
                        intentStatistic.putExtra("search_type", statistic_type_list[position]);
                        intentStatistic.putExtra("search_count", vheader_count_string);

                        intentStatistic.putExtra("search_cn_type", widget.getQuickAction(position).getTitle());
                        intentStatistic.setClass(SearchResultListActivity.this, StatisticListActivity.class);
                        // A reply with result code 100 from this screen carries a new search term
                        // that onActivityResult reloads.
                        startActivityForResult(intentStatistic, 100);
                    }
                } catch (Exception e) {
                    Log.i("error", e.getMessage());
                }
            }
        });
        QAStatistic.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setStaticBtnCheck(false);
            }
        });
    }

    /**
     * Builds the sort popup. Its six positions are the keys of ListCache and indexes into the
     * sort_type_list field, so the action order must match that array.
     */
    private void initialSortList() {

        QASort = new QuickActionList(this);
        QASort.setSelectedDrawable(R.drawable.sort_sel_bg);
        QASort
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.sort_type_all));
        QASort
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.sort_type_title));
        QASort
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.sort_type_pubdate));
        QASort
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.sort_type_firstauthor));
        QASort
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.sort_type_lastauthor));
        QASort
                .addQuickAction(new MyQuickAction(this, R.drawable.widget_bar_more, R.string.sort_type_journal));
        QASort.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {

            @Override
            public void onQuickActionClicked(QuickActionWidget widget, int position) {
                try {
                    // Choosing the sort already shown does nothing, which keeps its loaded rows
                    // and scroll position intact.
                    if(sort_current_pack.getPosition() != position){
                        SaveCurrentCachePark();
                        // A sort seen for the first time gets an empty pack whose type term is its
                        // entry in sort_type_list.
                        if (ListCache.get(position) == null) {
                            ListCache.put(position, new ParkFSearchResultListCache(0, new ArrayList<SearchResultList.Result>(), 1, position, 0));
                            ListCache.get(position).setTypeTerm(sort_type_list[position]);
                        }
                        // The list shows the cached rows for the chosen sort at once, so switching
                        // back to a loaded sort needs no network request.
                        sort_current_pack = ListCache.get(position);
                        lvSearchData.clear();
                        lvSearchData.addAll(sort_current_pack.getResultList());
                        lvSumData = lvSearchData.size();
                        // Only an empty pack triggers a first-page load; packs with rows are
                        // reused as cached, with the footer of their saved status.
                        if (lvSearchData.size() <= 0) {
                            loadLvSearchData(lvSearchData.size(), search_term, mSearchHandler, DATA_LOAD_BEFOR, sort_type_list[position]);    //加载第一页列表
                        } else {
                            progressBarStatusSwitcher(sort_current_pack.getStatus(), false);
                        }
                        lvSearchAdapter.notifyDataSetChanged();
                        // The pixel offset of the current top child is reused, so the restored
                        // position keeps the same vertical offset on screen.
                        int i = 0;
                        View vv = mlvSearch.getChildAt(0);
                        if (vv != null) {
                            i = vv.getTop();
                        }
                        mlvSearch.setSelectionFromTop(sort_current_pack.getCurrentPositon(), i);
                    }
                } catch (Exception e) {
                    Log.i("error", e.getMessage());
                }
            }
        });
        QASort.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setSortBtnCheck(false);
            }
        });
    }

    /**
     * Builds the font-size popup, which stays open while items are clicked so the seek bar can be
     * adjusted. The new size is applied to the list only when the popup closes.
     */
    private void initialFontSizeList() {
        QAFontSize = new QuickActionForFontSize(this);
        QAFontSize.setIfItemClickedDismiss(false);
        QAFontSize.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Updates the popup's preview text at index 0 while dragging; list rows are
                // untouched until dismissal.
                QAFontSize
                        .setTextFontSize(0, (float) QAFontSize.getSeekFontValue());
            }
        });
        QAFontSize.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The value is saved before reading getFontSizeDiff, so the sizes computed below
                // use the new setting.
                QAFontSize.saveCurrentValue();

                float mSizeDiff = appContext.getFontSizeDiff();
                float orTitleValue = getResources()
                        .getDimension(R.dimen.search_result_item_title);
                float orMessageVlaue = getResources()
                        .getDimension(R.dimen.search_result_item_message);
                // Final size is the base dimension in pixels plus the saved difference. For
                // example, a 40 px title with a diff of 6 becomes 46 px.
                float titlesize = orTitleValue + mSizeDiff;
                float othersize = orMessageVlaue + mSizeDiff;

                // Only the rows currently attached as children are resized here.
                for (int i = 0; i < mlvSearch.getChildCount(); i++) {
                    try {
                        View linearLayout = mlvSearch.getChildAt(i);
                        TextView tvTitle = (TextView) linearLayout
                                .findViewById(R.id.article_list_view_title);
                        TextView tvDis = (TextView) linearLayout
                                .findViewById(R.id.article_list_view_description);
                        // The footer child has no title or description views; the resulting
                        // exception is swallowed so the loop moves on to the next child.
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesize);
                        tvDis.setTextSize(TypedValue.COMPLEX_UNIT_PX, othersize);
                    } catch (Exception e) {
                    }
                }
                setFontSizeBtnCheck(false);
            }
        });
    }

    /**
     * Resets the cache to a single empty pack at key 0 with status 1 and the default (empty) sort
     * term.
     */
    private void initialCache() {
        ListCache.Clear();
        ListCache.put(0, new ParkFSearchResultListCache(0, new ArrayList<SearchResultList.Result>(), 1, 0, 0));
        ListCache.get(0).setTypeTerm("");
    }

    /**
     * Copies the visible state into the cache entry for the current sort position, creating the
     * entry if it is missing. Must run before sort_current_pack is replaced or the cache is passed
     * on, or the rows and scroll position of the current sort are lost.
     */
    private void SaveCurrentCachePark() {
        if (ListCache.get(sort_current_pack.getPosition()) == null) {
            ListCache.put(sort_current_pack.getPosition(), new ParkFSearchResultListCache(0, new ArrayList<SearchResultList.Result>(), 1, sort_current_pack.getPosition(), 0));
        }
        // A clone is stored because lvSearchData is cleared and refilled on the next sort switch;
        // storing the list itself would leave the pack pointing at whatever is shown later.
        ListCache.get(sort_current_pack.getPosition()).setResultList((ArrayList<SearchResultList.Result>) lvSearchData.clone());
        // The next page request resumes from the row count. For example, 20 cached rows make the
        // next load start at 20.
        ListCache.get(sort_current_pack.getPosition()).setStartIndex(lvSearchData.size());
        ListCache.get(sort_current_pack.getPosition()).setStatus(sort_current_pack.getStatus());
        // Records the first visible row so a later restore returns to the same place.
        ListCache.get(sort_current_pack.getPosition()).setCurrentPositon(mlvSearch.getFirstVisiblePosition());
        // "all" is stored as the empty term, matching the default order used by mReloadResultList.
        if (!sort_type_list[sort_current_pack.getPosition()].equals("all")) {
            ListCache.get(sort_current_pack.getPosition()).setTypeTerm(sort_type_list[sort_current_pack.getPosition()]);
        } else {
            ListCache.get(sort_current_pack.getPosition()).setTypeTerm("");
        }
    }

    /**
     * Switches the statistics button between its selected and normal background, icon and text
     * color.
     */
    private void setStaticBtnCheck(Boolean Checking) {
        RelativeLayout xBtnStatic = (RelativeLayout) findViewById(R.id.search_result_bottom_static);
        ImageView xBtnStatic_img = (ImageView) xBtnStatic.findViewById(R.id.search_result_bottom_static_img);
        TextView xBtnStatic_txt = (TextView) xBtnStatic.findViewById(R.id.search_result_bottom_static_txt);
        if (Checking) {
            xBtnStatic.setBackgroundResource(R.drawable.search_head_btn_sel);
            xBtnStatic_img.setImageResource(R.drawable.search_result_menu_static_icon_sel);
            xBtnStatic_txt.setTextColor(getResources().getColor(R.color.search_result_head_static_text_sel));
        } else {
            xBtnStatic.setBackgroundResource(R.drawable.search_head_btn_nor);
            xBtnStatic_img.setImageResource(R.drawable.search_result_menu_static_icon_nor);
            xBtnStatic_txt.setTextColor(getResources().getColor(R.color.search_result_head_static_text_nor));
        }
    }

    /**
     * Switches the sort button between its selected and normal background, icon and text color.
     */
    private void setSortBtnCheck(Boolean Checking) {
        RelativeLayout xBtnSort = (RelativeLayout) findViewById(R.id.search_result_bottom_sort);
        ImageView xBtnSort_img = (ImageView) xBtnSort.findViewById(R.id.search_result_bottom_sort_img);
        TextView xBtnSort_txt = (TextView) xBtnSort.findViewById(R.id.search_result_bottom_sort_txt);
        if (Checking) {
            xBtnSort.setBackgroundResource(R.drawable.search_head_btn_sel);
            xBtnSort_img.setImageResource(R.drawable.search_result_menu_sort_icon_sel);
            xBtnSort_txt.setTextColor(getResources().getColor(R.color.search_result_head_sort_text_sel));
        } else {
            xBtnSort.setBackgroundResource(R.drawable.search_head_btn_nor);
            xBtnSort_img.setImageResource(R.drawable.search_result_menu_sort_icon_nor);
            xBtnSort_txt.setTextColor(getResources().getColor(R.color.search_result_head_sort_text_nor));
        }
    }

    /**
     * Does the same selected/normal switch for the font-size button through
     * ToggleHelper.ToggleMember. It reuses the sort button's text colors.
     */
    private void setFontSizeBtnCheck(Boolean Checking) {
        RelativeLayout xBtnFontSize = (RelativeLayout) findViewById(R.id.search_result_bottom_fontsize);
        ToggleHelper.ToggleMember togglemember = new ToggleHelper.ToggleMember();
        togglemember.setLayoutView(xBtnFontSize);
        togglemember.setImageViewId(R.id.search_result_bottom_fontsize_img);
        togglemember.setTextViewId(R.id.search_result_bottom_fontsize_txt);
        togglemember.setLayout_sel(R.drawable.search_head_btn_sel);
        togglemember.setImg_sel(R.drawable.search_result_menu_fontsize_icon_sel);
        togglemember.setText_color_sel(R.color.search_result_head_sort_text_sel);
        togglemember.setLayout_nor(R.drawable.search_head_btn_nor);
        togglemember.setImg_nor(R.drawable.search_result_menu_fontsize_icon_nor);
        togglemember.setText_color_nor(R.color.search_result_head_sort_text_nor);
        try {
            // A failure to toggle is only printed, leaving the button in its previous look.
            ToggleHelper.ThreeTaggle(Checking, togglemember);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on resultCode rather than requestCode, so any started screen that returns 100 or
     * 101 triggers these paths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 brings a new search term, which starts a fresh search and drops all cached sort
        // packs.
        if (resultCode == 100) {
            lvSearchData.clear();
            lvSearchAdapter.notifyDataSetChanged();
            search_term = data.getStringExtra("search_term");
            mReloadResultList(search_term);
        }
        // Code 101 brings back the row list and index from the detail screen. The list is replaced
        // with those rows and scrolled to that index; the cached pack is not updated here.
        if (resultCode == 101) {
            ParkFSearchResultListTArticleDetail intent = (ParkFSearchResultListTArticleDetail) data.getSerializableExtra(DATA_TRANS_ARTICLEDETAIL);
            List<SearchResultList.Result> resultList = intent.getResultArray();
            int currentIndex = intent.getCurrentIndex();
            lvSearchData.clear();
            lvSearchData.addAll(resultList);
            lvSearchAdapter.notifyDataSetChanged();
            ListViewHelper.setListCurrentPosition(mlvSearch, currentIndex);
        }
    }

    /**
     * Any of the three header views opens the inline search bar. The search button clears the
     * list, reads the typed term, hides the keyboard and reruns the search from scratch.
     */
    private void initialSearchHeadBtn() {
        searchTaggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchHeadSearchVisible(true);
            }
        });
        TextView toggleBtn1 = (TextView) this.findViewById(R.id.search_result_header_text);
        TextView toggleBtn2 = (TextView) this.findViewById(R.id.search_result_header_count);
        toggleBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchHeadSearchVisible(true);
            }
        });
        toggleBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchHeadSearchVisible(true);
            }
        });
        // The list is cleared and the adapter notified before reloading, so the old rows vanish at
        // once instead of staying until the first page arrives.
        View.OnClickListener ontoggleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvSearchData.clear();
                lvSearchAdapter.notifyDataSetChanged();
                search_term = mHeadSearchEditView.getText().toString();
                UIHelper.hideInputMethod(SearchResultListActivity.this, mHeadSearchEditView);
                mReloadResultList(search_term);
            }
        };
        mHeadSearchBtn.setOnClickListener(ontoggleClick);
    }

    /**
     * Swaps the title header and the search bar. Opening prefills and selects the current term for
     * quick replacement; closing also hides the keyboard.
     */
    private void setSearchHeadSearchVisible(Boolean visible) {
        if (visible) {
            mHeadSearchEditView.setText(search_term);
            mHeadSearchEditView.selectAll();
            mHeadSearchLayout.setVisibility(View.VISIBLE);
            mHeadTitleLayout.setVisibility(View.GONE);
            searchTaggleBtn.setVisibility(View.GONE);
        } else {
            mHeadSearchLayout.setVisibility(View.GONE);
            mHeadTitleLayout.setVisibility(View.VISIBLE);
            searchTaggleBtn.setVisibility(View.VISIBLE);
            UIHelper.hideInputMethod(SearchResultListActivity.this, mHeadSearchEditView);
        }
    }

    /**
     * While the search bar is open, a press landing beyond its right or bottom edge, or at
     * negative coordinates, closes it. The touch is still passed on as usual. For example, with
     * the bar's top at 0 and height 120, a press at y = 300 closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mHeadSearchLayout.getVisibility() == View.VISIBLE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= (mHeadSearchLayout.getLeft() + mHeadSearchLayout.getWidth()) || y < 0 || y >= (mHeadSearchLayout.getTop() + mHeadSearchLayout.getHeight()))) {
                setSearchHeadSearchVisible(false);
                return super.dispatchTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                setSearchHeadSearchVisible(false);
                return super.dispatchTouchEvent(event);
            } else {
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Adds the settings, about and share items with IDs Menu.FIRST through Menu.FIRST + 2, matched
     * by onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST + 0, 1, getResources().getString(R.string.menu_setting)).setIcon(
                R.drawable.menu_setting);
        menu.add(Menu.NONE, Menu.FIRST + 1, 2, getResources().getString(R.string.menu_about)).setIcon(
                R.drawable.menu_about);
        menu.add(Menu.NONE, Menu.FIRST + 2, 3, getResources().getString(R.string.menu_share)).setIcon(
                R.drawable.menu_share);
        return true;
    }

    /**
     * Each menu ID opens its screen or the share chooser. Returning false in every case is
     * unchanged by the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 0:
                Intent intent = new Intent();
                intent.setClass(SearchResultListActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            case Menu.FIRST + 1:
                Intent intent2 = new Intent();
                intent2.setClass(SearchResultListActivity.this, AboutActivity.class);
                startActivity(intent2);
                break;
            case Menu.FIRST + 2:
                String title = "选择分享方式";
                String content = "分享给大家一个非常不错的医学文献聚类分析工具 http://www.wandoujia.com/apps/net.talraro.listtestpro";
                UIHelper.share(SearchResultListActivity.this, content, title);
                break;
        }
        return false;
    }

    /**
     * Clears the selected mark on every sort action and sets it on the action at position. If that
     * lookup throws Resources.NotFoundException, it retries with position 0.
     */
    private void MarkCurrentSort(int position) {
        try {
            for (QuickAction action : QASort.getQuckActionList()) {
                action.setSelected(false);
            }
            QASort.getQuickAction(position).setSelected(true);
        } catch (Resources.NotFoundException e) {
            MarkCurrentSort(0);
        }
    }
}
