package net.talraro.listtestpro.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.List;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.ui.HorizontalPager;
import net.talraro.listtestpro.ui.HorizontalPagerItem;

public class ArticleDetailController extends BaseController {

	/**
	 * 加载文章数据
	 * 
	 * @param resultList
	 * @param resultloaded
	 * @param mLoadDetailHandler
	 * @param LoadOritation
	 * @param isLoading
	 * @param mPager
	 * @param context
	 * @return
	 */
	public static int LoadArticlesDetail(List<SearchResultList.Result> resultList,
			List<Integer> resultloaded, Handler mLoadDetailHandler,
			int LoadOritation, int isLoading, HorizontalPager mPager,
			Context context) {
		// -1 marks "not found" for both indexes; later branches test for it.
		int beforeindexer = -1;
		int afterindexer = -1;

		// Scans backwards for the last result whose objid is already loaded; afterindexer becomes
		// the index after it, which is resultList.size() when that result is the final one.
		for (int i = resultList.size() - 1; i >= 0; i--) {
			int currentpm = resultList.get(i).getObjid();
			if (resultloaded.contains(currentpm)) {
				afterindexer = i + 1;
				break;
			}
		}

		// Starting below afterindexer, finds the nearest earlier result not yet loaded. When
		// afterindexer is -1 this loop never runs and beforeindexer stays -1.
		for (int i = afterindexer - 1; i >= 0; i--) {
			int currentpm = resultList.get(i).getObjid();
			if (!resultloaded.contains(currentpm)) {
				beforeindexer = i;
				break;
			}
		}
		if (beforeindexer >= 0) {
			/**
			 * 需要插在前面的元素
			 */
			for (int i = beforeindexer; i >= 0; i--) {
				int pmid = resultList.get(i).getObjid();

				View v = HorizontalPagerItem.getLoadingPage(context,
						R.layout.article_detail_item);
				v.setTag(pmid);
				mPager.addView(v, 0);
				// Pages are inserted at index 0, so the current screen index is moved to keep the
				// same page visible.
				mPager.setCurrentScreen(beforeindexer + 1, false);
				// Earlier rows go to the front, so resultloaded's last element stays the
				// furthest-forward article.
				resultloaded.add(0, pmid);
			}
			// A first page goes in ahead of all inserted pages, shifting the visible page by one
			// more, hence beforeindexer + 2.
			mPager.addView(HorizontalPagerItem.getFirstPage(context), 0);
			mPager.setCurrentScreen(beforeindexer + 2, false);
			Messager ms = new Messager();
			ms.action = 4;
			// The most recently added id is the first in resultloaded, i.e. index 0 in resultList.
			ms.pmid = resultloaded.get(0);
			ms.callnext = true;
			Message msg = new Message();
			msg.obj = ms;
			mLoadDetailHandler.sendMessage(msg);
			isLoading++;
			Log.i("增加意向", String.valueOf(ms.pmid));

		} else if (!mPager.getChildAt(0).getTag().toString().equals(HorizontalPagerItem.FirstPageAndLastPageTag)) {
			mPager.addView(HorizontalPagerItem.getFirstPage(context), 0);
			// beforeindexer is -1 on this path, so this selects screen 1, the page right after the
			// new first page.
			mPager.setCurrentScreen(beforeindexer + 2, false);
		}
		// Only an afterindexer inside resultList triggers loading forward; past its end the next
		// search page is awaited.
		if (afterindexer > 0 && afterindexer < resultList.size()) {
		
			/**
			 * 需要添加在后面的元素
			 */

			Messager ms = new Messager();
			ms.action = 3;
			ms.pmid = resultList.get(afterindexer).getObjid();
			ms.callnext = false;
			Message msg = new Message();
			msg.obj = ms;
			// A "-2" tag on the last child means the last page was already appended, so nothing
			// more is loaded.
			if (mPager.getChildAt(mPager.getChildCount() - 1).getTag()
					.toString().equals(HorizontalPagerItem.FirstPageAndLastPageTag)) {
				/**
				 * 表明已经添加过最后一页
				 */
				isLoading = 0;
			} else {
				// An objid of -2 means the end of the results: a tagged last page is appended
				// instead of a load request.
				if (ms.pmid == -2) {

					View vLastPage = HorizontalPagerItem.getLastPage(context);
					vLastPage.setTag(HorizontalPagerItem.FirstPageAndLastPageTag);
					mPager.addView(vLastPage);
					isLoading = 0;
				} else {
					// Forward loads are sent only for orientations 1 and 3; other values log but
					// send nothing and leave the count unchanged.
					if(LoadOritation == 1 || LoadOritation == 3)
					{
						mLoadDetailHandler.sendMessage(msg);
						if(!resultloaded.contains(ms.pmid))
						{
							resultloaded.add(ms.pmid);
						}
						isLoading++;
					}
					Log.i("增加意向", String.valueOf(ms.pmid));
				}
			}

		}
		// isLoading is a local copy of the argument; callers must use the return value to see
		// changes.
		return isLoading;
	}

}
