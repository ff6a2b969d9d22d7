/*
 * Builds and updates the views shown as pages of a horizontal article pager. Static helpers
 * inflate a loading page from a given layout, and first and last pages from one shared message
 * layout tagged FirstPageAndLastPageTag. ChangeContent later fills an inflated page from an
 * ArticleDetail: it scales text by the app's font offset, shortens long abstracts behind a "more"
 * view, and calls addLinks to build groups of tappable links. The filled view is then tagged with
 * its ArticleDetail. The instance fields are only reached through the constructor and accessors;
 * no static helper reads them.
 */
package net.talraro.listtestpro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.bean.ArticleDetail;
import net.talraro.listtestpro.common.StringUtils;
import net.talraro.listtestpro.common.UIHelper;

/**
 * 水平翻页控件-子项页
 * 
 */
public class HorizontalPagerItem {
	/**
	 * View tag strings that mark special pages; getFirstPage and getLastPage both set
	 * FirstPageAndLastPageTag.
	 */
	public static final String EmptyPageTag = "-100";
	public static final String FirstPageAndLastPageTag = "-2";
	
	// 显示文本的外部最大长度
	private final static int TEXT_MAX_LONG = 400;
	// 当文本长于TEXT_MAX_LONG时，显示这么多文本
	private final static int TEXT_CUT_LONG = 300;
	// 一次显示多少个链接
	private final static int LINK_PER_LINE = 4;

	/**
	 * A String held by this item, separate from any View tag set by the static helpers.
	 */
	private String tag;
	private Context context;
	private ArticleDetail articleDetail;
	private int resource;

	public HorizontalPagerItem() {
	}

	public HorizontalPagerItem(Context context, ArticleDetail articledetail,
			int resource) {
		this.context = context;
		this.articleDetail = articledetail;
		this.resource = resource;
	}
 
	/**
	 * 得到加载中的页面
	 * 
	 * @param context
	 * @return
	 */
	public static View getLoadingPage(Context context, int resource) {
		LayoutInflater reader = LayoutInflater.from(context);
		// With a null parent, the layout's root params are ignored until the pager attaches the
		// view.
		View view = reader.inflate(resource, null);
		return view;
	}

