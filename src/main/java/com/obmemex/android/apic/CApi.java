/*
 * Exposes a set of server endpoints as methods grouped into six nested helpers: system data, theme
 * and sale lists, nearby search, favorites, messages and feedback, and push registration. Nearly
 * every method copies its arguments into a command object and builds an ApiRequest. That request
 * holds the callback's request id, an endpoint path, TokenType.NO and a reply type built by
 * ApiUtil, and the method hands it, with the callback, to the inherited asynApi. The methods
 * return void, so replies reach callers only through their ApiCallBack. A few endpoints send no
 * command, and some paths are shared by methods that differ only in one flag or in the reply class
 * they parse into.
 */
package com.obmemex.android.apic;

import com.obmemex.android.apic.back.CheckVersionBack;
import com.obmemex.android.apic.back.CityBack;
import com.obmemex.android.apic.back.ClassBack;
import com.obmemex.android.apic.back.DIYBrandListBack;
import com.obmemex.android.apic.back.DIYBrandListBack2;
import com.obmemex.android.apic.back.DIYOnsaleListBack2;
import com.obmemex.android.apic.back.DIYStoreListBack;
import com.obmemex.android.apic.back.DIYStoreListBack2;
import com.obmemex.android.apic.back.FavoriteAddBack;
import com.obmemex.android.apic.back.FavoriteBrandListBack;
import com.obmemex.android.apic.back.FavoriteList;
import com.obmemex.android.apic.back.FavoriteNumBack;
import com.obmemex.android.apic.back.FavoriteRelatedListBack;
import com.obmemex.android.apic.back.FavoriteStoreListBack;
import com.obmemex.android.apic.back.FilterTypeResponse;
import com.obmemex.android.apic.back.HomeBack;
import com.obmemex.android.apic.back.KeywordListBack;
import com.obmemex.android.apic.back.KeywordTipBack;
import com.obmemex.android.apic.back.ListFilterBack;
import com.obmemex.android.apic.back.MessageBack;
import com.obmemex.android.apic.back.NearOnSaleBack;
import com.obmemex.android.apic.back.NearThemeBack;
import com.obmemex.android.apic.back.NewPostersBack;
import com.obmemex.android.apic.back.OnSaleBack;
import com.obmemex.android.apic.back.OnSaleDetailBack;
import com.obmemex.android.apic.back.OnSaleDistrictStoreListBack;
import com.obmemex.android.apic.back.PushThemeBack;
import com.obmemex.android.apic.back.PushThemeFavoriteBack;
import com.obmemex.android.apic.back.RecommendBrandBack;
import com.obmemex.android.apic.back.StoreBack;
import com.obmemex.android.apic.back.StoreBranchThemeListBack;
import com.obmemex.android.apic.back.ZoneStoreListBack;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apic.back.common.ListVersionCodeBack;
import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apic.back.focuson.BrandHeadCharBack;
import com.obmemex.android.apic.back.focuson.DIYOnsaleListBack;
import com.obmemex.android.apic.back.focuson.FocusOnBaseBack;
import com.obmemex.android.apic.back.focuson.FocusOnManageBack;
import com.obmemex.android.apic.back.focuson.FocusOnShortBack;
import com.obmemex.android.apic.back.focuson.ListFocusOnSaleBack;
import com.obmemex.android.apic.back.focuson.ListSecondFocusOnBack;
import com.obmemex.android.apic.back.home.HomeStoreBack;
import com.obmemex.android.apic.back.home.TimePreferentBack;
import com.obmemex.android.apic.command.AddFeedbackCommand;
import com.obmemex.android.apic.command.BaseDeviceCodeCommand;
import com.obmemex.android.apic.command.CoordinatesCommand;
import com.obmemex.android.apic.command.DeviceCodeCommand;
import com.obmemex.android.apic.command.FavoriteAddCommand;
import com.obmemex.android.apic.command.FavoriteBrandCancelCommand;
import com.obmemex.android.apic.command.FavoriteListCommand;
import com.obmemex.android.apic.command.FavoriteRelatedCommand;
import com.obmemex.android.apic.command.FavoriteStoreListCommand;
import com.obmemex.android.apic.command.FilterTypeCommand;
import com.obmemex.android.apic.command.HomeCommand;
import com.obmemex.android.apic.command.NearbyOnSaleCommand;
import com.obmemex.android.apic.command.NearbyThemeCommand;
import com.obmemex.android.apic.command.OnSaleDetailCommand;
import com.obmemex.android.apic.command.OnSaleDistrictCommand;
import com.obmemex.android.apic.command.OnSaleListCommand;
import com.obmemex.android.apic.command.PageCommand;
import com.obmemex.android.apic.command.PushDetailCommand;
import com.obmemex.android.apic.command.SearchKeywordsTipCommand;
import com.obmemex.android.apic.command.SearchOnSaleCommand;
import com.obmemex.android.apic.command.StoreBranchThemeListCommand;
import com.obmemex.android.apic.command.TimePreferentListCommand;
import com.obmemex.android.apic.command.TokenCommand;
import com.obmemex.android.apic.command.VersionCommand;
import com.obmemex.android.apic.command.ZoneStoreListCommand;
import com.obmemex.android.apic.command.ZoneStoreOnSalesCommand;
import com.obmemex.android.apic.command.focuson.AddCancelFocusOnCommand;
import com.obmemex.android.apic.command.focuson.BrandSearchCommand;
import com.obmemex.android.apic.command.focuson.DIYOnsaleListCommand;
import com.obmemex.android.apic.command.focuson.FocusOnManageBaseCommand;
import com.obmemex.android.apic.command.focuson.FocusOnManageCommand;
import com.obmemex.android.apic.command.focuson.FocusOnSaleListCommand;
import com.obmemex.android.apic.command.focuson.RecommendStoreListCommand;
import com.obmemex.android.apic.command.focuson.SecondFocusOnListCommand;
import com.obmemex.android.apic.command.focuson.SortFocusOnCommand;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiBaseActivity;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.apilib.ApiRequest;
import com.obmemex.android.apilib.ApiUtil;
import com.obmemex.android.apilib.IPreCheck;
import com.obmemex.android.apilib.TokenType;

