/*
 * Shows search results one article at a time in a horizontal pager and loads each article's
 * details on background threads while the user swipes. onCreate reads the result list, the start
 * index, the search term and the hit count from the intent, adds the starting article and
 * registers a page-change listener. On each swipe the listener fills placeholder pages, asks for
 * further search pages and loads earlier articles. Worker threads post to three main-thread
 * handlers: mArticleHandler caches details and redraws pages, LoadArticleDetail forwards
 * controller requests to addArticleDetail, and mSearchHandler merges new search results. The
 * shared state is resultList, resultloaded and each pager child's tag, which holds a pmid, the
 * placeholder string "-100" or the end marker "-2". finish returns the cleaned list to the caller.
 */
package net.talraro.listtestpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.app.AppException;
import net.talraro.listtestpro.bean.ArticleDetail;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.transpacks.ParkFSearchResultListTArticleDetail;
import net.talraro.listtestpro.common.MemoryCache;
import net.talraro.listtestpro.common.StringUtils;
import net.talraro.listtestpro.common.UIHelper;
import net.talraro.listtestpro.controllers.ArticleDetailController;
import net.talraro.listtestpro.controllers.Messager;
import net.talraro.listtestpro.ui.BaseActivity;
import net.talraro.listtestpro.ui.CustomSingleLineDialog;
import net.talraro.listtestpro.ui.HorizontalPager;
import net.talraro.listtestpro.ui.HorizontalPagerItem;

/**
 * 详细文章查看
 */
