/*
 * Shows category statistics for a search term and lets the user turn a row into a new search that
 * is returned to the calling screen. onCreate reads the term, category type, count and display
 * label from the intent and binds an empty list to StatisticAdapter. It then starts a background
 * thread that fetches the items through AppContext. The thread reports back through a Handler
 * created on the main thread, whose callback fills the shared list or shows an empty or error
 * message. Tapping a row's count or title finishes with result code 100 and a new search_term
 * extra.
 */
package net.talraro.listtestpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.talraro.listtestpro.adapter.StatisticAdapter;
import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.app.AppException;
import net.talraro.listtestpro.bean.StatisticTypeItemList;
import net.talraro.listtestpro.ui.BaseActivity;

public class StatisticListActivity extends BaseActivity{
	
    private ListView lvStatistic;
    
    private String search_term;
    private String search_type;
    private String title_count;
    private String search_cn_type;
    
    private LinearLayout progressergourp;
	private ProgressBar progressbar;
    private TextView progressbar_text;

    private TextView vtitle_message_count;
    private TextView vtitle_message_type;
    
    StatisticAdapter statisticadapter;
    ImageView leftHeadButton;
    
    /**
     * Backing list shared with the adapter. The handler callback clears and refills it in place,
     * so the adapter must be notified afterwards.
     */
    private ArrayList<StatisticTypeItemList.StatisticTypeItem> lvStatisticTypeItemData = new ArrayList<StatisticTypeItemList.StatisticTypeItem>();
    Handler mStatisticTypeItemsHandler;

    
   
    View.OnClickListener onCountClick = new View.OnClickListener() {
		public void onClick(View v) {	
			
			//在当前检索词上追加该类别条件
			Intent intent2search = new Intent();  							
			// Narrows the current search with the tapped view's tag: with term "x" and tag "y" the
			// returned term is "x AND y".
			intent2search.putExtra("search_term", search_term + " AND " +  ((TextView)v).getTag().toString() );
			StatisticListActivity.this.setResult(100, intent2search);
			StatisticListActivity.this.finish();
		}
	};
	
