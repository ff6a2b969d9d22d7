package net.talraro.listtestpro.bean;

import java.io.Serializable;

/**
 * The host is read once, when the class loads, from the listtestpro.host system property, with a
 * built-in value used when the property is unset.
 */
public class URLs implements Serializable {

    // HTTP协议标识
    public  final static String HTTP = "http://";
    
    // 网站主机地址
    public  final static String HOST = System.getProperty("listtestpro.host", "203.0.113.10:8099");

    // 站点URL_SPLITTER
    private  final static String URL_SPLITTER = "/";
    
    //api列表的路径定义
    private  final static String URL_API_HOST = HTTP + HOST + URL_SPLITTER;
    
	// 列表页-获取文章列表
	public  final static String SEARCH_ARTICLE_LIST = URL_API_HOST + "pubmed" + URL_SPLITTER + "search";
		
	// 列表页-获得统计字段分析对象（聚类对象）
	public  final static String STATISTIC_TYPE_ITEMS = URL_API_HOST + "pubmed" + URL_SPLITTER + "statistic";
	
	// 获取文章详情
	public  final static String ARTICLE_DETAIL = URL_API_HOST + "pubmed" + URL_SPLITTER + "detail";

	//版本更新
	public  final static String UPDATE_VERSION = URL_API_HOST + "Android" + URL_SPLITTER + "pubmedpro?type=check";
}
