/*
 * Holds the server endpoint addresses as public string constants, one per .action request. The
 * first six are written out in full. Every one after host is host joined to an action name.
 * Because host is a constant, each of these joins is folded into a compile-time constant, so a
 * change to host reaches other classes only once they are recompiled. Values ending in "?" are
 * prefixes that take a query string appended directly; the rest are whole addresses. Names and
 * actions do not always agree: cAddUserLike points at cAddFavorites.action, the same action as
 * cAddFavorites, while ccAddUserLike points at cAddUserLike.action.
 */
package com.quavivex.hmc.url;

/**
 * Has no methods or instance state; every member is a public static final String read straight
 * from the class.
 */
public class Url {

	/** 用户注册 */
	public static final String Setingpass_pRegistUser = "http://api.shop.example:80/pRegistUser.action";
	/** 用户登录 */
	public static final String Setingpass_pUserLogin = "http://api.shop.example:80/pUserLoginForHttp.action";
	/** 用户登录验证 */
	public static final String Login_pVerifyUser = "http://api.shop.example:80/pVerifyUser.action";
	/** 获取附近商品 */
	public static final String cGetNearbyProduct_url = "http://api.shop.example:80/cGetNearbyProduct.action?";

	/** 获取推送消息列表 */
	public static final String bGetPushMsgList_url = "http://api.shop.example:80/pGetPushMsgList.action";
   
	/** 获取基础商品详情 */
	public static final String bGetBaseProductDetail_url = "http://api.shop.example:80/bGetBaseProductDetail.action";

	/** 服务器地址 */
	 public static final String host = "http://api.shop.example:80/";
	/**
	 * hos holds exactly the same value as host, but none of the concatenated constants below is
	 * built from hos.
	 */
	public static final String hos = "http://api.shop.example:80/";

	/** 添加意见反馈 */
	public static final String pAddFeedback_url = host + "pAddFeedback.action";
	/** 查询好友 */
	public static final String pSearchFriends_url = host + "pSearchFriends.action";
	/** 添加好友 */
	public static final String pAddFriend_url = host + "pAddFriend.action";
	/** 取消好友 */
	public static final String pCancelFriend_url = host + "pCancelFriend.action";
	/** 好友列表 */
	public static final String pGetFriendList_url = host + "pGetFriendList.action";

	/** 添加如约图片 */
	public static final String cAddLoveImage_urls = host + "cAddLoveImage.action";
	/** 查询如约信息 */
	public static final String cGetLoveInfo_urls = host + "cGetLoveInfo.action";
	/** 修改如约信息 */
	public static final String cUpdateLoveInfo_urls = host + "cUpdateLoveInfo.action";
	/** 删除如约图片 */
	public static final String cDeleteLoveImage_urls = host + "cDeleteLoveImage.action";
	/** 添加如约点赞 */
	public static final String cAddLoveLike_urls = host + "cAddLoveLike.action";
	/** 添加用户消息 */
	public static final String cAddUserMessage_urls = host + "cAddUserMessage.action";
	/** 获取如约用户列表 */
	public static final String cGetLoveUserList_urls = host + "cGetLoveUserList.action";

	/** 用户注销 */
	public static final String pUserLogout_urls = host + "pUserLogout.action";
	/** 用户登录 */
	public static final String cUserLogin = host + "cUserLogin.action";
	/** 删除推送消息 */
	public static final String pDeletePushMsg = host + "pDeletePushMsg.action";

	/** 生活服务分类 */
	public static final String pGetLifeServiceClass_url = host + "pGetLifeServiceClass.action";

	/** 获取商品详情 */
	public static final String cGetProductDetail = host + "cGetProductDetail.action";
	/** 获取商店详情 */
	public static final String cGetStoreDetail = host + "cGetStoreDetail.action";
	/** 根据商品id获取相关商店列表 */
	public static final String cGetStroeListByProductId = host + "cGetStroeListByProductId.action";
	/**
	 * This is the same action as cGetStroeListByProductId with a trailing "?", for callers that
	 * append key=value pairs directly after it.
	 */
	public static final String cGetStroeListByProductId_url = host + "cGetStroeListByProductId.action?";
	/** 获取店铺商品列表 */
	public static final String cGetStoreProductList = host + "cGetStoreProductList.action";
	/** 获取用户收藏的商店列表 */
	public static final String cGetFavoritesStoreList = host + "cGetFavoritesStoreList.action";
	/** 获取用户收藏的商品列表 */
	public static final String cGetFavoritesProductList = host + "cGetFavoritesProductList.action?";
	/** 根据条码获取商品 */
	public static final String cGetProductByBarcode = host + "cGetProductByBarcode.action?";
	/** 收藏商品 */
	public static final String cAddFavorites = host + "cAddFavorites.action";
	/** 取消收藏商品 */
	public static final String cCancelFavorites = host + "cCancelFavorites.action?";


	/** 点赞 */
	public static final String ccAddUserLike = host + "cAddUserLike.action?";
	/** 访问商品详情 */
	public static final String cProductDetail = host + "cProductDetail.action?";
	/** 查询商品列表 */
	public static final String cSearchProductList = host + "cSearchProductList.action";
	/** 全国热销商品 */
	public static final String cHotSearchProductList = host + "cHotSearchProductList.action";
	/** 最新热品 */
	public static final String cNewProducts = host + "cNewProducts.action";
	/** 优惠活动 */
	public static final String cPromotionsProducts = host + "cPromotionsProducts.action";
	/** 获取用户信息 */
	public static final String cGetUserInfo = host + "cGetUserInfo.action";
	/** 修改用户信息 */
	public static final String cUpdateUserInfo = host + "cUpdateUserInfo.action";
	
	/** 获取商店分类 */
	public static final String cGetStoreClass = host + "cGetStoreClass.action";
	/** 筛选 */
	public static final String pGetFilterClass = host + "pGetFilterClass.action";
	/** 获取评论详情 */
	public static final String cGetUserProductCommentDetail_url = host + "cGetUserProductCommentDetail.action";
	/** 删除评论 */
	public static final String cDeleteProductComment = host + "cDeleteProductComment.action";
	/** 查询商品 */
	public static final String cSearchProductByKey = host + "cSearchProductByKey.action";
	/** 查询商店商品 */
	public static final String cSearchStoreProductByKey = host + "cSearchStoreProductByKey.action";
	/** 查询商品最热关键词 */
	public static final String pHotSerachByKey = host + "pHotSerachByKey.action";

	/** 获取商店信息 */
	public static final String cGetStoreInfo = host + "cGetStoreInfo.action";

	/** 最近浏览 */
	public static final String cGetRecentlyProductList = host + "cGetRecentlyProductList.action";
	/** 获取商品类属性 */
	public static final String pGetClassAttr = host + "pGetClassAttr.action";
	/** 修改密码 */
	public static final String pUpdatePassowrd = host + "pUpdatePassowrd.action";
	/** 我的评论 */
	public static final String GcGetUserProductCommentList = host + "cGetUserProductCommentList.action";
	/** 用户点赞的商品列表 */
	public static final String GetUserLikeProductList = host + "cGetUserLikeProductList.action";
	/** 添加商品评论 */
	public static final String cAddProductComment = host + "cAddProductComment.action";
	/** 收藏 */
	public static final String cAddUserLike = host + "cAddFavorites.action";
}
