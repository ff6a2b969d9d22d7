/*
 * Settings screen whose rows open the feedback and about screens, launch a share chooser, and
 * adjust the app-wide font size. onCreate wires each row once, along with a header back button
 * that finishes the screen. The font row opens a dialog with a seek bar that previews the size.
 * When that dialog closes, the chosen size is saved through AppContext and pushed straight into
 * the visible text of any open search result list or article detail screens found through
 * AppManager. Those screens get their base dimensions plus AppContext's font size difference, so
 * they change without being recreated.
 */
package net.talraro.listtestpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.common.AppManager;
import net.talraro.listtestpro.common.UIHelper;
import net.talraro.listtestpro.ui.HorizontalPager;

public class SettingActivity extends Activity
{
	private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        appContext = (AppContext) getApplication();

        this.initialsetting_advice();
		this.initialsetting_aboutus();
		this.initialsetting_share();
	    this.initialsetting_fontsize();
		this.initialGoBackButton();
    }
    
    private void initialGoBackButton()
	{
		ImageView leftHeadButton = (ImageView)this.findViewById(R.id.setting_header_back);
		// UIHelper.finish supplies the click listener, so the back arrow closes only this screen.
		leftHeadButton.setOnClickListener(UIHelper.finish(SettingActivity.this));
	}
    
    private void initialsetting_advice()
	{
    	TextView tvAdvice = (TextView)this.findViewById(R.id.setting_advice);
    	tvAdvice.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();  
				intent.setClass(SettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
	}
    
    
    private void initialsetting_aboutus()
	{
    	TextView tvAboutUs = (TextView)this.findViewById(R.id.setting_about);
    	tvAboutUs.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();  
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
	}
    
	private void initialsetting_share()
	{
		TextView tvShare = (TextView)this.findViewById(R.id.setting_share);
		tvShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				String title = "选择分享方式";
				String content = "分享给大家一个非常不错的医学文献聚类分析工具 http://www.wandoujia.com/apps/net.talraro.listtestpro";
				// Hands the message text and chooser title to UIHelper.share, which presents the
				// sharing options.
				UIHelper.share(SettingActivity.this, content,title);
			}
		});
	}

	private void initialsetting_fontsize()
	{
		TextView tvShare = (TextView)this.findViewById(R.id.setting_fontsize);
		tvShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
			   LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   View layoutview = inflater.inflate(R.layout.gd_quick_action_slide_fontsize, null);
			   // The inflated layout gets full-size params, no margins or padding, and a
			   // transparent background before being placed in the dialog.
			   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			   lp.setMargins(0, 0, 0, 0);
			   layoutview.setLayoutParams(lp);
			   layoutview.setPadding(0, 0, 0, 0);
			   layoutview.setBackgroundColor(getResources().getColor(R.color.quat_transparent));
			   final Dialog dia = new Dialog(SettingActivity.this);
			   // Must come before setContentView on the dialog, because Android rejects window
			   // features requested after content is set.
			   dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
			   dia.setContentView(layoutview);
			   final SeekBar mSeekBar = (SeekBar)layoutview.findViewById(R.id.gdi_fontsize_seek);
		       final TextView mExampleText = (TextView)layoutview.findViewById(R.id.gdi_fontsize_example);
		       TextView mOk = (TextView)layoutview.findViewById(R.id.gdi_fontsize_ok);
		       // The bar spans 0..50 and sizes are offset by 20, giving 20..70. A stored size of
		       // 32 starts the bar at 12.
		       mSeekBar.setMax(50);
		       mSeekBar.setProgress((int) appContext.getFontSize() - 20 );
		       mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {
						// Previews the size in raw pixels using the same +20 offset. The preview
						// only updates once the bar moves, not when the dialog first opens.
						mExampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSeekBar.getProgress() + 20  );
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
						
					}

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
						
					}
					
				});
		       mOk.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							// Dismissing triggers the dismiss listener below, which saves the
							// size.
							dia.dismiss();
						}});
				dia.show();
				
				// Set after show() but within the same click handler on the UI thread, so it is in
				// place before any tap can close the dialog. Cancelling with the back key also
				// dismisses, so the size is saved however the dialog ends.
				dia.setOnDismissListener(new DialogInterface.OnDismissListener(){
								@Override
								public void onDismiss(DialogInterface arg0) {
									// Saved first, so the new size stands even if the walk over
									// open screens below fails.
									appContext.setFontSize(mSeekBar.getProgress() + 20);
									try {
										// getPackageInfo can throw NameNotFoundException, the
										// checked exception the surrounding try catches.
										ActivityInfo acts[] = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
										// Each open activity is checked by type against both
										// branches below.
										List<Activity> aList = AppManager.getAllActivity();
										for(Activity activity : aList)
										{								
											if(activity instanceof SearchResultListActivity)			
											{
												ListView mlvSearch = (ListView)activity.findViewById(R.id.search_listview);
												// New size is the base dimension plus AppContext's
												// difference. For example, a 16px title dimension
												// with a difference of 4 becomes 20px.
												float mSizeDiff = appContext.getFontSizeDiff();
												float orTitleValue = getResources().getDimension(R.dimen.search_result_item_title);
												float orMessageVlaue = getResources().getDimension(R.dimen.search_result_item_message);
												float titlesize = orTitleValue + mSizeDiff;
												float othersize = orMessageVlaue + mSizeDiff;
												// A ListView's children are only the rows currently
												// laid out, so only visible rows are resized. A row
												// missing either TextView throws inside the try and
												// is skipped.
												for(int i =0 ; i < mlvSearch.getChildCount(); i++)
												{
													try
													{
														View linearLayout = mlvSearch.getChildAt(i);
														TextView tvTitle = (TextView)linearLayout.findViewById(R.id.article_list_view_title);
														TextView tvDis = (TextView)linearLayout.findViewById(R.id.article_list_view_description);
														tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesize);	
														tvDis.setTextSize(TypedValue.COMPLEX_UNIT_PX, othersize);
														
													} catch (Exception e) {
														
													}
												}
											}
											if(activity instanceof ArticleDetailActivity)			
											{
												float mSizeDiff = appContext.getFontSizeDiff();
												float orTitleValue = activity.getResources().getDimension(R.dimen.detail_title);
												float orOtherVlaue = activity.getResources().getDimension(R.dimen.detail_author);
												float deTitleValue = orTitleValue + mSizeDiff;
												float deOtherValue = orOtherVlaue + mSizeDiff;
												HorizontalPager mPager = (HorizontalPager) activity.findViewById(R.id.article_detail_pager);
												// Starts at index 1, leaving the pager's first child
												// untouched. Each later page is resized, and a page
												// without these views is skipped by the empty catch.
												for(int index = 1; index < mPager.getChildCount() ; index++)
												{
													View childview = mPager.getChildAt(index);
													try{
														TextView view = (TextView)childview.findViewById(R.id.articledetail_pmid);
														TextView articledetail_title = (TextView)childview.findViewById(R.id.articledetail_title);
														TextView articledetail_author = (TextView)childview.findViewById(R.id.articledetail_author);
														TextView articledetail_othermessage = (TextView)childview.findViewById(R.id.articledetail_othermessage);
														TextView articledetail_abstract = (TextView)childview.findViewById(R.id.articledetail_abstract);
														TextView articledetail_moreabstract = (TextView)childview.findViewById(R.id.articledetail_abstract_more);
														articledetail_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, deTitleValue);
														articledetail_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, deOtherValue);
														articledetail_othermessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, deOtherValue);
														articledetail_abstract.setTextSize(TypedValue.COMPLEX_UNIT_PX, deOtherValue);
														articledetail_moreabstract.setTextSize(TypedValue.COMPLEX_UNIT_PX, deOtherValue);	
													}catch(Exception e)
													{
													}
												}													
											}
										}
								} catch (PackageManager.NameNotFoundException e) {
									// If the package lookup fails, no open screen is resized,
									// though the new size is already saved.
									e.printStackTrace();
								}							
							}}); 
		       
		    }});
	}
}
