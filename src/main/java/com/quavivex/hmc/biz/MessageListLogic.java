/*
 * Fetches push messages from one fixed endpoint and copies the title, content and userContent of
 * each dataList entry into its own TPushMsg, keeping reply order.
 */
package com.quavivex.hmc.biz;

import android.app.Activity;

import com.quavivex.hmc.entity.TPushMsg;
import com.quavivex.hmc.utils.HttpPostRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListLogic extends BaseLogic {
	public MessageListLogic(Activity activity) {
		super(activity);
	}
	
	/**
	 * Returns an empty list when codeMark is not "00" and null when the request, the parse or a
	 * missing key throws, so callers must handle both outcomes.
	 */
	public List<TPushMsg> getMessageList(Map<String, String> paramsMap){
		List<TPushMsg> messageList = new ArrayList<TPushMsg>();
		try {
			    InputStream is = HttpPostRequest.getInputStreamByPost("http://api.storefinder.example:80/pGetPushMsgList.action", paramsMap);
				byte[] data = HttpPostRequest.readStream(is);
				 // The bytes are decoded with the platform's default charset.
				 String result = new String(data);
			     JSONObject bobj = new JSONObject(result);
			     if(bobj.getString("codeMark").equals("00")){
			     JSONArray barr = bobj.getJSONArray("dataList");
			     JSONObject obj;
			     String title;
			     String content;
			     String userContent;
			   for(int i=0;i<barr.length();i++){
			     obj = barr.getJSONObject(i);
			     // A fresh TPushMsg per entry keeps the list's items independent of each other.
			     TPushMsg pushMsg = new TPushMsg();
			     title = obj.getString("title");
			     content = obj.getString("content");
			     userContent = obj.getString("userContent");
			     pushMsg.setTitle(title);
			     pushMsg.setContent(content);
			     pushMsg.setUserContent(userContent);
			     messageList.add(pushMsg);
			     }
			     }
			    System.out.println(result);
				return messageList;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
}