import java.util.List;

/**
 * Every endpoint method here ends in the inherited asynApi, and every request it builds passes
 * TokenType.NO, so the token given to the constructor is stored by the base class but never
 * selected per call in this class.
 */
public class CApi extends ApiBaseActivity{
	/**
	 * Passes url, iPreCheck and token through to ApiBaseActivity, together with fixed values (2,
	 * the charset name "UTF-8", 15000 and 30000). Every CApi instance therefore shares the same
	 * settings; changing them means changing this call, not any endpoint method.
	 */
	public CApi(final String url, final IPreCheck iPreCheck,final String token) {
		super(url, iPreCheck, 2, "UTF-8", 15000, 30000,token);
	}
	
	/**
	 * One System helper per CApi instance, created during field initialisation after the super
	 * constructor has run. Its methods therefore call asynApi on this enclosing object.
	 */
	public final System system=new System();
	/**
	 * Inside CApi, the simple name System refers to this nested class, not to java.lang.System, so
	 * any code in this file that needs the JDK class must write java.lang.System in full.
	 */
	public class System{
		/**
		 * Sends the caller's deviceType unchanged and parses the reply as a single
		 * CheckVersionBack. Unlike PushSys.token, the device type is not fixed here.
		 */
		public void version(int deviceType,
				ApiCallBack<CheckVersionBack> apiCallBack) {
			VersionCommand command = new VersionCommand();
			command.setDeviceType(deviceType);
			// The request id is read from the callback itself, so each callback object supplies
			// the id for its own call rather than CApi generating one.
			ApiRequest<VersionCommand> request = ApiRequest
					.instance(apiCallBack.getRequestId(), "/version",
							TokenType.NO,
							ApiUtil.getJavaType(CheckVersionBack.class),
							command);
			// The method returns nothing itself; the parsed CheckVersionBack, or an error status,
			// is only available through apiCallBack.
			asynApi(request, apiCallBack);
		}
		