	/**
	 * 获取主页框架
	 * 
	 * @param context
	 * @return
	 */
	public static View getFirstPage(Context context) {
		LayoutInflater reader = LayoutInflater.from(context);
		View view = reader.inflate(R.layout.article_detail_page_message, null);
		try {
			ImageView tvImage = (ImageView) view
					.findViewById(R.id.articledetail_page_img);
			// If the layout lacks this id, the NullPointerException lands in the catch below and
			// an untagged view is still returned.
			tvImage.setBackgroundResource(R.drawable.article_detail_firstpage);

			view.setTag(FirstPageAndLastPageTag);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return view;

	}

	/**
	 * 获取末页框架
	 * 
	 * @param context
	 * @return
	 */
	public static View getLastPage(Context context) {
		LayoutInflater reader = LayoutInflater.from(context);
		View view = reader.inflate(R.layout.article_detail_page_message, null);
		ImageView tvImage = (ImageView) view
				.findViewById(R.id.articledetail_page_img);
		tvImage.setBackgroundResource(R.drawable.article_detail_lastpage);

		// Replaces the params the layout gave the image, so it keeps its own size, sits at the
		// left edge and is centred vertically; these rules act only when its parent is a
		// RelativeLayout.
		RelativeLayout.LayoutParams layoutParamsShadow = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParamsShadow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsShadow.addRule(RelativeLayout.CENTER_VERTICAL);
		tvImage.setLayoutParams(layoutParamsShadow);

		view.setTag(FirstPageAndLastPageTag);
		return view;

	}

	/**
	 * 改变底部的提示语
	 * 
	 * @param view
	 * @param foot_text
	 */
	public static void ChangeFootText(View view, String foot_text) {
		// The view must come from a layout holding this id, or findViewById yields null and
		// setText throws; the two hide helpers below need their ids in the same way.
		TextView articledetail_progress_bar_text = (TextView) view
				.findViewById(R.id.articledetail_foot_more);
		articledetail_progress_bar_text.setText(foot_text);

	}

	/**
	 * 隐藏loading的进度条
	 * 
	 * @param view
	 */
	public static void HideProgresser(View view) {
		ProgressBar foot_loading = (ProgressBar) view
				.findViewById(R.id.articledetail_foot_progress);
		foot_loading.setVisibility(View.GONE);
	}

	/**
	 * 隐藏起中间的进度条和字
	 * 
	 * @param view
	 */
	public static void HideProgressBar(View view) {
		LinearLayout layoutProgressParent = (LinearLayout) view
				.findViewById(R.id.articledetail_progressbar);
		layoutProgressParent.setVisibility(View.GONE);
	}

	/**
	 * 改变Item页的显示内容
	 * 
	 * @param context
	 * @param view
	 * @param articledetail
	 */
	public static void ChangeContent(Context context, View view,
			ArticleDetail articledetail) {
		try {
			// The centre progress block is hidden first, even when the early return below skips
			// the refill.
			HideProgressBar(view);
			TextView articledetail_pmid = (TextView) view
					.findViewById(R.id.articledetail_pmid);
			final TextView articledetail_title = (TextView) view
					.findViewById(R.id.articledetail_title);
			// 已填充过内容的页面不再重复填充
			if (!StringUtils.isEmpty(articledetail_title.getText().toString())) {
				return;
			}
			final TextView articledetail_author = (TextView) view
					.findViewById(R.id.articledetail_author);
			final TextView articledetail_othermessage = (TextView) view
					.findViewById(R.id.articledetail_othermessage);
			final TextView articledetail_abstract = (TextView) view
					.findViewById(R.id.articledetail_abstract);
			final TextView articledetail_moreabstract = (TextView) view
					.findViewById(R.id.articledetail_abstract_more);
			// getDimension already returns pixels, so the offset is added in pixels and set with
			// COMPLEX_UNIT_PX to avoid scaling twice; e.g. a 20px title with an offset of 2
			// becomes 22px.
			float mSizeDiff = ((AppContext) context.getApplicationContext())
					.getFontSizeDiff();

			float orTitleValue = context
					.getResources()
					.getDimension(R.dimen.detail_title);
			float orOtherVlaue = context
					.getResources()
					.getDimension(R.dimen.detail_author);
			articledetail_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					orTitleValue + mSizeDiff);
			articledetail_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					orOtherVlaue + mSizeDiff);
			articledetail_othermessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					orOtherVlaue + mSizeDiff);
			articledetail_abstract.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					orOtherVlaue + mSizeDiff);
			articledetail_moreabstract.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					orOtherVlaue + mSizeDiff);

			// The pmid is always written, even when every other field is hidden.
			articledetail_pmid.setText(String.valueOf(articledetail.getPmid()));
			if (articledetail.getTitle() != null
					&& articledetail.getTitle().trim().length() > 0) {
				articledetail_title.setText(articledetail.getTitle());
			} else {
				articledetail_title.setVisibility(View.GONE);
			}
			// An author that reads "null" is emptied before the blank test, so it is hidden;
			// "null" inside a name stays.
			if (articledetail.getAuthor().replaceAll("^null$", "") != null
					&& articledetail.getAuthor().replaceAll("^null$", "")
							.trim().length() > 0) {
				articledetail_author.setText(articledetail.getAuthor().replaceAll(
						"^null$", ""));
			} else {
				articledetail_author.setVisibility(View.GONE);
			}
			if (articledetail.getOthermessage() != null
					&& articledetail.getOthermessage().trim()
							.length() > 0) {
				articledetail_othermessage.setText(articledetail
						.getOthermessage());
			} else {
				articledetail_othermessage.setVisibility(View.GONE);
			}

			final String abstract1 = articledetail.getArabstract();
			// Any exception in the abstract or link steps, such as a null abstract, shows the
			// load-error dialog; the outer catch only logs missing resources.
			try {
				String abstract2 = abstract1;
				// An abstract of 450 characters gets its first 300 plus seven dots and a "more"
				// view; one of 399 is shown whole with that view hidden.
				if (abstract1.length() >= TEXT_MAX_LONG) {
					articledetail_moreabstract.setVisibility(View.VISIBLE);
					articledetail_moreabstract.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Tapping "more" swaps in the full abstract kept by the closure, then
							// hides itself, so it works once per fill.
							articledetail_abstract.setText(abstract1);
							articledetail_moreabstract
									.setVisibility(View.GONE);
						}
					});
					abstract2 = abstract1.substring(0, TEXT_CUT_LONG)
							+ ".......";
				} else {
					articledetail_moreabstract.setVisibility(View.GONE);
				}
				articledetail_abstract.setText(abstract2);

				if (articledetail != null
						&& articledetail.getLinkList().size() > 0) {
					TextView articledetail_get_fulltext = (TextView) view
							.findViewById(R.id.articledetail_get_fulltext);
					articledetail_get_fulltext.setVisibility(View.VISIBLE);

					addLinks(context, view, articledetail.getLinkList());
				} else {
					TextView articledetail_get_fulltext = (TextView) view
							.findViewById(R.id.articledetail_get_fulltext);
					articledetail_get_fulltext.setVisibility(View.GONE);
				}

			} catch (Exception e) {

				UIHelper.getErrorDialog(
						context,
						context.getResources().getString(
								R.string.detail_loadingerror),
						context.getResources().getString(
								R.string.alert_ok));

			}
			// Tagging the view with its article lets the pager's code tell a filled page from the
			// string-tagged first and last pages.
			view.setTag(articledetail);
		} catch (Resources.NotFoundException e) {
			Log.i("class HorizonPagerItem fun ChangeContent", "修改内容错误："
					+ e.getMessage());
		}

	}

	/**
	 * 清除重复项目
	 * 
	 * @param urlMaper
	 */
	private static Map<String, String> clearDuplicateLinkItems(
			Map<String, String> urlMaper) {
		// Copies each key of urlMaper with its value into a new HashMap; map keys are already
		// distinct, so every key is put once, and addLinks works on this copy instead of the
		// caller's map.
		Map<String, String> shadow = new HashMap<String, String>();
		String value = "";
		String sKey = "";
		for (Iterator<String> iterator = urlMaper.keySet().iterator(); iterator
				.hasNext();) {
			sKey = iterator.next();
			value = urlMaper.get(sKey);
			if (!shadow.containsKey(sKey)) {
				shadow.put(sKey, value);
			} else if (shadow.containsKey(sKey)) {
				if (!shadow.get(sKey).equals(value)) {
					shadow.put(sKey, value);
				}
			}
		}
		return shadow;
	}

	/**
	 * synchronized on the class lock, so two calls never build link groups at the same time;
	 * iteration follows HashMap order, so links need not keep the order they were given in.
	 */
	private static synchronized void addLinks(final Context context,
			View view, Map<String, String> urlMaper) {
		urlMaper = clearDuplicateLinkItems(urlMaper);
		LinearLayout ll = null;
		Boolean isStart = false;
		LinearLayout LinkGroup = (LinearLayout) view
				.findViewById(R.id.article_detail_linkgroup);
		// Clearing first keeps a second call for the same page from stacking a new set of groups
		// under the old one.
		LinkGroup.removeAllViews();
		int count = 0;
		try {
			for (final String s : urlMaper.keySet()) {
				// A fresh vertical group starts on every LINK_PER_LINE-th link, so groups hold up
				// to four links stacked one above another.
				if (count == 0) {
					ll = new LinearLayout(context);
					ll.setLayoutParams(new android.view.ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
					ll.setPadding(10, 10, 10, 10);
					ll.setOrientation(LinearLayout.VERTICAL);
				}
				TextView tv = new TextView(context);
				tv.setTextColor(context.getResources().getColor(
						R.color.article_detail_link_blue));
				// The link's URL rides in the TextView tag and the label is the map key, so the
				// shared click listener below reads the target from whichever view was tapped.
				tv.setTag(urlMaper.get(s));
				tv.setText(s);

				tv.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						context.getResources()
								.getDimension(R.dimen.detail_link));

				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 30, 0);
				tv.setLayoutParams(llp);

				ll.addView(tv);

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// ACTION_VIEW with the parsed URL lets the system pick an app, usually a
						// browser, to open the link.
						intent.setData(Uri.parse(v.getTag().toString()));
						context.startActivity(intent);
					}
				});

				count++;

				// Full groups are attached as soon as they reach four links; with 6 links the
				// first group is added here after the fourth.
				if (count == LINK_PER_LINE) {
					LinkGroup.addView(ll);

					isStart = true;
					count = 0;
				}

			}
			// Attaches the last partial group: 6 links leave 2, so it is added; with 8 both groups
			// were added in the loop and 8 % 4 == 0 skips a second add of the same view, which
			// would throw. With no links, 0 % 4 is 0, so ll is never added while null.
			if (urlMaper.size() % LINK_PER_LINE != 0) {
				LinkGroup.addView(ll);
			}
		} catch (Exception e) {
			// Failures while building links, such as a missing colour or dimension, show the same
			// load-error dialog as ChangeContent.
			UIHelper.getErrorDialog(
					context,
					context.getResources().getString(
							R.string.detail_loadingerror),
					context.getResources().getString(
							R.string.alert_ok));
		}
	}

	/**
	 * Plain accessors for the values given to the constructor or setters; none of them touches a
	 * view.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArticleDetail getArticleDetail() {
		return articleDetail;
	}

	public void setArticleDetail(ArticleDetail articleDetail) {
		this.articleDetail = articleDetail;
	}

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

}
