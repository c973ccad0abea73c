/*
 * Runs seven product, store and category queries against one server: each method posts to a fixed
 * .action endpoint through HttpPostRequest, reads the whole reply into a string and parses it as
 * JSON. Only when codeMark is "00" is each dataList element turned into a new BProduct, TStore or
 * ClassVo and appended in reply order. Any other codeMark gives an empty list, while any
 * exception, such as a network failure, malformed JSON, a missing key or an unparsable number, is
 * printed and turned into null. The three parameterless queries use getPost; the other four build
 * a form map and use getInputStreamByPost. Every list is local to its call, so no state is shared
 * between calls.
 */
package com.quavivex.hmc.biz;

import android.app.Activity;

import com.quavivex.hmc.entity.BProduct;
import com.quavivex.hmc.entity.ClassVo;
import com.quavivex.hmc.entity.TStore;
import com.quavivex.hmc.utils.HttpPostRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLogic extends BaseLogic{

	public SearchLogic(Activity activity) {
		super(activity);
	}
	
	/**
	 * Reads hot-search products; unlike the two queries below it also parses id as a long and
	 * price as a double, so one non-numeric id or price in any entry makes the whole call return
	 * null instead of skipping that entry.
	 */
	public List<BProduct> getHotProduct(){
		List<BProduct> mList_search = new ArrayList<BProduct>();
		try {
			 
			// No form parameters are sent for this query.
			InputStream is = HttpPostRequest.getPost("http://api.storefinder.example:80/cHotSearchProductList.action");
			byte[] data = HttpPostRequest.readStream(is);
			 String result = new String(data);
		     JSONObject bobj = new JSONObject(result);
		     // Only codeMark "00" leads to parsing; any other value skips straight to returning
		     // the empty list, and a reply without codeMark throws and gives null.
		     if(bobj.getString("codeMark").equals("00")){
		     JSONArray barr = bobj.getJSONArray("dataList");
		      JSONObject obj;
		      BProduct bProduct;
		      String name;
		      String id;
		      String mainPic;
		      String classId;
		      String isLike; // 是否收藏
		      String storeCount;
		      String title;
		      double price;
		    // Each element gets its own BProduct, so the list holds one object per entry in reply
		    // order.
		    for(int i=0;i<barr.length();i++){
		      obj = barr.getJSONObject(i);
		      bProduct = new BProduct();
		      id = obj.getString("id");  
		      name = obj.getString("name");
		      mainPic = obj.getString("mainPic");
		      classId = obj.getString("classId");
		      title = obj.getString("title");
		      isLike = obj.getString("isLike");
		      storeCount = obj.getString("storeCount");
		      title = obj.getString("title");
		      // Double.valueOf turns "12.5" into 12.5; an empty or non-numeric price throws
		      // NumberFormatException, which the catch turns into null.
		      price = Double.valueOf(obj.getString("price"));
		      // An id of "1024" becomes 1024L; it must be an integer string, since Long.valueOf
		      // rejects "1024.0".
		      bProduct.setId(Long.valueOf(id));
		      bProduct.setName(name);
		      bProduct.setMainPic(mainPic);
		      bProduct.setClassId(classId);
		      bProduct.setTitle(title);
		      bProduct.setIsLike(isLike);
		      bProduct.setStoreCount(storeCount);
		      bProduct.setTitle(title);
		      bProduct.setPrice(price);
		      mList_search.add(bProduct);
		    }
		     }
			return mList_search;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads promotion products, copying only name, mainPic, classId and title; id, price, isLike
	 * and storeCount are not set here.
	 */
	public List<BProduct> getSellProduct(){
		List<BProduct> mList_search = new ArrayList<BProduct>();
		try {
			InputStream is = HttpPostRequest.getPost("http://api.storefinder.example:80/cPromotionsProducts.action");
			byte[] data = HttpPostRequest.readStream(is);
			 String result = new String(data);
		     JSONObject bobj = new JSONObject(result);
		     if(bobj.getString("codeMark").equals("00")){
		     JSONArray barr = bobj.getJSONArray("dataList");
		      JSONObject obj;
		      BProduct bProduct;
		      String name;
		      String mainPic;
		      String classId;
		      String title;
		    for(int i=0;i<barr.length();i++){
		      obj = barr.getJSONObject(i);
		      bProduct = new BProduct();
		      name = obj.getString("name");
		      mainPic = obj.getString("mainPic");
		      classId = obj.getString("classId");
		      title = obj.getString("title");
		      bProduct.setName(name);
		      bProduct.setMainPic(mainPic);
		      bProduct.setClassId(classId);
		      bProduct.setTitle(title);
		      mList_search.add(bProduct);
		    }
		     }
			return mList_search;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same parsing as getSellProduct, applied to the new-products endpoint; the two methods differ
	 * only in URL.
	 */
	public List<BProduct> getNewProduct(){
		List<BProduct> mList_search = new ArrayList<BProduct>();
		try {
			InputStream is = HttpPostRequest.getPost("http://api.storefinder.example:80/cNewProducts.action");
			byte[] data = HttpPostRequest.readStream(is);
			 String result = new String(data);
		     JSONObject bobj = new JSONObject(result);
		     if(bobj.getString("codeMark").equals("00")){
		     JSONArray barr = bobj.getJSONArray("dataList");
		      JSONObject obj;
		      BProduct bProduct;
		      String name;
		      String mainPic;
		      String classId;
		      String title;
		    for(int i=0;i<barr.length();i++){
		      obj = barr.getJSONObject(i);
		      bProduct = new BProduct();
		      name = obj.getString("name");
		      mainPic = obj.getString("mainPic");
		      classId = obj.getString("classId");
		      title = obj.getString("title");
		      bProduct.setName(name);
		      bProduct.setMainPic(mainPic);
		      bProduct.setClassId(classId);
		      bProduct.setTitle(title);
		      mList_search.add(bProduct);
		    }
		     }
			return mList_search;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Searches products by sending start, type, keyword and classId as form fields, then maps each
	 * entry's productId, storeCount, mainPic, format1, format2, title and peopleCount into a
	 * BProduct. Only classId is replaced when null; start, type and keyword go into the map as
	 * given.
	 */
	public List<BProduct> cSearchProductList(String start, String type, String keyword,String classId){
		List<BProduct> mList_search = new ArrayList<BProduct>();
		try {
			   Map<String, String> map = new HashMap<String, String>();
			   map.put("start", start);
			   map.put("type", type);
			   map.put("keyword", keyword);
			   // Replacing null with the empty string keeps a classId entry in the map on every
			   // call.
			   if(classId==null){
			   classId = ""; 
			   }
			   map.put("classId", classId);
			   InputStream is = HttpPostRequest.getInputStreamByPost("http://api.storefinder.example:80/cSearchProductList.action",map);
				byte[] data = HttpPostRequest.readStream(is);
				 String result = new String(data);
			     JSONObject bobj = new JSONObject(result);
			     if(bobj.getString("codeMark").equals("00")){
			     JSONArray barr = bobj.getJSONArray("dataList");
			     JSONObject obj;
			     BProduct bProduct;
			     String mainPic;
			     String format1;
			     String format2;
			     String title;
			     String peopleCount;
			     String storeCount;   //售卖门店数
			     String productId;
			   for(int i=0;i<barr.length();i++){
			     obj = barr.getJSONObject(i);
			     bProduct = new BProduct();
			     // The product id comes from the key productId here, not id as in getHotProduct;
			     // "1024" parses to 1024L and a non-numeric value ends the call with null.
			     productId = obj.getString("productId");
			     storeCount = obj.getString("storeCount");
			     mainPic = obj.getString("mainPic");
			     format1 = obj.getString("format1");
			     format2 = obj.getString("format2");
			     title = obj.getString("title");
			     peopleCount = obj.getString("peopleCount");
			     bProduct.setId(Long.valueOf(productId));
			     bProduct.setStoreCount(storeCount);
			     bProduct.setMainPic(mainPic);
			     bProduct.setFormat1(format1);
			     bProduct.setFormat2(format2);
			     bProduct.setTitle(title);
			     bProduct.setPeopleCount(peopleCount);
			     mList_search.add(bProduct);
			     }
			     }
				return mList_search;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
	
	/**
	 * Lists stores for one product, sending the product id under the key entity.productId together
	 * with sortBy, sortType, longitude, latitude and start exactly as given. Coordinates are
	 * parsed to doubles and isAudit, isComplete and deliveryType to longs, so one bad number in
	 * any entry sends the method to its catch and null.
	 */
	public List<TStore> cGetStroeListByProductId(String productId,String sortBy, String sortType,String longitude, String latitude,String start){
		List<TStore> mList_search = new ArrayList<TStore>();
		try {
			   Map<String, String> map = new HashMap<String, String>();
			   map.put("entity.productId", productId);
			   map.put("sortBy", sortBy);
			   map.put("sortType", sortType);
			   map.put("longitude", longitude);
			   map.put("latitude", latitude);
			   map.put("start", start);
			   InputStream is = HttpPostRequest.getInputStreamByPost("http://api.storefinder.example:80/cGetStroeListByProductId.action",map);  
				byte[] data = HttpPostRequest.readStream(is);
				String result = new String(data);
			    JSONObject bobj = new JSONObject(result);
			   if(bobj.getString("codeMark").equals("00")){
			    JSONArray barr = bobj.getJSONArray("dataList");
			    JSONObject obj;
			    TStore tStore;
			    String id;
			    String name;
			    String title;
			    String storeName;
			    String distance;
			    String price;
			    String storeIcon;
			    String storeId;
			    String phoneNo;
			    String format1;
			    String format2;
			    double latitudeD;
			    double longitudeD;
			    String storeAddress;
			    String beginTime;
			    String endTime;
			    String deliveryCondition;
			    String deliveryTime;
			    long isAudit;
			    long isComplete;
			    String isBusinessHours;
			    long deliveryType;
			  // Each store is filled in full before it is added; because any failure leaves the
			  // loop for the catch, a partially read list is never returned.
			  for(int i=0;i<barr.length();i++){
			    obj = barr.getJSONObject(i);
			    tStore = new TStore();
			    id = obj.getString("id");
			    name = obj.getString("name");
			    storeName = obj.getString("storeName");
			    title = obj.getString("title");
			    distance = obj.getString("distance");
			    price = obj.getString("price");
			    storeIcon = obj.getString("storeIcon");
			    storeId = obj.getString("storeId");
			    phoneNo = obj.getString("phoneNo");
			    format1 = obj.getString("format1");
			    format2 = obj.getString("format2");
			    // Example: a longitude of "116.40" becomes 116.4; the field keeps its name on both
			    // sides, so longitudeD only avoids clashing with the longitude parameter.
			    longitudeD = Double.valueOf(obj.getString("longitude"));
			    latitudeD = Double.valueOf(obj.getString("latitude"));
			    storeAddress = obj.getString("storeAddress");
			    beginTime = obj.getString("beginTime");
			    endTime   = obj.getString("endTime");
			    deliveryCondition = obj.getString("deliveryCondition");
			    deliveryTime = obj.getString("deliveryTime");
			    // isAudit, isComplete and deliveryType must be integer strings such as "1", while
			    // isBusinessHours is kept as text.
			    isAudit = Long.valueOf(obj.getString("isAudit"));
			    isComplete = Long.valueOf(obj.getString("isComplete"));
			    isBusinessHours = obj.getString("isBusinessHours");
			    deliveryType = Long.valueOf(obj.getString("deliveryType"));
			    tStore.setId(Long.valueOf(id));
			    tStore.setName(name);
			    tStore.setStoreName(storeName);
			    tStore.setTitle(title);
			    tStore.setDistance(distance);
			    tStore.setPrice(price);
			    tStore.setStoreIcon(storeIcon);
			    tStore.setStoreId(storeId);
			    tStore.setPhoneNo(phoneNo);
			    tStore.setFormat1(format1);
			    tStore.setFormat2(format2);
			    tStore.setLongitude(longitudeD);
			    tStore.setLatitude(latitudeD);
			    tStore.setStoreAddress(storeAddress);
			    tStore.setBeginTime(beginTime);
			    tStore.setEndTime(endTime);
			    tStore.setDeliveryCondition(deliveryCondition);
			    tStore.setDeliveryTime(deliveryTime);
			    tStore.setIsAudit(isAudit);
			    tStore.setIsComplete(isComplete);
			    tStore.setIsBusinessHours(isBusinessHours);
			    tStore.setDeliveryType(deliveryType);
			    mList_search.add(tStore);
			  }
			   }
				return mList_search;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
	}
	
	/**
	 * Fetches filter categories by posting keyword and classId, with a null classId sent as the
	 * empty string; each entry's classId and fatherId must parse as longs or the call returns
	 * null.
	 */
	public List<ClassVo> pGetFilterClass(String keyword,String classId){
		// keyword是当前的关键字，classId是当前筛选分类id
		List<ClassVo> mList_search = new ArrayList<ClassVo>();
		try {
			   Map<String, String> map = new HashMap<String, String>();
			   map.put("keyword", keyword);
			  if(classId==null){
			  classId = "";
			  }
			   map.put("classId", classId);
			   InputStream is = HttpPostRequest.getInputStreamByPost("http://api.storefinder.example:80/pGetFilterClass.action",map);
				 byte[] data = HttpPostRequest.readStream(is);
				 String result = new String(data);
			     JSONObject bobj = new JSONObject(result);
			      if(bobj.getString("codeMark").equals("00")){
			      JSONArray barr = bobj.getJSONArray("dataList");
			      JSONObject obj;
			      ClassVo classVo;
			      String name;
			      String classField; 
			      String fatherId;
			    for(int i=0;i<barr.length();i++){
			      obj = barr.getJSONObject(i);
			      classVo = new ClassVo();
			      name = obj.getString("name");
			      // classField holds the entry's own classId, kept apart from the classId
			      // parameter this method was given.
			      classField = obj.getString("classId");
			      fatherId = obj.getString("fatherId");
			      classVo.setName(name);
			      classVo.setClassId(Long.valueOf(classField));
			      // A fatherId of "0" parses to 0L; a non-numeric fatherId throws and the method
			      // returns null.
			      classVo.setFatherId(Long.valueOf(fatherId));
			      mList_search.add(classVo);
			    }
			     }
				return mList_search;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
	}
	
	/**
	 * Posts to the same pGetFilterClass endpoint as pGetFilterClass but sends only classId, with
	 * no keyword field, and parses the reply the same way into ClassVo entries.
	 */
	public List<ClassVo> pGetClassAttr(String classId){
		List<ClassVo> mList_search = new ArrayList<ClassVo>();
		try {
			   Map<String, String> map = new HashMap<String, String>();
			  if(classId==null){
			  classId = "";
			  }
			   map.put("classId", classId);
			   InputStream is = HttpPostRequest.getInputStreamByPost("http://api.storefinder.example:80/pGetFilterClass.action",map);
				 byte[] data = HttpPostRequest.readStream(is);
				 String result = new String(data);
			     JSONObject bobj = new JSONObject(result);
			      if(bobj.getString("codeMark").equals("00")){
			      JSONArray barr = bobj.getJSONArray("dataList");
			      JSONObject obj;
			      ClassVo classVo;
			      String name;
			      String classField;
			      String fatherId;
			    for(int i=0;i<barr.length();i++){
			      obj = barr.getJSONObject(i);
			      classVo = new ClassVo();
			      name = obj.getString("name");
			      classField = obj.getString("classId");
			      fatherId = obj.getString("fatherId");
			      classVo.setName(name);
			      classVo.setClassId(Long.valueOf(classField));
			      classVo.setFatherId(Long.valueOf(fatherId));
			      mList_search.add(classVo);
			    }
			     }
				return mList_search;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
	}
}
