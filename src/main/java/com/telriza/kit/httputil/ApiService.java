/*
 * Declares the app's server calls as a Retrofit service interface, and Retrofit builds the
 * implementation at run time from the method annotations. Each method maps its arguments onto
 * query keys, form fields, multipart parts or a raw request body. It returns an RxJava Observable
 * of the response body as a String, so callers do their own parsing. Most paths are relative and
 * resolve against the base URL the Retrofit instance was built with. A few name an absolute host,
 * and some take the whole URL from the caller. Nothing is sent until the Observable is subscribed,
 * and each new subscription sends the request again.
 */
package com.telriza.kit.httputil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Query keys are the annotation strings, not the Java parameter names: loginWithoutCode sends p as
 * username, getCity sends sessionId as token, and getLayerData sends its second argument as
 * resourceid. A null String or Integer argument is left out of the URL, while int arguments are
 * always sent, so page 0 still gives page=0. Methods that share a path can differ in argument
 * order: getYRLBTaskList takes limit then page, but getFzgztjTasks takes page then limit. Swapped
 * ints compile and reach the server under the wrong keys. The login POSTs send username, password
 * and codes in the query string with an empty body.
 */
public interface ApiService {
    //    RSComplat/rest/trade/user/code/get 获取注册验证码
    @GET("RSComplat/rest/trade/user/code/get")
    @Headers({"Content-type:application/x-www-form-urlencoded","url_name:ext"})
    Observable<String> getRegisterECode(@Query("phone") String phone);

    // RSComplat/rest/trade/user/add 注册
    @Headers({"Content-type:application/json","url_name:ext"})
    @POST("RSComplat/rest/trade/user/add")
    Observable<String> register(@retrofit2.http.Body RequestBody request);

    //  RSComplat/rest/trade/user/district/getAreaCode 获取市县
    @GET("RSComplat/rest/trade/user/district/getAreaCode")
    @Headers({"Content-type:application/x-www-form-urlencoded","url_name:ext"})
    Observable<String> getRegisterCity(@Query("code") String code, @Query("code_2") String code_2);

    // RSComplat/rest/trade/user/org/getOrgListByParent 获取机构
    @GET("RSComplat/rest/trade/user/org/getOrgListByParent")
    @Headers({"Content-type:application/x-www-form-urlencoded","url_name:ext"})
    Observable<String> getChildrenMechanism(@Query("areaCode") String code, @Query("orgcoding") String parentCode);

    //    RSComplat/rest/trade/user/verify/accountNew    验证码验证
    @GET("RSComplat/rest/trade/user/verify/accountNew")
    @Headers({"Content-type:application/x-www-form-urlencoded","url_name:ext"})
    Observable<String> checkAccountAndCode(@Query("account") String account, @Query("code") String code, @Query("uuid") String uuid);


    // RSComplat/rest/trade/user/pwd/reset   重置密码
    @Headers({"Content-type:application/json","url_name:ext"})
    @POST("RSComplat/rest/trade/user/pwd/reset")
    Observable<String> changePwd(@retrofit2.http.Body RequestBody request);

    //RSComplat/rest/trade/user/code/by/userid
    @Headers({"Content-type:application/json","url_name:ext"})
    @POST("RSComplat/rest/trade/user/code/by/userid")
    Observable<String> getECode(@retrofit2.http.Body RequestBody request);

    ///RSComplat/rest/trade/user/verify/code
    @Headers({"Content-type:application/json","url_name:ext"})
    @POST("RSComplat/rest/trade/user/verify/code")
    Observable<String> checkECode(@retrofit2.http.Body RequestBody request);

    // ReportServer/rest/trade/user/pwd/top/set
    @GET("ReportServer/rest/trade/user/pwd/top/set")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> changePwd(@Query("token") String token, @Query("pwd") String pwd);

    //  RSComplat/rest/trade/user/code/getpublic
    @GET("RSComplat/rest/trade/user/code/getpublic")
    @Headers({"Content-type:application/x-www-form-urlencoded","url_name:ext"})
    Observable<String> getPublicRegisterECode(@Query("phone") String phone);

