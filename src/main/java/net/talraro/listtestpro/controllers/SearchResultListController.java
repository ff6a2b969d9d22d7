/*
 * Adds one static method, SortTheList, which takes no arguments and returns null.
 */
package net.talraro.listtestpro.controllers;

import java.util.List;

import net.talraro.listtestpro.bean.SearchResultList;

public class SearchResultListController extends BaseController {

	
	public static List<SearchResultList.Result> SortTheList()
	{
		//TODO 对文章进行排序
		return null;
	}

}
