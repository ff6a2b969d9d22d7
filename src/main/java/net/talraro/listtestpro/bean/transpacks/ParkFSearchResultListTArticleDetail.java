/*
 * Bundles what an article detail view takes from a search: the result list, the index of the
 * chosen result within it, the search term, and the result count, which is kept as a String. It is
 * a plain holder; no field is checked or derived here.
 */
package net.talraro.listtestpro.bean.transpacks;

import java.util.List;

import net.talraro.listtestpro.bean.Base;
import net.talraro.listtestpro.bean.SearchResultList;

public class ParkFSearchResultListTArticleDetail extends Base {


	private String searchCount;
	private int currentIndex;
	private String searchTerm;
	private List<SearchResultList.Result> resultArray;
	
	public String getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(String searchCount) {
		this.searchCount = searchCount;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}



	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}



	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public List<SearchResultList.Result> getResultArray() {
		return resultArray;
	}

	public void setResultArray(List<SearchResultList.Result> resultArray) {
		this.resultArray = resultArray;
	}

}
