/*
 * Turns one search response into a page of article summaries. parse reads the stream whole, takes
 * the paging numbers Count, Start and Rows from the top-level object, and adds one Result per
 * element of the Archives array in array order. Any missing key or wrong type aborts the whole
 * parse with AppException.json, and a read failure gives AppException.io.
 */
package net.talraro.listtestpro.bean;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.talraro.listtestpro.app.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultList extends Entity {

	/**
	 * Set by parse from the Rows value; count comes from Count and start from Start.
	 */
	private int pageSize;
	
	/** 已加载完成的行数 */
	private int start;

	private int count;

	/**
	 * Starts empty and non-null, so parse can append to it directly; setResultlist replaces the
	 * list object itself.
	 */
	private List<SearchResultList.Result> resultlist = new ArrayList<SearchResultList.Result>();

	public static final String CATALOG_ATICLES = "articles";

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int value) {
		pageSize = value;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SearchResultList.Result> getResultlist() {
		return resultlist;
	}

	public void setResultlist(List<SearchResultList.Result> resultlist) {
		this.resultlist = resultlist;
	}

	/**
	 * One row of the list: objid comes from ID, title from TI and othermessage from SO, each
	 * copied without trimming or null cleanup.
	 */
	public static class Result implements Serializable {
		private int objid;
		private String title;
		private String othermessage;

		public int getObjid() {
			return objid;
		}

		public void setObjid(int objid) {
			this.objid = objid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getOthermessage() {
			return othermessage;
		}

		public void setOthermessage(String othermessage) {
			this.othermessage = othermessage;
		}

	}

	/**
	 * 读取流
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		// Reads in 1024-byte chunks until end of stream and closes the input before returning the
		// collected bytes.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}

	/**
	 * 解析Json，填充结果列表
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
	public static SearchResultList parse(InputStream inputStream)
			throws IOException, AppException {
		SearchResultList searchList = new SearchResultList();
		String responseString = "";
		try {
			byte[] data = SearchResultList.readStream(inputStream);
			// Default-charset decode; a read failure throws AppException.io.
			responseString = new String(data);
		} catch (Exception e) {
			throw AppException.io(e);
		} finally {
			inputStream.close();
		}

		try {
			// Example: {"Count":120,"Start":20,"Rows":10,"Archives":[...]} sets count 120, start
			// 20 and pageSize 10, whatever the array length.
			JSONObject jsonObject = new JSONObject(responseString);
			int count = jsonObject.getInt("Count");
			int start = jsonObject.getInt("Start");
			int rows = jsonObject.getInt("Rows");
			searchList.count = count;
			searchList.start = start;
			searchList.pageSize = rows;
			Log.i("abc", "Count:" + count + " | Start:" + start + " | Rows:" + rows);
			JSONArray jsonArray = jsonObject.getJSONArray("Archives");
			for (int i = 0; i < jsonArray.length(); i++) {
				Result res = new Result();
				JSONObject jsonObjectArticle = jsonArray.getJSONObject(i);
				int objid = jsonObjectArticle.getInt("ID");
				String title = jsonObjectArticle.getString("TI");
				String othermessage =jsonObjectArticle.getString("SO");
				res.setObjid(objid);
				res.setTitle(title);
				res.setOthermessage(othermessage);
				searchList.getResultlist().add(res);
			}

		} catch (JSONException e) {
			throw AppException.json(e);
		}
		return searchList;
	}
}
