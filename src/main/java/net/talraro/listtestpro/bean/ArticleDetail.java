/*
 * Builds an article record from one JSON response by reading the whole stream into memory,
 * decoding it and pulling fields out of the top-level object. Title and abstract are trimmed and
 * copied. Journal name, year, volume, issue and page are joined into one citation line, the
 * Authors array becomes one comma-separated string, and the Links array becomes a name-to-URL map.
 * Read failures surface as AppException.io and any missing key or wrong type as AppException.json,
 * so the caller gets either a fully filled record or an exception.
 */
package net.talraro.listtestpro.bean;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.talraro.listtestpro.app.AppException;
import net.talraro.listtestpro.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetail extends Entity {
	private int pmid;
	private String title;
	private String author;
	private String othermessage;
	private String arabstract;	
	
	/**
	 * Filled only by parse, with link names as keys; on an instance built any other way it stays
	 * null until setLinkList is called.
	 */
	private Map<String,String> LinkList;

	public Map<String, String> getLinkList() {
		return LinkList;
	}

	public void setLinkList(Map<String,String> LinkList){
		this.LinkList = LinkList;
	}
	
	public int getPmid() {
		return pmid;
	}

	public void setPmid(int pmid) {
		this.pmid = pmid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOthermessage() {
		return othermessage;
	}

	public void setOthermessage(String othermessage) {
		this.othermessage = othermessage;
	}

	public String getArabstract() {
		return arabstract;
	}

	public void setArabstract(String arabstract) {
		this.arabstract = arabstract;
	}

	
	
	/**
	 * 读取流
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		// Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes the
		// input, so the caller gets the full body and the stream is used up.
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
	 * 解析Json，填充结果，包括结果表（links、authors）
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
	public static ArticleDetail parse(InputStream inputStream)
			throws IOException, AppException {
		ArticleDetail articleresult = new ArticleDetail();
		String responseString = "";
		try {
			byte[] data = ArticleDetail.readStream(inputStream);
			// Decoded with the platform default charset. A read failure is raised as an IO error.
			responseString = new String(data);
		} catch (Exception e) {
			throw AppException.io(e);
		} finally {
			inputStream.close();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			//返回解析参数
	        int pmid = jsonObject.getInt("Pmid");
	        // A JSON null value reads as "null" and becomes empty; "null" inside a text stays.
	        String title = jsonObject.getString("Title").replaceAll("^null$", "").trim();	        
	        String arabstract = jsonObject.getString("Abstract").replaceAll("^null$", "").trim();
	        String page = jsonObject.getString("Page").replaceAll("^null$", "").trim();
	        
	        
	        String author = "";
	        String othermessage ="";
	        
	        articleresult.setPmid(pmid);
	        articleresult.setTitle(title);
	        articleresult.setArabstract(arabstract);
	                
	        //多字段拼接,参数
	        final String othermessagespliter = " ";
	        JSONObject JournalVolume = jsonObject.getJSONObject("JournalVolume");
	        othermessage += JournalVolume.getString("JournalName").replaceAll("^null$", "").trim() + othermessagespliter;
	        othermessage += JournalVolume.getString("Year").replaceAll("^null$", "").trim();
	        String Volume = JournalVolume.getString("Volume").replaceAll("^null$", "").trim();
	        if(!StringUtils.isEmpty(Volume)){
	        	othermessage += ";" + Volume ;
	        }
	        String Issue = JournalVolume.getString("Issue").replaceAll("^null$", "").trim();
	        if(!StringUtils.isEmpty(Issue)){
	        	othermessage += "(" + Issue + ")";
	        }	        
	        if(!StringUtils.isEmpty(page)){
	        	othermessage += ":" + page;
	        }
	        
	        articleresult.setOthermessage(othermessage);
	        
	        //多字段拼接,作者
	        final String authorspliter = ",";
	        JSONArray jsonArrayAuthor = jsonObject.getJSONArray("Authors");
	        // Each author adds "LastName Initials,", so two authors L1/I1 and L2/I2 build "L1
	        // I1,L2 I2," before the trailing comma is cut.
	        for(int i=0;i<jsonArrayAuthor.length();i++){
	        	JSONObject authoritem = jsonArrayAuthor.getJSONObject(i);
	        	String lastname = authoritem.getString("LastName").replaceAll("^null$", "").trim();
	        	String initialname = authoritem.getString("Initials").replaceAll("^null$", "").trim();
	        	if(i==jsonArrayAuthor.length()){
	        		author += lastname + authorspliter;
	        	}else{
	        		author += lastname + " " + initialname + authorspliter;
	        	}
	        }
	        // Only the final separator is removed; with no authors the string stays empty.
	        if(author.length()>=1){
	        	author = author.substring(0, author.length()-1);
	        }
	        
	        articleresult.setAuthor(author);
	        
	        //多对象数组
	        JSONArray jsonArrayLink = jsonObject.getJSONArray("Links");
	        // A repeated link name keeps the last URL, and the map does not keep the array order.
	        articleresult.LinkList = new HashMap<String,String>();
	        for(int i=0;i<jsonArrayLink.length();i++){
	        	JSONObject authoritem = jsonArrayLink.getJSONObject(i);
	        	String linkname = authoritem.getString("LinkName");
	        	String linkurl = authoritem.getString("LinkUrl");
	        	articleresult.LinkList.put(linkname, linkurl);
	        }
        } catch (JSONException e) {
        	throw AppException.json(e);
        }
        
        // Logs the parsed text fields under the article_detail tag before returning.
        Log.i("article_detail", "Title:"+articleresult.getTitle()
		   						+"| Author:"+articleresult.getAuthor()
				                +" | othermessage:"+articleresult.getOthermessage()
				                +" | abastract:"+articleresult.getArabstract()
			);
		return articleresult;
	}

	
}
