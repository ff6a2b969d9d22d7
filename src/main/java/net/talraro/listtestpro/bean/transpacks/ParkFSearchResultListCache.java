package net.talraro.listtestpro.bean.transpacks;

import java.util.ArrayList;

import net.talraro.listtestpro.bean.Base;
import net.talraro.listtestpro.bean.SearchResultList;

public class ParkFSearchResultListCache extends Base {
	/**
	 * 
	 * @param startIndex
	 *            开始索引
	 * @param resultList
	 *            当前列表
	 * @param status
	 *            当前操作类型
	 * @param type
	 */
	public ParkFSearchResultListCache(int startIndex,
			ArrayList<SearchResultList.Result> resultList, int status, int type,
			int currentPosition) {
		// The type argument is stored as position, not a separate type field; callers read it back
		// through getPosition().
		this.startIndex = startIndex;
		this.resultList = resultList;
		this.status = status;
		this.position = type;
		// The spelling currentPositon is what the getter and setter use, so renaming the field
		// means renaming both.
		this.currentPositon = currentPosition;
	}

	public ParkFSearchResultListCache() {
	}

	private int currentPositon;
	private String typeTerm;

	public int getCurrentPositon() {
		return currentPositon;
	}

	public void setCurrentPositon(int currentPositon) {
		this.currentPositon = currentPositon;
	}

	public String getTypeTerm() {
		return typeTerm;
	}

	public void setTypeTerm(String typeTerm) {
		this.typeTerm = typeTerm;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Despite its name this is the setter for position; it takes a value and returns nothing.
	 */
	public void getPosition(int type) {
		this.position = type;
	}

	private int startIndex;
	private ArrayList<SearchResultList.Result> resultList;
	private int status;
	private int position;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public ArrayList<SearchResultList.Result> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<SearchResultList.Result> resultList) {
		this.resultList = resultList;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
