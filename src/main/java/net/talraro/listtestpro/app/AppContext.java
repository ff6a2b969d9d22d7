package net.talraro.listtestpro.app;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.bean.ArticleDetail;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.StatisticTypeItemList;
import net.talraro.listtestpro.bean.URLs;
import net.talraro.listtestpro.common.MemoryCache;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	private static final int TIMEOUT_MILLIS = 20000;
	/** 文章详细信息缓存，整个应用共用一个 */
	private static MemoryCache<Integer, ArticleDetail> articleCache = new MemoryCache<Integer, ArticleDetail>(50);

	public static MemoryCache<Integer, ArticleDetail> getArticleCache() {
		return articleCache;
	}

	public AppConfig getAppConfig() {
		return AppConfig.getAppConfig(this);
	}

	public String getProperty(String key) {
		return getAppConfig().get(key);
	}

	public void setProperty(String key, String value) {
		getAppConfig().set(key, value);
	}

	/**
	 * 用户对文字大小的调整量（像素），未调整时为0
	 */
	public float getFontSizeDiff() {
		try {
			return Float.parseFloat(getProperty(AppConfig.FONTSIZE_DIFF));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 列表标题的文字大小（像素）：标题的默认大小加上用户的调整量
	 */
	public float getFontSize() {
		return getResources().getDimension(R.dimen.search_result_item_title) + getFontSizeDiff();
	}

	public void setFontSize(float fontSize) {
		float diff = fontSize - getResources().getDimension(R.dimen.search_result_item_title);
		setProperty(AppConfig.FONTSIZE_DIFF, String.valueOf(diff));
	}

	public SearchResultList getSearchList(String term, int start, int rows, String sort) throws AppException {
		String url = URLs.SEARCH_ARTICLE_LIST + "?term=" + encode(term) + "&start=" + start + "&rows=" + rows
				+ "&sort=" + encode(sort);
		InputStream in = httpGet(url);
		try {
			return SearchResultList.parse(in);
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public StatisticTypeItemList getStatisticTypeItems(String term, String type) throws AppException {
		String url = URLs.STATISTIC_TYPE_ITEMS + "?term=" + encode(term) + "&type=" + encode(type);
		InputStream in = httpGet(url);
		try {
			return StatisticTypeItemList.parse(in);
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public ArticleDetail getArticleDetail(int pmid) throws AppException {
		InputStream in = httpGet(URLs.ARTICLE_DETAIL + "?pmid=" + pmid);
		try {
			return ArticleDetail.parse(in);
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	private static String encode(String value) throws AppException {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw AppException.run(e);
		}
	}

	/**
	 * GET请求，返回响应体；非200的响应和网络错误都转为AppException
	 */
	public static InputStream httpGet(String url) throws AppException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw AppException.http(status);
			}
			return conn.getInputStream();
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}
}