		/**
		 * No command object is built: ApiRequest.instance is called without a payload. The reply
		 * type comes from getCollectionType(container, element), here ListVersionCodeBack holding
		 * CityBack elements.
		 */
		public void city(
				ApiCallBack<ListVersionCodeBack<CityBack>> apiCallBack) {
			ApiRequest<Void> request = ApiRequest.instance(apiCallBack.getRequestId(), "/city",
					TokenType.NO,
							ApiUtil.getCollectionType(ListVersionCodeBack.class, CityBack.class));
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Same payload-free pattern as city, with ClassBack as the element type of the
		 * ListVersionCodeBack reply.
		 */
		public void category(
				ApiCallBack<ListVersionCodeBack<ClassBack>> apiCallBack) {
			ApiRequest<Void> request = ApiRequest.instance(apiCallBack.getRequestId(), "/category",
					TokenType.NO,
							ApiUtil.getCollectionType(ListVersionCodeBack.class, ClassBack.class));
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Same payload-free pattern again, with StoreBack elements. StoreBack is also the element
		 * type used by Theme.zoneStoreList.
		 */
		public void store(
				ApiCallBack<ListVersionCodeBack<StoreBack>> apiCallBack) {
			ApiRequest<Void> request = ApiRequest.instance(apiCallBack.getRequestId(), "/store",
					TokenType.NO,
							ApiUtil.getCollectionType(ListVersionCodeBack.class, StoreBack.class));
			asynApi(request, apiCallBack);
		}
		
	}
	
	/**
	 * Shared Theme helper, an inner instance bound to this CApi.
	 */
	public final Theme theme=new Theme();
	/**
	 * Groups sale lists, detail, search, focus-on management and the category, brand and store
	 * list calls. None of these methods catches exceptions, so a failure while building or
	 * dispatching a request propagates to the caller rather than arriving on the callback.
	 */
	public class Theme{
		/**
		 * Sends device code plus coordinates. The reply is one HomeBack object, which is why
		 * getJavaType is used instead of getCollectionType.
		 */
		public void home(String deviceCode, double lon, double lat,
				ApiCallBack<HomeBack> apiCallBack) {
			HomeCommand c = new HomeCommand();
			c.setDeviceCode(deviceCode);
			c.setLon(lon);
			c.setLat(lat);
			ApiRequest<HomeCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/home",
					TokenType.NO, ApiUtil.getJavaType(HomeBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * The id argument is stored as the command's typeId, alongside type. start and limit page
		 * the results, and filterType and filterCode are passed through unchanged. The reply is a
		 * ListFilterBack whose elements are OnSaleBack.
		 */
		public void onSaleList(String deviceCode, String type, long id, String filterType, String filterCode,
				int start, int limit,
				ApiCallBack<ListFilterBack<OnSaleBack>> apiCallBack) {
			OnSaleListCommand c = new OnSaleListCommand();
			c.setType(type);
			c.setDeviceCode(deviceCode);
			c.setTypeId(id);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<OnSaleListCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/onSaleList",
					TokenType.NO,
					ApiUtil.getCollectionType(ListFilterBack.class, OnSaleBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Builds the same request as onSaleDetailHit except that hit is 0. Both post to
		 * /onSaleDetail and parse into OnSaleDetailBack, so any field added to one should be added
		 * to the other.
		 */
		public void onSaleDetail(String deviceCode, long id, double lon, double lat, 
				ApiCallBack<OnSaleDetailBack> apiCallBack) {
			OnSaleDetailCommand c = new OnSaleDetailCommand();
			c.setDeviceCode(deviceCode);
			c.setId(id);
			c.setLon(lon);
			c.setLat(lat);
			// This value is the only thing that separates this call from onSaleDetailHit, which
			// sends 1.
			c.setHit(0);
			ApiRequest<OnSaleDetailCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/onSaleDetail",
					TokenType.NO,
					ApiUtil.getJavaType(OnSaleDetailBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Identical to onSaleDetail apart from hit being 1; same path, same command class, same
		 * reply type.
		 */
		public void onSaleDetailHit(String deviceCode, long id, double lon, double lat, 
				ApiCallBack<OnSaleDetailBack> apiCallBack) {
			OnSaleDetailCommand c = new OnSaleDetailCommand();
			c.setDeviceCode(deviceCode);
			c.setId(id);
			c.setLon(lon);
			c.setLat(lat);
			c.setHit(1);
			ApiRequest<OnSaleDetailCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/onSaleDetail",
					TokenType.NO,
					ApiUtil.getJavaType(OnSaleDetailBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * onSaleId becomes the command's id, and districtId is an int. deviceCode is the last
		 * argument before the callback, after start and limit, which differs from most methods in
		 * this class.
		 */
		public void onSaleDistrict(long onSaleId, int districtId, double lon, double lat, int start, int limit,String deviceCode,
				ApiCallBack<ListBack<OnSaleDistrictStoreListBack>> apiCallBack) {
			OnSaleDistrictCommand command = new OnSaleDistrictCommand();
			command.setId(onSaleId);
			command.setDistrictId(districtId);
			command.setLon(lon);
			command.setLat(lat);
			command.setStart(start);
			command.setLimit(limit);
			command.setDeviceCode(deviceCode);
			ApiRequest<OnSaleDistrictCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/onSaleDistrict",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class,
							OnSaleDistrictStoreListBack.class), command);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends only position and paging, with no device code. The reply is a single
		 * TimePreferentBack rather than a generic list wrapper.
		 */
		public void timePreferentList(double lon, double lat, int start, int limit,
				ApiCallBack<TimePreferentBack> apiCallBack) {
			TimePreferentListCommand c = new TimePreferentListCommand();
			c.setLon(lon);
			c.setLat(lat);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<TimePreferentListCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/timePreferentList",
					TokenType.NO,
					ApiUtil.getJavaType(TimePreferentBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Only start and limit are sent, so the plain PageCommand is enough. The reply is a
		 * ListBack of RecommendBrandBack.
		 */
		public void recommendedBrandList(int start, int limit ,
				ApiCallBack<ListBack<RecommendBrandBack>> apiCallBack) {
			PageCommand c = new PageCommand();
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<PageCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/recommendedBrandList",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, RecommendBrandBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends the id and paging. The reply container is ZoneStoreListBack, parameterised with
		 * StoreBack through getCollectionType.
		 */
		public void zoneStoreList(long id, int start, int limit ,
				ApiCallBack<ZoneStoreListBack<StoreBack>> apiCallBack) {
			ZoneStoreListCommand c = new ZoneStoreListCommand();
			c.setId(id);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<ZoneStoreListCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/zoneStoreList",
					TokenType.NO,
					ApiUtil.getCollectionType(ZoneStoreListBack.class, StoreBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends keyword and limit but no start, so this endpoint is asked for one batch of tips
		 * with no offset.
		 */
		public void searchKeywordsTip(String keyword, int limit,
				ApiCallBack<ListBack<KeywordTipBack>> apiCallBack) {
			SearchKeywordsTipCommand c = new SearchKeywordsTipCommand();
			c.setKeyword(keyword);
			c.setLimit(limit);
			ApiRequest<SearchKeywordsTipCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/searchKeywordsTip",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, KeywordTipBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends no payload. The reply is a bare java.util.List of KeywordListBack, not a ListBack
		 * wrapper, so callers receive the list directly.
		 */
		public void hotSearchKeywordList(
				ApiCallBack<List<KeywordListBack>> apiCallBack) {
			ApiRequest<Void> request = ApiRequest.instance(apiCallBack.getRequestId(), "/hotSearchKeywordList",
					TokenType.NO,
					ApiUtil.getCollectionType(List.class, KeywordListBack.class));
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Shares its reply type with onSaleList, but sends a keyword instead of type, id and
		 * device code. The filter fields are forwarded unchanged.
		 */
		public void searchOnSale(String keyword, int start, int limit,
								 String filterType, String filterCode,
				ApiCallBack<ListFilterBack<OnSaleBack>> apiCallBack) {
			SearchOnSaleCommand c = new SearchOnSaleCommand();
			c.setKeyword(keyword);
			c.setStart(start);
			c.setLimit(limit);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			ApiRequest<SearchOnSaleCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/searchOnSale",
					TokenType.NO,
					ApiUtil.getCollectionType(ListFilterBack.class, OnSaleBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Reuses PageCommand like recommendedBrandList, but parses the reply into a single
		 * NewPostersBack object instead of a list wrapper.
		 */
		public void newPosters(int start, int limit,
				ApiCallBack<NewPostersBack> apiCallBack) {
			PageCommand c = new PageCommand();
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<PageCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/newPosters",
					TokenType.NO,
					ApiUtil.getJavaType(NewPostersBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends an id plus paging and expects a ListBack of StoreBranchThemeListBack.
		 */
		public void storeBranchThemeList(long id, int start, int limit,
				ApiCallBack<ListBack<StoreBranchThemeListBack>> apiCallBack) {
			StoreBranchThemeListCommand c = new StoreBranchThemeListCommand();
			c.setId(id);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<StoreBranchThemeListCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/storeBranchThemeList",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, StoreBranchThemeListBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Both districtId and storeId are long here. The filter pair and paging are forwarded as
		 * given, and the reply shape matches onSaleList.
		 */
		public void zoneStoreOnSales(String deviceCode,long districtId , long storeId,
				String filterType, String filterCode, int start,
				int limit, ApiCallBack<ListFilterBack<OnSaleBack>> apiCallBack) {
			ZoneStoreOnSalesCommand command = new ZoneStoreOnSalesCommand();
			// The districtId argument is stored in the command's zoneId field; the command has no
			// field called districtId set here.
			command.setZoneId(districtId);
			command.setStoreId(storeId);
			command.setDeviceCode(deviceCode);
			command.setFilterType(filterType);
			command.setFilterCode(filterCode);
			command.setStart(start);
			command.setLimit(limit);
			ApiRequest<ZoneStoreOnSalesCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/zoneStoreOnSales",
					TokenType.NO,
					ApiUtil.getCollectionType(ListFilterBack.class,
							OnSaleBack.class), command);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * headChar and type are forwarded as given, with paging. The reply type is shared with
		 * brandSearchList, so both feed the same list shape.
		 */
		public void focusOnCategoryManage(String deviceCode, String type, String headChar, int start, int limit,
				ApiCallBack<ListBack<FocusOnManageBack>> apiCallBack) {
			FocusOnManageCommand c = new FocusOnManageCommand();
			c.setDeviceCode(deviceCode);
			c.setType(type);
			c.setHeadChar(headChar);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<FocusOnManageCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/focusOnCategoryManage",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, FocusOnManageBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Shares its command and reply type with cancelFocusOnCategory; only the endpoint path
		 * differs.
		 */
		public void addFocusOnCategory(String deviceCode, String type, long id,
				ApiCallBack<StatusBack> apiCallBack) {
			AddCancelFocusOnCommand c = new AddCancelFocusOnCommand();
			c.setDeviceCode(deviceCode);
			c.setType(type);
			c.setId(id);
			ApiRequest<AddCancelFocusOnCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/addFocusOnCategory",
					TokenType.NO,
					ApiUtil.getJavaType(StatusBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Same command as addFocusOnCategory, posted to the cancel path; the reply is a
		 * StatusBack.
		 */
		public void cancelFocusOnCategory(String deviceCode, String type, long id,
				ApiCallBack<StatusBack> apiCallBack) {
			AddCancelFocusOnCommand c = new AddCancelFocusOnCommand();
			c.setDeviceCode(deviceCode);
			c.setType(type);
			c.setId(id);
			ApiRequest<AddCancelFocusOnCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/cancelFocusOnCategory",
					TokenType.NO,
					ApiUtil.getJavaType(StatusBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * ids travels as one String exactly as the caller formatted it. This method neither builds
		 * nor checks that format.
		 */
		public void sortFocusOnCategory(String deviceCode, String type, String ids,
				ApiCallBack<StatusBack> apiCallBack) {
			SortFocusOnCommand c = new SortFocusOnCommand();
			c.setDeviceCode(deviceCode);
			c.setType(type);
			c.setIds(ids);
			ApiRequest<SortFocusOnCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/sortFocusOnCategory",
					TokenType.NO,
					ApiUtil.getJavaType(StatusBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Uses the base manage command with only device code and type, no paging. The reply is a
		 * bare List of FocusOnBaseBack.
		 */
		public void focusOnCategoryList(String deviceCode, String type,
				ApiCallBack<List<FocusOnBaseBack>> apiCallBack) {
			FocusOnManageBaseCommand c = new FocusOnManageBaseCommand();
			c.setDeviceCode(deviceCode);
			c.setType(type);
			ApiRequest<FocusOnManageBaseCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/focusOnCategoryList",
					TokenType.NO,
					ApiUtil.getCollectionType(List.class, FocusOnBaseBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends no payload and parses the reply as a bare List of BrandHeadCharBack.
		 */
		public void brandHeadCharList(
				ApiCallBack<List<BrandHeadCharBack>> apiCallBack) {
			ApiRequest<Void> request = ApiRequest.instance(apiCallBack.getRequestId(), "/brandHeadCharList",
					TokenType.NO,
					ApiUtil.getCollectionType(List.class, BrandHeadCharBack.class));
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Searches by keyword with paging. The reply type matches focusOnCategoryManage: a
		 * ListBack of FocusOnManageBack.
		 */
		public void brandSearchList(String keyword, int start, int limit,
				ApiCallBack<ListBack<FocusOnManageBack>> apiCallBack) {
			BrandSearchCommand c = new BrandSearchCommand();
			c.setKeyword(keyword);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<BrandSearchCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/brandSearchList",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, FocusOnManageBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends type, position, id and paging. The reply container is ListSecondFocusOnBack with
		 * FocusOnShortBack elements.
		 */
		public void secondFocusOnList(String type,double lon,double lat, long id, int start, int limit,
				ApiCallBack<ListSecondFocusOnBack<FocusOnShortBack>> apiCallBack) {
			SecondFocusOnListCommand c = new SecondFocusOnListCommand();
			c.setType(type);
			c.setLon(lon);
			c.setLat(lat);
			c.setId(id);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<SecondFocusOnListCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/secondFocusOnList",
					TokenType.NO,
					ApiUtil.getCollectionType(ListSecondFocusOnBack.class, FocusOnShortBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Carries the widest set of fields in this class: type, position, id, keyword, secondId,
		 * the filter pair and paging. It parses into ListFocusOnSaleBack of OnSaleBack.
		 */
		public void focusOnSaleList(String type, double lon, double lat, long id,String keyword,long secondId,
				String filterType, String filterCode, int start, int limit,
				ApiCallBack<ListFocusOnSaleBack<OnSaleBack>> apiCallBack) {
			FocusOnSaleListCommand c = new FocusOnSaleListCommand();
			c.setType(type);
			c.setLon(lon);
			c.setLat(lat);
			c.setId(id);
			c.setKeyword(keyword);
			c.setSecondId(secondId);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<FocusOnSaleListCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/focusOnSaleList",
					TokenType.NO,
					ApiUtil.getCollectionType(ListFocusOnSaleBack.class, OnSaleBack.class), c);
			asynApi(request, apiCallBack);			
		}
		
		/**
		 * Sends position and paging only and expects a ListBack of HomeStoreBack.
		 */
		public void recommendStoreList(double lon, double lat ,int start, int limit,
				ApiCallBack<ListBack<HomeStoreBack>> apiCallBack) {
			RecommendStoreListCommand c = new RecommendStoreListCommand();
			c.setLon(lon);
			c.setLat(lat);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<RecommendStoreListCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/recommendStoreList",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, HomeStoreBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * categoryId is sent as the command's id. Here lon
		 * and lat come before start and limit. The sebrand and sestore calls take them after start
		 * and limit.
		 */
		public void secategoryOnsaleList(long categoryId, String query, long tabId,
				String filterType, String filterCode, double lon, double lat,
				int start, int limit, ApiCallBack<DIYOnsaleListBack> apiCallBack) {
			// The same DIYOnsaleListCommand class serves all six se* calls below; they change only
			// the path, the argument order and the reply class.
			DIYOnsaleListCommand c = new DIYOnsaleListCommand();
			c.setId(categoryId);
			c.setQuery(query);
			c.setTabId(tabId);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			c.setLon(lon);
			c.setLat(lat);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<DIYOnsaleListCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/secategoryOnsaleList",
					TokenType.NO, ApiUtil.getJavaType(DIYOnsaleListBack.class),
					c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Takes the same arguments as secategoryOnsaleList and fills the same command, but posts
		 * to /secategoryOnsaleList2. It parses into DIYOnsaleListBack2 from the back package, not
		 * the focuson DIYOnsaleListBack.
		 */
		public void secategoryOnsaleList2(long categoryId, String query, long tabId,
				String filterType, String filterCode, double lon, double lat,
				int start, int limit, ApiCallBack<DIYOnsaleListBack2> apiCallBack) {
			DIYOnsaleListCommand c = new DIYOnsaleListCommand();
			c.setId(categoryId);
			c.setQuery(query);
			c.setTabId(tabId);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);

			c.setLon(lon);
			c.setLat(lat);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<DIYOnsaleListCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/secategoryOnsaleList2",
					TokenType.NO, ApiUtil.getJavaType(DIYOnsaleListBack2.class),
					c);
			asynApi(request, apiCallBack);

		}

		/**
		 * Sends filterCode but no filterType and no paging. type, typeId, query and tabId are
		 * forwarded as given, and the reply is a single FilterTypeResponse.
		 */
		public void categoryFilterList(
				String type, long typeId,String query, long tabId,
				String filterCode,
				ApiCallBack<FilterTypeResponse> apiCallBack) {
			FilterTypeCommand c = new FilterTypeCommand();
			c.setType(type);
			c.setTypeId(typeId);
			c.setQuery(query);
			c.setTabId(tabId);
			c.setFilterCode(filterCode);
			ApiRequest<FilterTypeCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/categoryFilterList",
					TokenType.NO,ApiUtil.getJavaType(FilterTypeResponse.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * brandId is stored as the command's id. start and limit come before lon and lat in the
		 * parameter list, the reverse of secategoryOnsaleList.
		 */
		public void sebrandOnsaleList(long brandId, String query, long tabId,
				String filterType, String filterCode, int start, int limit,
				double lon, double lat, ApiCallBack<DIYBrandListBack> apiCallBack) {
			DIYOnsaleListCommand c = new DIYOnsaleListCommand();
			c.setId(brandId);
			c.setQuery(query);
			c.setTabId(tabId);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			c.setStart(start);
			c.setLimit(limit);
			c.setLon(lon);
			c.setLat(lat);
			ApiRequest<DIYOnsaleListCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/sebrandOnsaleList",
					TokenType.NO, ApiUtil.getJavaType(DIYBrandListBack.class),
					c);
			asynApi(request, apiCallBack);

		}
		
		/**
		 * Same arguments and command as sebrandOnsaleList, sent to the "2" path and parsed as
		 * DIYBrandListBack2.
		 */
		public void sebrandOnsaleList2(long brandId, String query, long tabId,
				String filterType, String filterCode, int start, int limit,
				double lon, double lat, ApiCallBack<DIYBrandListBack2> apiCallBack) {
			DIYOnsaleListCommand c = new DIYOnsaleListCommand();
			c.setId(brandId);
			c.setQuery(query);
			c.setTabId(tabId);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			c.setStart(start);
			c.setLimit(limit);
			c.setLon(lon);
			c.setLat(lat);
			ApiRequest<DIYOnsaleListCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/sebrandOnsaleList2",
					TokenType.NO, ApiUtil.getJavaType(DIYBrandListBack2.class),
					c);
			asynApi(request, apiCallBack);

		}

		/**
		 * The id argument goes straight into the command's id field. Paging precedes coordinates,
		 * as in the sebrand calls.
		 */
		public void sestoreOnsaleList(long id, String query, long tabId, String filterType,
				String filterCode, int start, int limit, double lon,
				double lat, ApiCallBack<DIYStoreListBack> apiCallBack) {
			DIYOnsaleListCommand c = new DIYOnsaleListCommand();
			c.setId(id);
			c.setQuery(query);
			c.setTabId(tabId);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			c.setStart(start);
			c.setLimit(limit);
			c.setLon(lon);
			c.setLat(lat);
			ApiRequest<DIYOnsaleListCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/sestoreOnsaleList",
					TokenType.NO, ApiUtil.getJavaType(DIYStoreListBack.class),
					c);
			asynApi(request, apiCallBack);

		}

		/**
		 * Same arguments and command as sestoreOnsaleList, sent to the "2" path and parsed as
		 * DIYStoreListBack2.
		 */
		public void sestoreOnsaleList2(long id, String query, long tabId, String filterType,
				String filterCode, int start, int limit, double lon,
				double lat, ApiCallBack<DIYStoreListBack2> apiCallBack) {
			DIYOnsaleListCommand c = new DIYOnsaleListCommand();
			c.setId(id);
			c.setQuery(query);
			c.setTabId(tabId);
			c.setFilterType(filterType);
			c.setFilterCode(filterCode);
			c.setStart(start);
			c.setLimit(limit);
			c.setLon(lon);
			c.setLat(lat);
			ApiRequest<DIYOnsaleListCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/sestoreOnsaleList2",
					TokenType.NO, ApiUtil.getJavaType(DIYStoreListBack2.class),
					c);
			asynApi(request, apiCallBack);

		}

		
	}
	
	/**
	 * Shared Near helper, bound to this CApi instance.
	 */
	public final Near near=new Near();
	/**
	 * Holds the location-based list calls. Like Theme, it has no exception handling of its own.
	 */
	public class Near{
		/**
		 * categoryId and districtId are ints while storeId is a long. byDistance and distanceMeter
		 * are forwarded as given without range checks here, and the reply is a ListBack of
		 * NearOnSaleBack.
		 */
		public void nearbyOnSale(String deviceCode,
								 int categoryId, double lon, double lat, int byDistance, int distanceMeter,
								 int districtId, long storeId, int start, int limit,
				ApiCallBack<ListBack<NearOnSaleBack>> apiCallBack) {
			NearbyOnSaleCommand c = new NearbyOnSaleCommand();
			c.setDeviceCode(deviceCode);
			c.setCategoryId(categoryId);
			c.setLon(lon);
			c.setLat(lat);
			c.setByDistance(byDistance);
			c.setDistanceMeter(distanceMeter);
			c.setDistrictId(districtId);
			c.setStoreId(storeId);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<NearbyOnSaleCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/nearbyOnSale",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, NearOnSaleBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends device code, position, distanceMeter, storeId and paging, and expects a ListBack
		 * of NearThemeBack.
		 */
		public void nearbyTheme(String deviceCode, double lon, double lat, int distanceMeter,long storeId,
				int start, int limit,
				ApiCallBack<ListBack<NearThemeBack>> apiCallBack) {
			NearbyThemeCommand c = new NearbyThemeCommand();
			c.setDeviceCode(deviceCode);
			c.setLon(lon);
			c.setLat(lat);
			c.setDistanceMeter(distanceMeter);
			c.setStoreId(storeId);
			c.setStart(start);
			c.setLimit(limit);
			ApiRequest<NearbyThemeCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/nearbyTheme",
					TokenType.NO,
					ApiUtil.getCollectionType(ListBack.class, NearThemeBack.class), c);
			asynApi(request, apiCallBack);
		}
		
	}
	
	/**
	 * Shared Favorites helper, bound to this CApi instance.
	 */
	public final Favorites favorites=new Favorites();
	/**
	 * Every method here except favoriteNum wraps the build-and-send in try/catch. On any exception
	 * it prints the stack trace and delivers an ApiBack with status PRE_ERROR and the callback's
	 * request id, so callers see local failures through the same callback as replies.
	 */
	public class Favorites{
		/**
		 * The reply is a FavoriteAddBack, whereas the matching cancelFavorite only returns a
		 * StatusBack.
		 */
		public void addFavorite(long id, String deviceCode,
				ApiCallBack<FavoriteAddBack> apiCallBack) {
			try {
				FavoriteAddCommand c = new FavoriteAddCommand();
				c.setId(id);
				c.setDeviceCode(deviceCode);
				ApiRequest<FavoriteAddCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/add",
						TokenType.NO,
						ApiUtil.getJavaType(FavoriteAddBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				// The error ApiBack carries only a request id and a status; no payload is set, so
				// callback code has to check the status before reading any data.
				ApiBack<FavoriteAddBack> apiBack = new ApiBack<FavoriteAddBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Reuses FavoriteAddCommand, which holds id and device code, for the cancel path.
		 */
		public void cancelFavorite(long id, String deviceCode,
				ApiCallBack<StatusBack> apiCallBack) {
			try {
				FavoriteAddCommand c = new FavoriteAddCommand();
				c.setId(id);
				c.setDeviceCode(deviceCode);
				ApiRequest<FavoriteAddCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/cancel",
						TokenType.NO,
						ApiUtil.getJavaType(StatusBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<StatusBack> apiBack = new ApiBack<StatusBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * status is an int forwarded as given. The reply is a FavoriteList parameterised with
		 * OnSaleBack through getCollectionType.
		 */
		public void listFavorite(String deviceCode,int status, int start, int limit,
				ApiCallBack<FavoriteList<OnSaleBack>> apiCallBack) {
			try {
				FavoriteListCommand c = new FavoriteListCommand();
				c.setDeviceCode(deviceCode);
				c.setStatus(status);
				c.setLimit(limit);
				c.setStart(start);
				ApiRequest<FavoriteListCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/list",
						TokenType.NO,
						ApiUtil.getCollectionType(FavoriteList.class, OnSaleBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<FavoriteList<OnSaleBack>> apiBack = new ApiBack<FavoriteList<OnSaleBack>>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Sends device code, position and paging, and parses into a single
		 * FavoriteRelatedListBack.
		 */
		public void relatedFavorite(String deviceCode,double lon,double lat, int start, int limit,
				ApiCallBack<FavoriteRelatedListBack> apiCallBack) {
			try {
				FavoriteRelatedCommand c = new FavoriteRelatedCommand();
				c.setDeviceCode(deviceCode);
				c.setLon(lon);
				c.setLat(lat);
				c.setLimit(limit);
				c.setStart(start);
				ApiRequest<FavoriteRelatedCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/related",
						TokenType.NO,
						ApiUtil.getJavaType(FavoriteRelatedListBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<FavoriteRelatedListBack> apiBack = new ApiBack<FavoriteRelatedListBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Uses the same id and device-code command as addFavorite, but posts to the store path and
		 * expects only a StatusBack.
		 */
		public void addFavoriteStore(long id, String deviceCode,
				ApiCallBack<StatusBack> apiCallBack) {
			try {
				FavoriteAddCommand c = new FavoriteAddCommand();
				c.setId(id);
				c.setDeviceCode(deviceCode);
				ApiRequest<FavoriteAddCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/addStore",
						TokenType.NO,
						ApiUtil.getJavaType(StatusBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<StatusBack> apiBack = new ApiBack<StatusBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Mirrors addFavoriteStore on the cancelStore path, with the same command and reply type.
		 */
		public void cancelFavoriteStore(long id, String deviceCode,
				ApiCallBack<StatusBack> apiCallBack) {
			try {
				FavoriteAddCommand c = new FavoriteAddCommand();
				c.setId(id);
				c.setDeviceCode(deviceCode);
				ApiRequest<FavoriteAddCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/cancelStore",
						TokenType.NO,
						ApiUtil.getJavaType(StatusBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<StatusBack> apiBack = new ApiBack<StatusBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Here lon and lat follow start and limit in the parameter list. The reply is a single
		 * FavoriteStoreListBack.
		 */
		public void listFavoriteStore(String deviceCode, int start, int limit,double lon,double lat,
				ApiCallBack<FavoriteStoreListBack> apiCallBack) {
			try {
				FavoriteStoreListCommand c = new FavoriteStoreListCommand();
				c.setDeviceCode(deviceCode);
				c.setLimit(limit);
				c.setStart(start);
				c.setLon(lon);
				c.setLat(lat);
				ApiRequest<FavoriteStoreListCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/listStore",
						TokenType.NO,
						ApiUtil.getJavaType(FavoriteStoreListBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<FavoriteStoreListBack> apiBack = new ApiBack<FavoriteStoreListBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Takes an int id, unlike the long ids of the other favorite calls, and uses its own
		 * FavoriteBrandCancelCommand.
		 */
		public void cancelFavoriteBrand(int id, String deviceCode,
				ApiCallBack<StatusBack> apiCallBack) {
			try {
				FavoriteBrandCancelCommand c = new FavoriteBrandCancelCommand();
				c.setId(id);
				c.setDeviceCode(deviceCode);
				ApiRequest<FavoriteBrandCancelCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/cancelBrand",
						TokenType.NO,
						ApiUtil.getJavaType(StatusBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<StatusBack> apiBack = new ApiBack<StatusBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * BaseDeviceCodeCommand carries the device code plus start and limit. The same command
		 * class is used by More.listMessage.
		 */
		public void listFavoriteBrand(String deviceCode, int start, int limit,
				ApiCallBack<FavoriteBrandListBack> apiCallBack) {
			try {
				BaseDeviceCodeCommand c = new BaseDeviceCodeCommand();
				c.setDeviceCode(deviceCode);
				c.setLimit(limit);
				c.setStart(start);
				ApiRequest<BaseDeviceCodeCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/favorite/listBrand",
						TokenType.NO,
						ApiUtil.getJavaType(FavoriteBrandListBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<FavoriteBrandListBack> apiBack = new ApiBack<FavoriteBrandListBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}

		/**
		 * Has no try/catch, so an exception while building or dispatching reaches the caller
		 * directly instead of arriving as PRE_ERROR on the callback.
		 */
		public void favoriteNum(String deviceCode , ApiCallBack<FavoriteNumBack> apiCallBack) {

			DeviceCodeCommand c = new DeviceCodeCommand();
			c.setDeviceCode(deviceCode);
			ApiRequest<DeviceCodeCommand> request = ApiRequest.instance(
					apiCallBack.getRequestId(), "/favorite/num",
					TokenType.NO,
					ApiUtil.getJavaType(FavoriteNumBack.class), c);
			asynApi(request, apiCallBack);

		}
		
	}
	
	/**
	 * Shared More helper, bound to this CApi instance.
	 */
	public final More more=new More();
	/**
	 * Holds the message and feedback calls. Each uses the same PRE_ERROR fallback on local
	 * exceptions as the Favorites methods.
	 */
	public class More{
		/**
		 * Pages messages for one device code and expects a ListBack of MessageBack.
		 */
		public void listMessage(String deviceCode, int start, int limit,
				ApiCallBack<ListBack<MessageBack>> apiCallBack) {
			try {
				BaseDeviceCodeCommand c = new BaseDeviceCodeCommand();
				c.setDeviceCode(deviceCode);
				c.setLimit(limit);
				c.setStart(start);
				ApiRequest<BaseDeviceCodeCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/message/list",
						TokenType.NO,
						ApiUtil.getCollectionType(ListBack.class, MessageBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<ListBack<MessageBack>> apiBack = new ApiBack<ListBack<MessageBack>>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Reuses FavoriteAddCommand only to carry id and device code. The reply is a StatusBack.
		 */
		public void readMessage(String deviceCode, long id,
				ApiCallBack<StatusBack> apiCallBack) {
			try {
				FavoriteAddCommand c = new FavoriteAddCommand();
				c.setDeviceCode(deviceCode);
				c.setId(id);
				ApiRequest<FavoriteAddCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/message/read",
						TokenType.NO,
						ApiUtil.getJavaType(StatusBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<StatusBack> apiBack = new ApiBack<StatusBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * Same command and reply as readMessage; only the delete path differs.
		 */
		public void deleteMessage(String deviceCode, long id,
				ApiCallBack<StatusBack> apiCallBack) {
			try {
				FavoriteAddCommand c = new FavoriteAddCommand();
				c.setDeviceCode(deviceCode);
				c.setId(id);
				ApiRequest<FavoriteAddCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/message/delete",
						TokenType.NO,
						ApiUtil.getJavaType(StatusBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<StatusBack> apiBack = new ApiBack<StatusBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
		
		/**
		 * content is forwarded as given, with no empty or length check in this method.
		 */
		public void addFeedback(String deviceCode, String content,
				ApiCallBack<StatusBack> apiCallBack) {
			try {
				AddFeedbackCommand c = new AddFeedbackCommand();
				c.setDeviceCode(deviceCode);
				c.setContent(content);
				ApiRequest<AddFeedbackCommand> request = ApiRequest.instance(
						apiCallBack.getRequestId(), "/addFeedback",
						TokenType.NO,
						ApiUtil.getJavaType(StatusBack.class), c);
				asynApi(request, apiCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				ApiBack<StatusBack> apiBack = new ApiBack<StatusBack>();
				apiBack.setRequestId(apiCallBack.getRequestId());
				apiBack.setStatus(ApiBackStatus.PRE_ERROR);
				apiCallBack.callback(apiBack);
			}
		}
	}
	
	/**
	 * Shared PushSys helper, bound to this CApi instance.
	 */
	public final PushSys pushSys=new PushSys();
	/**
	 * Holds the push registration and push-detail calls, with no exception handling.
	 */
	public class PushSys{
		/**
		 * The device type is hard-set to 2 whatever device the caller runs on, unlike
		 * System.version, which takes it as a parameter.
		 */
		public void token(String deviceCode, String deviceToken,
				ApiCallBack<StatusBack> apiCallBack) {
			TokenCommand c = new TokenCommand();
			c.setDeviceType(2);
			c.setDeviceCode(deviceCode);
			c.setDeviceToken(deviceToken);
			ApiRequest<TokenCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/pushsys/token",
					TokenType.NO,
					ApiUtil.getJavaType(StatusBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Sends device code and coordinates and expects only a StatusBack.
		 */
		public void coordinates(String deviceCode, double lon, double lat,
				ApiCallBack<StatusBack> apiCallBack) {
			CoordinatesCommand c = new CoordinatesCommand();
			c.setDeviceCode(deviceCode);
			c.setLat(lat);
			c.setLon(lon);
			ApiRequest<CoordinatesCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/pushsys/coordinates",
					TokenType.NO,
					ApiUtil.getJavaType(StatusBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * The three pushDetail methods post the same command to /pushsys/pushDetail. They differ
		 * only in the reply class, here PushThemeBack, and in whether a callback is supplied.
		 */
		public void pushDetailTheme(String deviceCode, String pid,
				ApiCallBack<PushThemeBack> apiCallBack) {
			PushDetailCommand c = new PushDetailCommand();
			c.setDeviceCode(deviceCode);
			c.setPid(pid);
			ApiRequest<PushDetailCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/pushsys/pushDetail",
					TokenType.NO,
					ApiUtil.getJavaType(PushThemeBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Identical request to pushDetailTheme, but the reply is parsed as PushThemeFavoriteBack
		 * instead.
		 */
		public void pushDetailThemeList(String deviceCode, String pid,
				ApiCallBack<PushThemeFavoriteBack> apiCallBack) {
			PushDetailCommand c = new PushDetailCommand();
			c.setDeviceCode(deviceCode);
			c.setPid(pid);
			ApiRequest<PushDetailCommand> request = ApiRequest.instance(apiCallBack.getRequestId(), "/pushsys/pushDetail",
					TokenType.NO,
					ApiUtil.getJavaType(PushThemeFavoriteBack.class), c);
			asynApi(request, apiCallBack);
		}
		
		/**
		 * Takes no callback: the request uses id 0L, a null reply type and a null callback, so the
		 * caller receives no result or status from this call.
		 */
		public void pushDetailOther(String deviceCode, String pid) {
			PushDetailCommand c = new PushDetailCommand();
			c.setDeviceCode(deviceCode);
			c.setPid(pid);
			ApiRequest<PushDetailCommand> request = ApiRequest.instance(0L, "/pushsys/pushDetail",
					TokenType.NO,
					null, c);
			asynApi(request, null);
		}
		
		
	}
}
