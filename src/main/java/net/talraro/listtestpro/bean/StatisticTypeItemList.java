/*
 * Parses a statistics response that comes in one of two shapes. A JSON object carrying success and
 * msg is a status reply: success "false" becomes AppException.statistic_limit with msg as its
 * text, and any other value returns an empty list. A body that is not such an object is parsed as
 * an array of field, value and count entries, one StatisticTypeItem each, in array order.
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

public class StatisticTypeItemList extends Entity {

	private int pageSize;
	
	/** 已加载完成的行数 */
	private int start;

	private int count;

	private List<StatisticTypeItemList.StatisticTypeItem> resultlist = new ArrayList<StatisticTypeItemList.StatisticTypeItem>();

	public static final String CATALOG_STATIC_TYPE_ITEM = "static_type_item";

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

	public List<StatisticTypeItem> getResultlist() {
		return resultlist;
	}

	public void setResultlist(List<StatisticTypeItem> resultlist) {
		this.resultlist = resultlist;
	}

	/**
	 * Holds one array entry: SearchField, SearchValue and Count go to paramField, paramValue and
	 * typeCount, and parse sets objid to 0.
	 */
	public static class StatisticTypeItem implements Serializable {
		private int objid;
		private int typeCount;
		private String paramValue;
		private String paramField;
		
		public String getParamField() {
			return paramField;
		}

		public void setParamField(String paramField) {
			this.paramField = paramField;
		}

		public StatisticTypeItem() {
			
		}
		public StatisticTypeItem(String value,int count,String paramField) {
			this.paramValue = value;
			this.typeCount = count;
			this.paramField = paramField;	
		}
		public int getTypeCount() {
			return typeCount;
		}

		public void setTypeCount(int typeCount) {
			this.typeCount = typeCount;
		}
		public int getObjid() {
			return objid;
		}

		public void setObjid(int objid) {
			this.objid = objid;
		}

		public String getParamValue() {
			return paramValue;
		}

		public void setParamValue(String value) {
			paramValue = value;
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
		// Drains the stream in 1024-byte chunks and closes it before returning the bytes.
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
	 * 解析Json，填充聚类结果列表
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
	public static StatisticTypeItemList parse(InputStream inputStream)
			throws IOException, AppException {
		StatisticTypeItemList searchList = new StatisticTypeItemList();
		String responseString = "";
		try {
			byte[] data = StatisticTypeItemList.readStream(inputStream);
			responseString = new String(data);
		} catch (Exception e) {
			throw AppException.io(e);
		} finally {
			inputStream.close();
		}

		try {
			//首先匹配返回的 fail
			JSONObject jsonObject = new JSONObject(responseString);		
			// A JSONException here, from a body that is not an object or an object missing success
			// or msg, falls through to the array attempt below rather than failing.
			String aa = jsonObject.getString("success");
			String InfoMessage = jsonObject.getString("msg");
			if("false".equals(aa)){
				throw AppException.statistic_limit(new Exception(InfoMessage), InfoMessage);
			}else{
				return searchList;
			}
			
		} catch (JSONException e) {
			//然后匹配是否是数组
			try {
				// If the body is neither the status object nor an array, or an entry lacks a key,
				// the JSONException is rethrown as AppException.json.
				JSONArray jsonArray = new JSONArray(responseString);
			
				searchList.setStart(0);
				for (int i = 0; i < jsonArray.length(); i++) {
					StatisticTypeItem res = new StatisticTypeItem();
					JSONObject jsonObjectArticle = jsonArray.getJSONObject(i);
					
					String paramField = jsonObjectArticle.getString("SearchField");
					String paramValue = jsonObjectArticle.getString("SearchValue");
					// Count is read as text and then parsed, so both 12 and "12" are accepted.
					int paramTypeCount = Integer.parseInt(jsonObjectArticle.getString("Count"));
					
					res.setObjid(0);
					res.setParamValue(paramValue);
					res.setTypeCount(paramTypeCount);
					res.setParamField(paramField);
					searchList.getResultlist().add(res);
				}
				
				// Count and start are fixed at 0 and pageSize equals the number of parsed entries;
				// for example, three array elements give pageSize 3.
				searchList.setCount(0);
				searchList.setPageSize(searchList.getResultlist().size());
				Log.i("记录", "获取得到聚类对象 Count:"+0
						+" | Start:"+0
						+" | Rows:"+searchList.getPageSize());
			
				
			} catch (JSONException e1) {
				throw AppException.json(e1);
			}
						
		} 
		// Reached only through the array path, since the status-object branch either returns or
		// throws inside the try.
		return searchList;
	}

}