	View.OnClickListener onTitleClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			//以该条目作为新的检索词
			Intent intent2search = new Intent();  							
			// Replaces the search outright with the tapped view's tag, returned under the same
			// result code as the count click.
			intent2search.putExtra("search_term", ((TextView)v).getTag().toString() );
			StatisticListActivity.this.setResult(100, intent2search);
			StatisticListActivity.this.finish();
		}
	};
	
	View.OnClickListener back = new View.OnClickListener() {
		public void onClick(View v) {
			StatisticListActivity.this.finish();
		}
	};
	
	/**
	 * Maps the back key on a dialog to the header back action, which finishes this screen. Other
	 * keys return false and are left unhandled.
	 */
	DialogInterface.OnKeyListener backkeylistener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			boolean FLAG = false;
			if ( arg1 == KeyEvent.KEYCODE_BACK) 
			{
				back.onClick(leftHeadButton);
				FLAG = true;
			}
			return FLAG;
		}
	};
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.statistic_list);
			
			lvStatistic = (ListView)findViewById(R.id.statistic_list);
			lvStatistic.setVisibility(View.VISIBLE);
			
			
			statisticadapter = new StatisticAdapter(this, lvStatisticTypeItemData, R.layout.statistic_list_item);
			
			statisticadapter.setOnCountClick(onCountClick);
			statisticadapter.setOnTitleClick(onTitleClick);
			
			lvStatistic.setAdapter(statisticadapter);		
	        
	        // Must run before loadStatisticTypeItems, because the handler field's current value is
	        // passed to the loader thread. Creating the Handler here binds it to the main looper.
	        initialData();
	        Intent getintent = getIntent();
	        search_term = getintent.getStringExtra("search_term");
	        search_type = getintent.getStringExtra("search_type");
	        title_count = getintent.getStringExtra("search_count");
	        search_cn_type = getintent.getStringExtra("search_cn_type");
	        
	        vtitle_message_count=(TextView)findViewById(R.id.statistic_message_count);
	        vtitle_message_type=(TextView)findViewById(R.id.statistic_message_type);
	        vtitle_message_count.setText(title_count);
	        vtitle_message_type.setText(search_cn_type);
			
			progressergourp =  (LinearLayout)findViewById(R.id.statistic_list_progressbar);
			progressbar = (ProgressBar)findViewById(R.id.statistic_list_foot_progress);
	        progressbar_text = (TextView)findViewById(R.id.statistic_list_foot_more);
	        // The progress row stays visible with a loading label until the callback hides it or
	        // replaces the label.
	        progressergourp.setVisibility(View.VISIBLE);
	        progressbar_text.setText(getResources().getString(R.string.load_ing));
			loadStatisticTypeItems(search_term, search_type, mStatisticTypeItemsHandler);
			onLeft_head_button();
		}catch(Exception e)
		{
			Log.i("错误", e.getMessage());
		}
		
	}
	private void onLeft_head_button() {
		leftHeadButton =(ImageView)findViewById(R.id.statistic_header_left);
		leftHeadButton.setOnClickListener(back);
	}
	Handler.Callback mStatisticTypeItemsHandlerCallback = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Log.i("记录", "回调/mStatisticTypeItemsHandler/将读出的Item加入QA");
			    
			    // msg.what carries the item count from the loader. A positive count fills the
			    // list, 0 shows the empty message, and -1 shows the network error text. obj is
			    // read only in the positive case.
			    if(msg.what >0)
			    {
			    	StatisticTypeItemList list = (StatisticTypeItemList)msg.obj;
				    lvStatisticTypeItemData.clear();
				    lvStatisticTypeItemData.addAll(list.getResultlist());
				    progressergourp.setVisibility(View.GONE);
			    }else if(msg.what ==0)
			    {
			    	progressergourp.setVisibility(View.VISIBLE);	
					progressbar.setVisibility(View.GONE);
			    	progressbar_text.setText(getResources().getString(R.string.statistic_empty_message));
			    }else if(msg.what ==-1)
			    {
			    	progressergourp.setVisibility(View.VISIBLE);
			    	progressbar.setVisibility(View.GONE);
			    	progressbar_text.setText(getResources().getString(R.string.http_exception_error));
			    }
				Log.i("记录", "回调/mStatisticTypeItemsHandler/显示项目列表");
				
				// Runs after every branch so the list reflects the cleared or refilled data.
				try
				{
					//显示项目列表
					statisticadapter.notifyDataSetChanged();
				} catch (Exception e) {
					Log.i("错误", e.getMessage());
				}		
				
				return true;
			}
		};
	private void initialData() {
	mStatisticTypeItemsHandler = new Handler(mStatisticTypeItemsHandlerCallback);
	}
	private void loadStatisticTypeItems(final String search_term,final String search_type , final Handler handler) {
		Log.i("功能", "loadStatisticTypeItems/获取聚类响应类别条目/请求关键词为："+search_term + "  查询类别为："+search_type);

		new Thread() {
			public void run() {

				Message msg = new Message();
				try {
					
					AppContext ac = (AppContext) getApplication();
					StatisticTypeItemList searchList = ac.getStatisticTypeItems(search_term,search_type);

					// The page size doubles as the status code. For example, 7 makes the callback
					// show the list, and 0 makes it show the empty message.
					msg.what = searchList.getPageSize();
					msg.obj = searchList;

				} catch (AppException e) {
					Log.i("ERROR",e.toString());
					// -1 marks failure for both exception kinds. The AppException's objMessage
					// travels in obj, but the callback does not read it.
					msg.what = -1;
					msg.obj = e.objMessage;
				}
				catch (Exception e) {
					Log.e("ERROR", String.valueOf(e.getMessage()));
					msg.what = -1;
				}

				try {
					// Posts to the main-thread handler, so all list and view updates happen in the
					// callback rather than on this thread.
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("ERROR", e.getMessage().toString());
				}
			}
		}.start();
		
		
	}
	
	
}
