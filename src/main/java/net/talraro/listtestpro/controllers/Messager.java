/*
 * Fields are public and written directly; ArticleDetailController fills action, pmid and callnext
 * before posting it.
 */
package net.talraro.listtestpro.controllers;

import net.talraro.listtestpro.bean.ArticleDetail;

/**
 * 用于handler传递数据的媒介
 * */
public class Messager {
	public int action;
	public ArticleDetail articledetail;
	public int pmid;
	public Boolean callnext;
	public Object errormessage;
	public int LoadOritation;
}