    //  RSComplat/rest/trade/user/org/getListByAreaCode
    @GET("RSComplat/rest/trade/user/org/getListByAreaCode")
    @Headers({"Content-type:application/x-www-form-urlencoded","url_name:ext"})
    Observable<String> getMechanism(@Query("areaCode") String areaCode);

    //    /RSComplat/rest/login/unverifyMobByCode  验证码登录
    @POST("RSComplat/rest/login/unverifyMobByCode")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> loginWithMessage(@Query("phone") String phone, @Query("code") String code);

    //    RSComplat/rest/login/unverifyForPublic
    @POST("RSComplat/rest/login/unverifyForPublic")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> publicLogin(@Query("phone") String phone, @Query("code") String code);

    //    /RSComplat/rest/login/unverifyMob 密码登录
    @POST("RSComplat/rest/login/unverifyMob")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> login(@Query("username") String username, @Query("password") String password, @Query("code") String authCode, @Query("uuid") String uuid);

    //    RSComplat/rest/login/unverifyWithoutCode 密码登录，name password 值
    @POST("RSComplat/rest/login/unverifyWithoutCode")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> loginWithoutCode(@Query("username") String p, @Query("password") String pwd);

    //  ReportServer/rest/mobile/resources/get
    @GET("ReportServer/rest/mobile/resources/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getStatistics(@Query("token") String token);

    // RSComplat/rest/security/user/org/get
    @GET("RSComplat/rest/security/user/org/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getUserOrg(@Query("token") String token, @Query("ssoCode") String ssoCode);

    // RSComplat/rest/resource/metadata/report/mobileget
    @GET("RSComplat/rest/resource/metadata/report/mobileget")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getUserRole(@Query("token") String token, @Query("funcate") String funcate);

    //ReportServer/rest/mobile/resource/getTopImage
    @GET("ReportServer/rest/mobile/resource/getTopImage")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getNEWS(@Query("token") String token);

    //ReportServer/rest/mobile/resource/getListByCode
    @GET("ReportServer/rest/mobile/resource/getListByCode")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getNEWSList(@Query("token") String token, @Query("code") String code);

    //RSComplat/rest/autoForm/mFormUsed
    @GET("RSComplat/rest/autoForm/mFormUsed")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getConfig(@Query("token") String token, @Query("resourceId") String resourceId);

    //ReportServer/rest/reportflow/function/district
    @GET("ReportServer/rest/reportflow/function/district")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getCity(@Query("code") String code, @Query("token") String sessionId);

    //ReportServer/rest/reportflow/report/getChildList
    @GET("ReportServer/rest/reportflow/report/getChildList")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getChildList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areacode, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("wherefield") String wherefield, @Query("wherekey") String wherekey, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    //ReportServer/rest/reportflow/report/get
    @GET("ReportServer/rest/reportflow/report/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areacode, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("wherefield") String wherefield, @Query("wherekey") String wherekey, @Query("page") int page, @Query("size") int size, @Query("type") String type,@Query("whereStr") String whereStr);

    //ReportServer/rest/reportflow/report/getPhone
    @GET("ReportServer/rest/reportflow/report/getPhone")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getList1(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areacode, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("wherefield") String wherefield, @Query("wherekey") String wherekey, @Query("page") int page, @Query("size") int size, @Query("type") String type, @Query("startTime") String startTime, @Query("endTime") String endTime);

    //ReportServer/server/mobile/fEditUpload
    @Multipart
    @POST("ReportServer/server/mobile/fEditUpload")
    Observable<String> editGather(@PartMap HashMap<String, String> map, @Part List<MultipartBody.Part> partList);

    //ReportServer/rest/reportflow/report/get
    @GET("ReportServer/rest/reportflow/report/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getNormalList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areacode, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("wherefield") String wherefield, @Query("wherekey") String wherekey, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    //ReportServer/rest/warning/real/getRiskLevelByMobile
    @GET("ReportServer/rest/warning/real/getRiskLevelByMobile")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getFXQlList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areaCode") String areaCode, @Query("whereField") String whereField, @Query("whereKey") String whereKey, @Query("page") int page, @Query("pageSize") int pageSize, @Query("date") String date, @Query("phone") String phone);

    //ReportServer/rest/warning/real/getRiskLevel
    @GET("ReportServer/rest/warning/real/getRiskLevel")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getFXQlList2(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areaCode") String areaCode, @Query("whereField") String whereField, @Query("whereKey") String whereKey, @Query("page") int page, @Query("pageSize") int pageSize, @Query("date") String date, @Query("phone") String phone);

    //ReportServer/rest/reportflow/report/get
    @GET("ReportServer/rest/reportflow/report/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getFXQlList1(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areaCode, @Query("wherefield") String whereField, @Query("wherekey") String whereKey, @Query("page") int page, @Query("size") int pageSize);

    //ReportServer/rest/mobile/resource/get
    @GET("ReportServer/rest/mobile/resource/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getLayerData(@Query("token") String token, @Query("resourceid") String areaCode);

    /**
     * The path has no leading slash, so it is appended to the base URL's own path. With a base
     * path of /app/, the request path becomes /app/ReportServer/rest/mobile/Catalog/get, followed
     * by the token and id query keys. Retrofit rejects a base URL whose path does not end in a
     * slash, which keeps this joining predictable. Both arguments are Strings, so a null id is
     * dropped from the query rather than sent empty.
     */
    @GET("ReportServer/rest/mobile/Catalog/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getLayerList(@Query("token") String token, @Query("id") String id);

    /**
     * The leading slash makes this path start at the host root, so any path in the base URL is
     * dropped. With a base path of /app/, the request path is
     * /ReportServer/rest/reportflow/report/affix/get, not /app/ReportServer/... as for the paths
     * without a slash; sumbitGather behaves the same way. The attachment key here is
     * layer_file_id, while deletePic sends layer_files_id, and each key goes out exactly as
     * written in its annotation.
     */
    @GET("/ReportServer/rest/reportflow/report/affix/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getImages(@Query("token") String token, @Query("layer_file_id") String layer_file_id);

    @GET
    Observable<String> getWeather(@Url String url, @Query("key") String key, @Query("location") String location, @Query("language") String language, @Query("unit") String unit);

    /**
     * Sends a plain GET to exactly the URL given, with no extra query keys or declared headers, so
     * callers must put any parameters into the string themselves. A relative string resolves
     * against the base URL, so any path on that server can be fetched through this one method.
     */
    @GET
    Observable<String> getNoraml(@Url String url);

    //ReportServer/rest/reportflow/report/get
    @GET("ReportServer/rest/reportflow/report/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getQDList(@Query("token") String token, @Query("userid") String userid, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areacode, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("wherefield") String wherefield, @Query("wherekey") String wherekey, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    //ReportServer/rest/mobile/collectList
    @GET("ReportServer/rest/mobile/collectList")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getCollectList(@Query("token") String token, @Query("collector_id") String collector_id, @Query("resourceid") String resourceid, @Query("page") int page, @Query("size") int size, @Query("status") String status, @Query("key") String key);

    //ReportServer/rest/reportflow/report/editdata/get
    @GET("ReportServer/rest/reportflow/report/editdata/get")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getGatherDetil(@Query("token") String token, @Query("resourceid") String resourceid, @Query("id") int id, @Query("datatype") String datatype);

    //    ReportServer/server/mobile/fAddUpload
    @Multipart
    @POST("/ReportServer/server/mobile/fAddUpload")
    Observable<String> sumbitGather(@PartMap Map<String, String> map, @Part List<MultipartBody.Part> partList);

    //    ReportServer/rest/display/igeo
    @FormUrlEncoded
    @Headers({"Content-type:application/x-www-form-urlencoded","url_name:ext"})
    @POST("ReportServer/rest/display/igeo")
    Observable<String> upT(@Field("data") String data);

    // ReportServer/rest/mobile/affix/delete
    @GET("ReportServer/rest/mobile/affix/delete")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> deletePic(@Query("token") String token, @Query("resourceid") String resourceid, @Query("layer_files_id") String layer_files_id, @Query("imgname") String imgname, @Query("version") String version);

    /**
     * The address comes from the url argument, absolute or relative to the base URL, and three
     * query keys are added to it. The argument named Authorization is sent as the query value
     * token, not as an HTTP Authorization header, the same way the other ReportServer calls pass
     * their token. areacode and publishTime go out as the given strings with no format check, and
     * a null one is left out.
     */
    @GET
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getSSYJCount(@Url String url, @Query("token") String Authorization, @Query("areacode") String areacode, @Query("publishTime") String publishTime);

    // ReportServer/rest/professionalSite/getStation
    @GET("ReportServer/rest/professionalSite/getStation")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getZHJCList(@Query("city") String city, @Query("county") String county, @Query("villages") String villages, @Query("keywords") String keywords, @Query("token") String token);

    /**
     * An absolute URL in the annotation overrides the base URL, so this call goes to another host
     * whatever base URL the Retrofit instance holds. The coordinate pair travels as one string
     * under lonlat, so the caller decides its format. Unlike the server calls, no token is sent.
     * The response is handed back as the raw String, with no conversion applied here.
     */
    @GET("https://ditu.zjzwfw.gov.cn/sw/getDistrict.jsonp")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getDistrict(@Query("lonlat") String data);

    //ReportServer/rest/mobile/resource/getYHDByUserId
    @GET("ReportServer/rest/mobile/resource/getYHDByUserId")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getXCPoints(@Query("token") String token);

    // 判断是否在区域内  ReportServer-1/rest/mobile/inbounds
    @GET("ReportServer-1/rest/mobile/inbounds")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> judgeInBounds(@Query("token") String token, @Query("areaname") String areaname);

    //ReportServer/rest/ext_universal/getData1
    @GET("ReportServer/rest/ext_universal/getData1")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getDZXCList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areacode, @Query("keywords") String keywords, @Query("field") String field,@Query("value") String value, @Query("timeField") String timeField, @Query("startTime") String startTime,@Query("endTime") String endTime, @Query("page") int page, @Query("limit") int size, @Query("type") String type, @Query("isMain") Integer isMain);

    //ReportServer/rest/ext_universal/getData
    @GET("ReportServer/rest/ext_universal/getData")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getYjxxList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("areacode") String areacode, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("wherefield") String wherefield, @Query("wherekey") String wherekey, @Query("keywords") String keywords, @Query("page") int page, @Query("limit") int limit, @Query("type") String type, @Query("webType") String webType);

    //    ReportServer/rest/mobile/resource/getCountByResourceId
    @GET("ReportServer/rest/mobile/resource/getCountByResourceId")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> jbStatistic(@Query("token") String token, @Query("resourceIds") String resourceIds, @Query("start") String start, @Query("end") String end, @Query("areacode") String areacode);

    //   ReportServer/rest/mobile/getLatestYRLBData
    @GET("ReportServer/rest/mobile/getLatestYRLBData")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getLastYRLBList(@Query("token") String token, @Query("taskID") int taskID);

    //    ReportServer/rest/mobile/getYRLBData
    @GET("ReportServer/rest/mobile/getYRLBData")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getYRLBList(@Query("token") String token, @Query("taskID") int taskID);

    //ReportServer/rest/mobile/getPreventionLevel
    @Headers("Content-type:application/x-www-form-urlencoded")
    @POST("ReportServer/rest/mobile/getPreventionLevel")
    Observable<String> getlevelByCoord(@Query("token") String token, @Query("polygon") String jsonString);

    //    ReportServer/rest/preventionflow/prevention/getTask
    @GET("ReportServer/rest/preventionflow/prevention/getTask")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getYRLBTaskList(@Query("token") String token, @Query("status") String status, @Query("resourceid") String resourceid, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("limit") int limit, @Query("page") int page);

    //    ReportServer/rest/preventionflow/prevention/getTask
    @GET("ReportServer/rest/preventionflow/prevention/getTask")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getFzgztjTasks(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("sortfield") String sortfield, @Query("sortkey") String sortkey, @Query("OPERATION_DATE") String OPERATION_DATE, @Query("page") int page, @Query("limit") int limit);

    //    ReportServer/rest/preventionflow/prevention/getTaskChildList
    @GET("ReportServer/rest/preventionflow/prevention/getTaskChildList")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getFzgztjStatics(@Query("token") String token, @Query("resourceid") String resourceid, @Query("areacode") String areacode, @Query("taskId") String taskId, @Query("isDistributed") String isDistributed, @Query("isNullData") String isNullData, @Query("limit") int limit, @Query("page") int page);

    //    ReportServer/rest/preventionflow/prevention/getTaskChildLength
    @GET("ReportServer/rest/preventionflow/prevention/getTaskChildLength")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> fzgztjTaskStatistic(@Query("token") String token, @Query("resourceid") String resourceid, @Query("areacode") String areacode, @Query("userRole") String userRole);

    //    ReportServer/rest/preventionflow/prevention/getlasetvalue
    @GET("ReportServer/rest/preventionflow/prevention/getlasetvalue")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> fzgztjPreData(@Query("token") String token, @Query("id") int id);

    //    ReportServer/rest/preventionflow/prevention/passAll
    @GET("ReportServer/rest/preventionflow/prevention/passAll")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> fzgztjPassAll(@Query("token") String token, @Query("resourceid") String resourceid, @Query("taskId") String taskId, @Query("roleId") String roleId, @Query("type") String type);

    //    ReportServer/rest/preventionflow/prevention/batchReturn
    @GET("ReportServer/rest/preventionflow/prevention/batchReturn")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> fzgztjThSubmit(@Query("token") String token, @Query("resourceid") String resourceid, @Query("taskId") String taskId, @Query("areaCodeChild") String areaCodeChild, @Query("memo") String memo, @Query("roleId") String roleId);

    //    ReportServer/rest/preventionflow/prevention/getDistrictByTask
    @GET("ReportServer/rest/preventionflow/prevention/getDistrictByTask")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> fzgztjTh(@Query("token") String token, @Query("taskId") String taskId, @Query("resourceid") String resourceid, @Query("type") String type);

    //    ReportServer/rest/preventionflow/prevention/getTaskByUser
    @GET("ReportServer/rest/preventionflow/prevention/getTaskByUser")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getFzgztjTbList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("status") String status, @Query("page") int page, @Query("limit") int limit, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("timeField") String timeField);

    //    ReportServer/rest/brbqFlow/report/queryBRBQJD
    @GET("ReportServer/rest/brbqFlow/report/queryBRBQJD")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getbrbqjdList(@Query("token") String token, @Query("resourceid") String resourceid, @Query("brbqpid") String brbqpid, @Query("type") String type);

    //    ReportServer/rest/disaster/getQPJFData
    @GET("ReportServer/rest/disaster/getQPJFData")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getQPJFList(@Query("token") String token, @Query("id") String id);

    //    ReportServer/rest/security/user/mobile/queryUserList
    @GET("ReportServer/rest/security/user/mobile/queryUserList")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getVideoPeople(@Query("token") String token, @Query("page") int page, @Query("limit") int limit, @Query("areaCode") String areaCode, @Query("resourceid") String resourceid, @Query("keywords") String keywords, @Query("orgid") String orgid);

    /**
     * A second absolute URL that bypasses the base URL. The double coordinates become text through
     * their toString form, so lat 30.25 is sent as lat=30.25, while a value as small as 0.0001 is
     * sent in exponent form as 1.0E-4. zoom and customer are primitive ints and are always
     * included, even when zero.
     */
    @GET("https://ditu.zjzwfw.gov.cn/sw/inverse/getInverseGeocoding.jsonp")
    @Headers("Content-type:application/x-www-form-urlencoded")
    Observable<String> getInverseGeocoding(@Query("lat") double lat, @Query("lon") double lon, @Query("zoom") int zoom, @Query("customer") int customer);

    @GET()
    Observable<String> getFxqRainId(@Url String url, @Query("q") String q,@Query("wt") String wt);
}
