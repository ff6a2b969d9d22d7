/*
 * Carries the state of a search result list between screens: the loaded results, the start index
 * of the current page, an operation status code, two list positions and a type term. The first
 * constructor fills everything except the type term. The no-argument one leaves the ints at zero
 * and the references null for the setters to fill. The list is stored by reference, so changes the
 * caller makes to it after construction show through getResultList.
 */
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
	 * @param position
	 */
	public ParkFSearchResultListCache(int startIndex,
			ArrayList<SearchResultList.Result> resultList, int status, int position,
			int currentPosition) {
		this.startIndex = startIndex;
		this.resultList = resultList;
		this.status = status;
		this.position = position;
		this.currentPositon = currentPosition;
	}

	public ParkFSearchResultListCache() {
	}

	/**
	 * Filled from the constructor's currentPosition argument and read back through
	 * getCurrentPositon.
	 */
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

	public void setPosition(int position) {
		this.position = position;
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