public class ArticleDetailActivity extends BaseActivity {
	String abstract_short,abstract_full;
	Map<String,String> quickActionMap;
	Map<Integer,String> quickActionStringMap=new HashMap<Integer,String>();
	CustomSingleLineDialog dialog_error;
	/**
	 * Pmid of the article the activity opened on. onCreate adds it first with action 1 and
	 * collects the entries before it into initialpmidlist.
	 */
	private int initialpmid;
	/**
	 * Search results shared with the calling screen. An objid of -2 marks the end of the results,
	 * and 99999999 marks a search page that failed to load.
	 */
	private List<SearchResultList.Result> resultList;
	/**
	 * Pmids already given to pager pages, in the order they were added, with earlier rows put at
	 * its front. Its last element is used to find how far loading has reached in resultList.
	 */
	private List<Integer> resultloaded;
	boolean isLoadingList=false;//判断列表是否正在加载中
	/**
	 * Index in resultList of the starting article. finish returns it unchanged.
	 */
	private int currentIndex;
	private int isLoadingCounter=0;	//判断内容是否正在加载中
	private int loadStatus=2;
	Handler mArticleHandler;
	String search_term;
	/**
	 * Total hit count from the search screen. It caps how many placeholder pages are added.
	 */
	private int search_count;
	/**
	 * Pmids that come before the starting article, in list order. Swiping back takes them from the
	 * end, so the nearest earlier article loads first.
	 */
	private List<Integer> initialpmidlist;
	View vtest;
	/**
	 * Shared cache from AppContext, keyed by pmid. mArticleHandler writes to it and fillPager
	 * reads from it.
	 */
	private MemoryCache<Integer, ArticleDetail> cArticleDetailCache;
	ImageView leftHeadButton;
	HorizontalPager mPager;
	int[] loadingArray;	
    /**
     * activity加载
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// If any exception escapes setup, the activity closes through finish, which still returns
    	// the list.
    	try{
	        super.onCreate(savedInstanceState);
	        cArticleDetailCache=AppContext.getArticleCache();
	        Log.i("页面转向","已经转向 文章详细信息页面");
	        UIHelper.getErrorDialog(this, getResources().getString(R.string.alert_error_net), getResources().getString(R.string.alert_ok));
	        setContentView(R.layout.article_detail);
	        mPager = (HorizontalPager) findViewById(R.id.article_detail_pager);
		  	try{
		  		// If the intent extra is missing or malformed, the exception message is shown as a
		  		// toast and a fixed pmid is used instead.
		  		ParkFSearchResultListTArticleDetail intent = (ParkFSearchResultListTArticleDetail)getIntent().getSerializableExtra(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL);
		  		resultList=intent.getResultArray();
		  		currentIndex=intent.getCurrentIndex();
		  		initialpmid=resultList.get(currentIndex).getObjid();
		  		search_term=intent.getSearchTerm();
		  		search_count=Integer.parseInt(intent.getSearchCount());
	  		}catch(Exception e)
		  	{
		  		Log.e("ERROR", "找不到INTENT");
		  		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		  		initialpmid=23833803;
		  	}
		  	initialView();
		  	Log.i("功能", "addArticleDetail/获得详细信息/pmid:"+initialpmid);
		  	// Action 1 adds a page for initialpmid plus up to five "-100" placeholders. Its fetch
		  	// result then starts further preloading through mArticleHandler.
		  	addArticleDetail(initialpmid,mArticleHandler,1);
		 	initialLeft_head_button();
		 	initialpmidlist=new ArrayList<Integer>();
		 	// Collects the objids before the starting article and stops at the first entry equal
		 	// to initialpmid.
		 	for(int i=0;i<resultList.size();i++)
		 	{
		 		if(resultList.get(i).getObjid()!=initialpmid)
		 			initialpmidlist.add(resultList.get(i).getObjid());
		 		else
		 			break;
		 	}	
			mPager.setOnPageChange(new HorizontalPager.OnPageChange() {
			    @Override
			    public void onAfterPageChange(int PageLast,int PageCurrent) {
			    	int currentindexer = 0;
			    	// The loop runs downward without a break, so the lowest index that matches the
			    	// last loaded pmid wins. currentindexer is the count of entries from that
			    	// index to the end: with size 30 and a match at index 27, it is 3.
			    	for(int i=resultList.size()-1;i>=0;i--)
			    	{
			    		if(resultList.get(i).getObjid()==resultloaded.get(resultloaded.size()-1)){
			    			currentindexer=resultList.size()-i;
			    		}
			    	}
			    	if(PageCurrent>PageLast)
			    	{
			    		Log.i("划屏啦","划屏啦 AFTER");
			    		//判断页面是否已经加载
			    		if(PageCurrent>=resultloaded.size()-2)
			    		{
			    			isLoadingCounter=ArticleDetailController.LoadArticlesDetail(resultList,resultloaded,LoadArticleDetail,3,isLoadingCounter,mPager,ArticleDetailActivity.this);
			    			if(mPager.getChildAt(PageCurrent+1)!=null&&mPager.getChildAt(PageCurrent+1).getTag().toString()==HorizontalPagerItem.EmptyPageTag)
			    			{
			    				for(int i=resultloaded.size();i<=PageCurrent+6;i++)
			    				{
			    					isLoadingCounter=ArticleDetailController.LoadArticlesDetail(resultList,resultloaded,LoadArticleDetail,3,isLoadingCounter,mPager,ArticleDetailActivity.this);
			    				}
			    			}
			    		}
			    		// Fetches the next search page when five or fewer entries remain after the
			    		// last loaded one, no fetch is running, and the list does not yet end with
			    		// the -2 marker.
			    		if(currentindexer<=5&&isLoadingList==false&&resultList.get(resultList.size()-1).getObjid()!=-2)
			    		{
			    			loadLvSearchArray(resultList.size(),search_term,mSearchHandler);
			    		}
			    		if(resultloaded.size()<=search_count)
			    		{
				    		// Keeps about five pages ahead of the current screen. mcurrentindexer
				    		// is the 1-based position of the last loaded pmid, so with
				    		// search_count 40 and position 37 only three placeholders are added.
				    		// The loop also stops once the pages after the first page number
				    		// search_count, so no placeholder is left over before the last page.
				    		if(mPager.getChildCount()-mPager.getCurrentScreen()<5)
				    		{
				    			int mcurrentindexer = 0;
				    	    	for(int i=resultList.size()-1;i>=0;i--)
				    	    	{
				    	    		if(resultList.get(i).getObjid()==resultloaded.get(resultloaded.size()-1)){
				    	    			mcurrentindexer=i+1;
				    	    		}
				    	    	}
				    	    	int needpage=Math.min(search_count-mcurrentindexer, 5);
				    			for(int i=0;i<needpage&&(mPager.getChildCount()-1<search_count);i++)
				    			{
					         	    vtest = HorizontalPagerItem.getLoadingPage(ArticleDetailActivity.this, R.layout.article_detail_item);
					         	    vtest.setTag(HorizontalPagerItem.EmptyPageTag);
									mPager.addView(vtest);
				    			}
				    		}
			    		}
			    	}
			    	if(PageCurrent!=PageLast)
			    	{
			    		try
			    		{
				    		// On a backward swipe, the nearest earlier pmid is removed from
				    		// initialpmidlist and loaded with action 4, which adds no page or tag.
				    		if(PageCurrent<PageLast)
				    		{
				    			Log.i("划屏啦","划屏啦 BEFORE");
				    			int index=(initialpmidlist.size()-1);
				    			if(index!=-1)
				    			{
				    				int pmid=initialpmidlist.get(index);
				    				addArticleDetail(pmid,mArticleHandler,4);
				    				initialpmidlist.remove(index);
				    			}
				    		}
				    		// On any page change while earlier pmids remain, the last one is also
				    		// requested with action 0 and stays in the list.
				    		if(initialpmidlist.size()>0)
				    		{
				    			addArticleDetail(initialpmidlist.get(initialpmidlist.size()-1),mArticleHandler,0);
				    		}
			    		}catch(AppException e)
			    		{
			    			e.printStackTrace();
							e.makeToast(ArticleDetailActivity.this);
			    		}
			    	}
			    }

				@Override
				public void onBefrePageChange(int PageCurrent) {
					// Before a swipe, tells the pager whether the neighbouring pages carry the
					// "-2" tag, so it can treat them as the start or end bound.
					int buncefirst=mPager.getCurrentScreen()-1;
					int bunceend=mPager.getCurrentScreen()+1;
	    			if(buncefirst>=0&&mPager.getChildAt(buncefirst).getTag().toString()==HorizontalPagerItem.FirstPageAndLastPageTag)
	    			{
	    				mPager.setIfBegin(true);
	    			}else
	    				mPager.setIfBegin(false);
	    			if(bunceend<mPager.getChildCount()&&mPager.getChildAt(bunceend).getTag().toString()==HorizontalPagerItem.FirstPageAndLastPageTag)
	    			{
	    				mPager.setIfEnd(true);
	    			}else
	    				mPager.setIfEnd(false);
				}
			});
			initialShare();
    	}catch(Exception e)
    	{
    		this.finish();
    	}
    }
    private void initialShare() {
    	ImageView shareBtn=(ImageView)findViewById(R.id.article_share);
		shareBtn.setOnClickListener(shareListener);
		}
    View.OnClickListener shareListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only a page whose tag is an ArticleDetail is shared; a page still loading shares
			// nothing. Its title, other message and pmid are joined with a search link into the
			// text passed to UIHelper.share.
			Object tag=mPager.getChildAt(mPager.getCurrentScreen()).getTag();
			if(!(tag instanceof ArticleDetail))
				return;
			ArticleDetail ad=(ArticleDetail)tag;
    		String title="选择微博";
    		String s ="Title:" +ad.getTitle()+ "\r\n";
    		String s1 ="Other:" +ad.getOthermessage()+ "\r\n";
    		String s2 ="Pmid:" +ad.getPmid()+ "\r\n";
    		String s3 ="http://www.pubmed-share.example/?term="+ad.getPmid();
    		String content="我通过PubMedPro分享医学文献：\r\n"+s+s1+s2+s3;
    		UIHelper.share(ArticleDetailActivity.this, content, title);
			
		}
	};
	private void initialView() {
    	// Runs on the main thread. what -1 is set by addArticleDetail's worker when the fetch
    	// fails. Otherwise the detail is cached by pmid and every page still tagged with a pmid is
    	// redrawn.
    	mArticleHandler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==-1)
				{
					UIHelper.ToastBugMessage(ArticleDetailActivity.this, "加载文章出错，请返回从新加载");
				}else
				{
					Messager ms=(Messager)msg.obj;
					Log.i("Callback", "处理文献详细信息");
					ArticleDetail articledetail=ms.articledetail;
					cArticleDetailCache.put(articledetail.getPmid(), articledetail);
					fillPager();
					//不超过5方法限定
					if(isLoadingCounter<=5)
					{
						// Only results of action 1 start further loads, and only while
						// isLoadingCounter is at most 5. The first article therefore triggers
						// preloading, but later results do not start more chains.
						if(ms.action==1)//自动加载列表操作
							isLoadingCounter=ArticleDetailController.LoadArticlesDetail(resultList,resultloaded,LoadArticleDetail,ms.action,isLoadingCounter,mPager,ArticleDetailActivity.this);
					}
				}
				return true;
			}
		});
	}
	/**
	 * Returns true only for a String or Integer tag that parses to a positive number, which is a
	 * page holding a pmid whose content has not been swapped in. For example, Integer 123 gives
	 * true, while "-100", "-2" and non-numeric tags give false.
	 */
	boolean isEmptyLoadingPage(Object tag)
	{
		boolean b=false;
		if(tag instanceof String || tag instanceof Integer)
		{
			try{
				int mPmid=Integer.parseInt(tag.toString());
				if(mPmid>0)
				{
					b=true;
				}
				}catch(NumberFormatException e){}
		}
		return b;
	}
	/**
	 * For each page still tagged with a pmid, scans the cache snapshot for a detail with that pmid
	 * and swaps it into the page. It is synchronized on the activity together with
	 * addArticleDetail.
	 */
	private synchronized void fillPager()
	{
		int for_currentPagePmid;
		Object fTag;
		try{
		for(int ichildcount=0;ichildcount<mPager.getChildCount();ichildcount++)
    	{
    		fTag=mPager.getChildAt(ichildcount).getTag();
    		if(isEmptyLoadingPage(fTag))
    		{
    			for_currentPagePmid=Integer.parseInt(fTag.toString());
    		    for(int i:cArticleDetailCache.snapshot().keySet())
			  	{
			    	try{
			  			// Keys whose entry get no longer returns are skipped. Any exception while
			  			// swapping content is ignored, so other pages still fill.
			  			if(cArticleDetailCache.get(i)==null)
			  				continue;
						if(cArticleDetailCache.get(i).getPmid()==for_currentPagePmid)
						{
							HorizontalPagerItem.ChangeContent(this,mPager.getChildAt(ichildcount),cArticleDetailCache.get(i));
			  				break;
			  			} 				
				  	}catch(Exception e){}
			   }
    		}
    	}
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	private void initialLeft_head_button() {
		leftHeadButton=(ImageView)findViewById(R.id.article_detail_left);
		leftHeadButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		  ArticleDetailActivity.this.finish();
	    	  }
	    });
	}
	Handler LoadArticleDetail=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The Messager from ArticleDetailController carries the pmid and the action. The fetch
			// result goes to mArticleHandler.
			Messager ms=(Messager)msg.obj;
			try {
				addArticleDetail(ms.pmid,mArticleHandler,ms.action);
			} catch (AppException e) {
				UIHelper.ToastBugMessage(ArticleDetailActivity.this, ArticleDetailActivity.this.getResources().getString(R.string.detail_loadmore));
			}
			return false;
		}
	});
	Handler mSearchHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Log.i("CallBack", "处理文献列表信息");
			// msg.what is the number of results in the returned page, or -1 when the search threw.
			if(msg.what>=0)
			{
				SearchResultList list=(SearchResultList)msg.obj;
				if(resultList.size()>0)
				{
					//只加入列表中还没有的文献
					for(SearchResultList.Result res1:list.getResultlist())
					{
						boolean b=false;
						for(SearchResultList.Result res2:resultList)
						{
							if(res1.getObjid()==res2.getObjid())
							{
								b=true;
								break;
							}
						}
						if(!b)
							resultList.add(res1);
					}
				}else
					resultList.addAll(list.getResultlist());
				// Ten results are asked for per page, so a page with fewer than 10 is the last one
				// and gets the -2 end marker. The what==0 case is already covered by what<10.
				if(msg.what==0||msg.what<10)
				{
					addEndToTheList(resultList);
					loadStatus=3;
				}
				fillPager();
				// A page waiting past the end of the old rows gets the next article.
				isLoadingCounter=ArticleDetailController.LoadArticlesDetail(resultList,resultloaded,LoadArticleDetail,3,isLoadingCounter,mPager,ArticleDetailActivity.this);
			}else if(msg.what==-1)
			{
				//加载出错时加入一个错误标记项
				SearchResultList.Result errorresult=new SearchResultList.Result();
				errorresult.setObjid(99999999);
				resultList.add(errorresult);
				loadStatus=3;
			}
			// Cleared in every branch so the page-change listener can start the next fetch.
			isLoadingList=false;
			return true;
		}
	});
    /**
     * Action 1 appends a page for pmid plus placeholders, action 3 tags the first "-100"
     * placeholder with pmid, and other actions only fetch. The fetch runs on a new thread, and the
     * result is posted to handler with arg1 set to action and what -1 on failure.
     */
    private synchronized void addArticleDetail(final int pmid, final Handler handler, final int action) throws AppException {
        try {
			// While resultList holds fewer than 10 entries, a -2 end marker is appended on each
			// call.
			if(resultList.size()<10)
			{
				addEndToTheList(resultList);
			}
			if(resultloaded==null)
			{
				resultloaded=new ArrayList<Integer>();
			}
        	if(1==action)
        	{
        		vtest = HorizontalPagerItem.getLoadingPage(ArticleDetailActivity.this, R.layout.article_detail_item);
				mPager.addView(vtest);
       		    // The Integer tag is what isEmptyLoadingPage and fillPager match against cached
       		    // details.
       		    vtest.setTag(pmid);
       		    resultloaded.add(pmid);
       		    int currentindexer = 0;
   		    	for(int i=resultList.size()-1;i>=0;i--)
   		    	{
   		    		if(resultList.get(i).getObjid()==resultloaded.get(resultloaded.size()-1)){
   		    			currentindexer=i+1;
   		    		}
   		    	}
   		    	// Adds at most five placeholders, fewer near the end: with search_count 12 and
   		    	// position 10, two are added.
   		    	int needpage=Math.min(search_count-currentindexer, 5);
       		    for(int i=0;i<needpage;i++)
       		    {
       		    	vtest = HorizontalPagerItem.getLoadingPage(ArticleDetailActivity.this, R.layout.article_detail_item);
       		        vtest.setTag(HorizontalPagerItem.EmptyPageTag);
			        mPager.addView(vtest);
       		    }
       		    Log.i("增加pmid", String.valueOf(pmid));
        	}
        	else if(3==action){
        		// Claims the first placeholder page for pmid and records pmid in resultloaded only
        		// if it is not already there.
        		boolean claimed=false;
        		for(int pageindex=0;pageindex<mPager.getChildCount();pageindex++)
        		{
        			View vtest=mPager.getChildAt(pageindex);
        			if(vtest.getTag().toString().equals(HorizontalPagerItem.EmptyPageTag))
        			{
        				vtest.setTag(pmid);
        				if(!resultloaded.contains(pmid))
        					resultloaded.add(pmid);
        				claimed=true;
        				 break;
        			}
        		}
        		// A swipe can ask for more articles than there are placeholders; those get a page of
        		// their own, ahead of a "-2" last page, instead of being skipped.
        		if(!claimed)
        		{
        			vtest = HorizontalPagerItem.getLoadingPage(ArticleDetailActivity.this, R.layout.article_detail_item);
        			vtest.setTag(pmid);
        			int end=mPager.getChildCount()-1;
        			mPager.addView(vtest, mPager.getChildAt(end).getTag().toString().equals(HorizontalPagerItem.FirstPageAndLastPageTag)?end:end+1);
        		}
        		Log.i("增加pmid", String.valueOf(pmid));
        	}
        	// The worker fills ms in both the success path and the failure path before posting it.
        	final Messager ms=new Messager();
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    try {
                    	ArticleDetail articledetail = ((AppContext) getApplication()).getArticleDetail(pmid);
                        ms.articledetail = articledetail;
                        ms.pmid=pmid;
                        ms.errormessage=null;
                        ms.action=action;
                        msg.obj = ms;
                    } catch (AppException e) {
                    	Log.i("ERROR", e.toString());
						e.printStackTrace();
                        msg.what = -1;
                        ms.articledetail=null;
                        ms.action=action;
                        ms.pmid=pmid;
                        ms.errormessage=e;
                        msg.obj =ms;
                    }
                    msg.arg1=action;
                    handler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
        	Log.e("ERROR", e.getMessage().toString());
            // Any failure while setting up pages is rethrown as an AppException.
            throw AppException.run(e);
        }
    }
    /**
     * Sets isLoadingList before any check. On success, it posts the count of results (up to 10,
     * starting at search_start) as msg.what, with the list as obj.
     */
    private void loadLvSearchArray(final int search_start,final String search_term,final Handler handler) {
    	 	isLoadingList=true;
    	 	Log.i("查询请求","请求起始记录号为："+search_start+"  查询关键词为："+search_term);
			if(StringUtils.isEmpty(search_term))
			{
				 UIHelper.ToastMessage(this, "请输入搜索内容");
			}else{
		    new Thread() {
		        public void run() {
		            Message msg = new Message();
		            try {
		                SearchResultList articleList = ((AppContext) getApplication()).getSearchList(search_term,search_start,10,"");
		                msg.what = articleList.getResultlist().size();
		                msg.obj = articleList;
		            } catch (AppException e) {
		            	Log.i("ERROR", e.toString());
						e.printStackTrace();
		                msg.what = -1;
		                msg.obj = e;
		            } catch (Exception e) {
		                Log.e("ERROR", String.valueOf(e.getMessage()));
		                msg.what = -1;
					}
		            try {
		                handler.sendMessage(msg);
		            } catch (Exception e) {
		            	Log.e("ERROR", e.getMessage().toString());
					} 
		        }
		    }.start();
			}
	}
    /**
     * Appends the end marker: objid -2 with an empty title and an empty message. Because the title
     * is empty, CleanList removes it again.
     */
    private void addEndToTheList(List<SearchResultList.Result> list)
    {
    	SearchResultList.Result result=new SearchResultList.Result();
    	result.setObjid(-2);
		result.setOthermessage("");
    	result.setTitle("");
    	list.add(result);	
    }
    /**
     * Removes entries with objid 0 or an empty title, which includes the end markers, before the
     * list is returned.
     */
    private void CleanList()
    {
    	Iterator<SearchResultList.Result> it=resultList.iterator();
    	while (it.hasNext()) {
    		SearchResultList.Result result=it.next();
    		if (result.getObjid() == 0 || StringUtils.isEmpty(result.getTitle()))
    			it.remove();
    	}
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1 to 3 match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, 1,getResources().getString(R.string.menu_setting)).setIcon(R.drawable.menu_setting);
		menu.add(Menu.NONE, 2, 2,getResources().getString(R.string.menu_about)).setIcon(R.drawable.menu_about);
		menu.add(Menu.NONE, 3, 3,getResources().getString(R.string.menu_share)).setIcon(R.drawable.menu_share);
		return true;
	}
    @Override  
     public boolean onOptionsItemSelected(MenuItem item) {  
    	Intent intent = new Intent();
        switch (item.getItemId()) {  
            case 1:  
            	intent.setClass(ArticleDetailActivity.this, SettingActivity.class);
	        	startActivity(intent);
                break;  
            case 2:  
            	intent.setClass(ArticleDetailActivity.this, AboutActivity.class);
	        	startActivity(intent);
                break;   
            case 3:
            	String title="选择分享方式";
        		String content="分享给大家一个非常不错的医学文献聚类分析工具 http://www.wandoujia.com/apps/net.talraro.listtestpro";
        		UIHelper.share(this, content, title);
            	break;
               
        }  
        return false;  
    }
    /**
     * Runs for the head button, the system back action and a failed onCreate. It returns result
     * code 101 with the cleaned list, the start index and the hit count under the key
     * SearchResultListActivity expects.
     */
    public void finish() {
    	if(resultList!=null)
    		CleanList();
    	ParkFSearchResultListTArticleDetail pack=new ParkFSearchResultListTArticleDetail();
    	pack.setCurrentIndex(currentIndex);
    	pack.setResultArray(resultList);
    	pack.setSearchCount(String.valueOf(search_count));
    	Intent intent=new Intent();
    	Bundle mbundle=new Bundle();
    	mbundle.putSerializable(SearchResultListActivity.DATA_TRANS_ARTICLEDETAIL, pack);
    	intent.putExtras(mbundle);
		setResult(101, intent);
    	super.finish();
    }
}
