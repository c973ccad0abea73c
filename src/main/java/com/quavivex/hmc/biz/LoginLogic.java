/*
 * Posts caller-supplied parameters to a caller-supplied URL and maps the JSON reply into one
 * UserInfoVo.
 */
package com.quavivex.hmc.biz;

import android.app.Activity;

import com.quavivex.hmc.entity.UserInfoVo;
import com.quavivex.hmc.utils.HttpPostRequest;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginLogic extends BaseLogic{
	public LoginLogic(Activity activity) {
		super(activity);
	}
	
	/**
	 * Returns null when the request, the parse or any missing key throws; a codeMark other than
	 * "00" still yields an object, with isOnline set to the empty string.
	 */
	public UserInfoVo mapperJson( String urlString,Map<String, String> paramsMap){ 
		UserInfoVo userInfoVo = new UserInfoVo();
		try {
			    InputStream is = HttpPostRequest.getInputStreamByPost(urlString, paramsMap);
				byte[] data = HttpPostRequest.readStream(is);
				 String result = new String(data);
			     JSONObject bobj = new JSONObject(result);
			     if(bobj.getString("codeMark").equals("00")){
			     JSONArray barr = bobj.getJSONArray("dataList");
			      JSONObject obj;
			      String account;
			      String userId;
			      String storeId;
			      String pushMsgCount;  //消息条数
			    // All entries write into the same object, so the last one wins; an empty dataList
			    // leaves the fields unset and isOnline not set at all.
			    for(int i=0;i<barr.length();i++){
			     obj = barr.getJSONObject(i);
			     account = obj.getString("account");
			     userId = obj.getString("userId");
			     storeId = obj.getString("storeId");
			     pushMsgCount = obj.getString("pushMsgCount");
			     userInfoVo.setAccount(account);
			     userInfoVo.setUserId(userId);
			     userInfoVo.setStoreId(storeId);
			     userInfoVo.setPushMsgCount(pushMsgCount);
			     // isOnline becomes "0" only after a "00" reply with at least one entry.
			     userInfoVo.setIsOnline("0");
			    }
			     }else{
			    	 userInfoVo.setIsOnline("");
			     }
			    System.out.println(result);
				return userInfoVo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
}
