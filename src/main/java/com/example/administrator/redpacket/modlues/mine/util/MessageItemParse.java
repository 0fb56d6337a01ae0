/*
 * Turns a JSON reply into a list of message entries. The "data" object is read as numbered keys,
 * and each entry's string fields are copied into a MessageItemInfo.
 */
package com.example.administrator.redpacket.modlues.mine.util;

import com.example.administrator.redpacket.modlues.mine.been.MessageItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemParse {

	/**
	 * 用来解析消息
	 * 
	 * @param jsonstring
	 * @return
	 */
	public static List<MessageItemInfo> parseList(String jsonstring) {
		List<MessageItemInfo> list = null;
		try {
			// The list is created before anything that can throw, so the caller always gets a
			// list, never null, even on bad input.
			list = new ArrayList<MessageItemInfo>();
			// 获取到一个总的json对象
			JSONObject jsonObject= new JSONObject(jsonstring);
			//获取第一级的data
			JSONObject jsonObjectdata=jsonObject.getJSONObject("data");
			//循环获取到json
			for (int i=0;i<jsonObjectdata.length();i++){
				//获取到json数组内容
				JSONObject jsonObjectitem=jsonObjectdata.getJSONObject(i+"");
				//获取到vo
				MessageItemInfo messageItemInfo=new MessageItemInfo();
				//这里是获取到详情

				messageItemInfo.setAuthor(jsonObjectitem.getString("author"));
				// Every field is required; one absent field throws and ends the loop.
				messageItemInfo.setAuthored(jsonObjectitem.getString("authored"));
				messageItemInfo.setAuthorid(jsonObjectitem.getString("authorid"));
				messageItemInfo.setComment(jsonObjectitem.getString("comment"));
				messageItemInfo.setDateline(jsonObjectitem.getString("dateline"));
				messageItemInfo.setDatelineed(jsonObjectitem.getString("datelineed"));
				messageItemInfo.setFid(jsonObjectitem.getString("fid"));
				messageItemInfo.setPid(jsonObjectitem.getString("pid"));
				messageItemInfo.setTid(jsonObjectitem.getString("tid"));
				messageItemInfo.setMessage(jsonObjectitem.getString("message"));
				//添加到列表中
				list.add(messageItemInfo);
			}
		} catch (JSONException e) {
			// After an error, the entries parsed before the failing one are still returned.
			e.printStackTrace();
		}
		return list;
	}

}
