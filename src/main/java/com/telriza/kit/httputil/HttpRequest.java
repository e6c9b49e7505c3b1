package com.telriza.kit.httputil;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYImageUtils;
import com.telriza.kit.tools.HYMD5Utils;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * HTTP请求管理类
 */
public class HttpRequest {
    /**
     * 根据密码判断用户角色
     *
     * @param username
     * @param password
     * @param subscriber
     */
    public static void publicLogin(String username, String password, Subscriber<BaseResponse> subscriber) {
        // The password is sent as given. This catch sees only exceptions thrown while the call is
        // built and subscribed. Failures of the request itself go to the subscriber.
        try {
            ObservableDecorator.decorateHttp(RetrofitUtil.getApiService()
                    .publicLogin(username, password)).subscribe(subscriber);
        } catch (Exception e) {
            // The exception is only printed, and the subscriber gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param username   用户名/手机号
     * @param password   密码-加密
     * @param clientType 角色-编码
     * @param wxpid      微信ID
     * @param subscriber
     */
    public static void login(String username, String password, String clientType, String wxpid, Subscriber<BaseResponse> subscriber) {
        try {
            // The password is MD5-hashed here before it is sent. If MD5 is unavailable, the
            // exception is printed, no request is made, and the subscriber gets no callback.
            ObservableDecorator.decorateHttp(RetrofitUtil.getApiService()
                    .login(username, HYMD5Utils.EncoderByMd5(password), clientType, wxpid)).subscribe(subscriber);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param loginName  用户名/手机号
     * @param validCode  验证码
     * @param subscriber
     */
    public static void loginWithMessage(String loginName, String validCode, Subscriber<BaseResponse> subscriber) {
        try {
            ObservableDecorator.decorateHttp(RetrofitUtil.getApiService()
                    .loginWithMessage(loginName, validCode)).subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录（无需验证码）
     *
     * @param username
     * @param password
     * @param subscriber
     */
    public static void loginWithoutCode(String username, String password, Subscriber<BaseResponse> subscriber) {
        try {
            // The same MD5 step as in login applies here. The same endpoint is called without
            // hashing by loginWithoutMessage.
            ObservableDecorator.decorateHttp(RetrofitUtil.getApiService()
                    .loginWithoutCode(username, HYMD5Utils.EncoderByMd5(password))).subscribe(subscriber);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * 登录（无需验证码）
     *
     * @param username
     * @param password
     * @param subscriber
     */
    public static void loginWithoutMessage(String username, String password, Subscriber<BaseResponse> subscriber) {
        try {
            // This calls the same endpoint as loginWithoutCode, but the password is passed as
            // given, with no MD5 applied here.
            ObservableDecorator.decorateHttp(RetrofitUtil.getApiService()
                    .loginWithoutCode(username, password)).subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据密码判断用户角色
     *
     * @param username
     * @param password
     * @param subscriber
     */
    public static void getUserRole(String username, String password, Subscriber<BaseResponse> subscriber) {
        try {
            ObservableDecorator.decorateHttp(RetrofitUtil.getApiService()
                    .getUserRole(username, password)).subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取检查人
     *
     * @param userLid
     * @param pageNum
     * @param pageSize
     * @param likeKey
     * @param areaCode
     * @param type       -1 表示不限类型
     * @param subscriber
     */
    public static void getVideoPeoples(String userLid, int pageNum, int pageSize, String likeKey, String areaCode, int type, Subscriber<BaseResponse> subscriber) {
        // -1 becomes an empty string, and any other value becomes its decimal text. For example, 3
        // becomes "3" and -1 becomes "".
        String kind = (type + "").equals("-1") ? "" : type + "";
        // The fifth argument is always "CH0000285", and callers cannot change it.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getVideoPeople(userLid, pageNum, pageSize, likeKey, "CH0000285", areaCode, kind)).subscribe(subscriber);
    }

    /**
     * 网格员反馈信息列表
     *
     * @param eTList
     * @param eTList_un
     * @param userLid
     * @param typeCode
     * @param infoType
     * @param begDate
     * @param endDate
     * @param mViewLvl
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param direction
     * @param subscriber
     */
    public static void getList(String eTList, String eTList_un, String userLid, String typeCode, String infoType, String begDate, String endDate,
                               String mViewLvl, int pageNum, int pageSize, String orderBy, String direction, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getList(eTList, eTList_un, userLid, typeCode, infoType, begDate, endDate,
                mViewLvl, pageNum, pageSize, orderBy, direction)).subscribe(subscriber);
    }

    /**
     * 点赞巡查列表
     *
     * @param eTList
     * @param eTList_un
     * @param userLid
     * @param typeCode
     * @param infoType
     * @param begDate
     * @param endDate
     * @param mViewLvl
     * @param strQueryD
     * @param AreaCode
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param direction
     * @param subscriber
     */
    public static void getDZXCList(String eTList, String eTList_un, String userLid, String typeCode, String infoType, String begDate, String endDate,
                                   String mViewLvl, String strQueryD, String AreaCode, int pageNum, int pageSize, String orderBy, Integer direction, Subscriber<BaseResponse> subscriber) {
        // direction is an Integer here, while the other list calls take a String, so a null value
        // can be passed through.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getDZXCList(eTList, eTList_un, userLid, typeCode, infoType, begDate, endDate,
                mViewLvl, strQueryD, AreaCode, pageNum, pageSize, orderBy, direction)).subscribe(subscriber);
    }

    /**
     * 网格员反馈信息列表
     *
     * @param eTList
     * @param eTList_un
     * @param userLid
     * @param typeCode
     * @param infoType
     * @param begDate
     * @param endDate
     * @param mViewLvl
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param subscriber
     */
    public static void getNormalList(String eTList, String eTList_un, String userLid, String typeCode, String infoType, String begDate, String endDate,
                                     String mViewLvl, int pageNum, int pageSize, String orderBy, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getNormalList(eTList, eTList_un, userLid, typeCode, infoType, begDate, endDate,
                mViewLvl, pageNum, pageSize, orderBy)).subscribe(subscriber);
    }

    /**
     * 获取渠道列表
     *
     * @param eTList
     * @param eTList_un
     * @param userLid
     * @param typeCode
     * @param channel
     * @param infoType
     * @param begDate
     * @param endDate
     * @param mViewLvl
     * @param pageNum
     * @param pageSize
     * @param direction
     * @param subscriber
     */
    public static void getQDList(String eTList, String eTList_un, String userLid, String typeCode, String channel, String infoType, String begDate, String endDate,
                                 String mViewLvl, int pageNum, int pageSize, String direction, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getQDList(eTList,eTList_un ,userLid,typeCode,channel,infoType,begDate,endDate,mViewLvl,
                pageNum, pageSize, direction)).subscribe(subscriber);
    }


    /**
     * 获取涉汛主体列表
     *
     * @param E_LASTUPDATETIME
     * @param category
     * @param indexName
     * @param areabkey
     * @param smubkey
     * @param rec
     * @param pageNum
     * @param pageSize
     * @param min_date
     * @param max_date
     * @param subscriber
     */
    public static void getFxqlList
    (String E_LASTUPDATETIME, String category, String indexName, String areabkey, String smubkey, String rec, int pageNum, int pageSize,
            String min_date, String max_date, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getFXQlList(E_LASTUPDATETIME, category, indexName, areabkey, smubkey, rec,
                pageNum, pageSize, min_date, max_date)).subscribe(subscriber);
    }

    /**
     * 隐患风险点获取台账
     *
     * @param areabkey
     * @param category
     * @param rec
     * @param state
     * @param name
     * @param jd
     * @param pageNum
     * @param pageSize
     * @param wg
     * @param type
     * @param subscriber
     */
    public static void getFxqlList2
    (String areabkey, String category, String rec, String state, String name, String jd, int pageNum, int pageSize,
     String wg, String type, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getFXQlList2(areabkey, category, rec, state, name, jd,
                pageNum, pageSize, wg, type)).subscribe(subscriber);
    }

    /**
     * 隐患风险点获取列表
     *
     * @param areabkey
     * @param category
     * @param type
     * @param state
     * @param name
     * @param jd
     * @param pageNum
     * @param pageSize
     * @param subscriber
     */
    public static void getFxqlList1
    (String areabkey, String category, String type, String state, String name, String jd, int pageNum, int pageSize,
     Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getFXQlList1(areabkey, category, type, state, name, jd,
                pageNum, pageSize)).subscribe(subscriber);
    }

    /**
     * 获取巡检有获点列表
     *
     * @param user_id
     * @param subscriber
     */
    public static void getXCYhdList
    (String user_id, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getXCPoints(user_id)).subscribe(subscriber);
    }

    /**
     * 网格员反馈信息列表
     *
     * @param eTList
     * @param eTList_un
     * @param userLid
     * @param typeCode
     * @param infoType
     * @param begDate
     * @param endDate
     * @param mViewLvl
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param direction
     * @param typeLevelFirst
     * @param subscriber
     */
    public static void getList1(String eTList, String eTList_un, String userLid, String typeCode, String infoType, String begDate, String endDate,
                                String mViewLvl, int pageNum, int pageSize, String orderBy, String direction, String typeLevelFirst, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getList1(eTList, eTList_un, userLid, typeCode, infoType, begDate, endDate,
                mViewLvl, pageNum, pageSize, orderBy, direction, typeLevelFirst)).subscribe(subscriber);
    }

    /**
     * 获取事件列表
     *
     * @param areacode
     * @param level
     * @param source
     * @param orderBy
     * @param direction
     * @param startTime
     * @param endTime
     * @param userId
     * @param dateType
     * @param pageNum
     * @param pageSize
     * @param type
     * @param subscriber
     */
    public static void getYjxxList(String areacode, String level, String source, String orderBy, String direction, String startTime,
                                   String endTime, String userId, String dateType, int pageNum, int pageSize, String type, Subscriber<BaseResponse> subscriber) {
        // The final argument is always "view".
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getYjxxList(areacode, level, source, orderBy, direction, startTime,
                endTime, userId, dateType, pageNum, pageSize, type, "view")).subscribe(subscriber);
    }


    /**
     * 获取辅助研判上报任务
     *
     * @param lid
     * @param code
     * @param desc
     * @param desc1
     * @param areacode
     * @param desc2
     * @param mPageNum
     * @param mPageSize
     * @param subscriber
     */
    public static void getFzgztjTasks(String lid, String code, String desc, String desc1, String areacode, String desc2, int mPageNum, int mPageSize, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getFzgztjTasks(lid, code, desc, desc1,
                areacode, desc2, mPageNum, mPageSize)).subscribe(subscriber);
    }

    /**
     * 获取辅助研判列表
     *
     * @param lid
     * @param code
     * @param desc
     * @param areacode
     * @param subscriber
     */
    public static void getFzgztjStatics(String lid, String code, String desc, String areacode, Subscriber<BaseResponse> subscriber) {
        // The last four arguments are always "0", "1", 10000 and 1, so callers cannot page or
        // change them.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getFzgztjStatics(lid, code, desc, areacode, "0",
                "1", 10000, 1)).subscribe(subscriber);
    }


    /**
     * 获取辅助研判调报列表
     *
     * @param lid
     * @param code
     * @param desc
     * @param mPageNum
     * @param mPageSize
     * @param E_ACTTYPE_in
     * @param ctnCode
     * @param bt
     * @param subscriber
     */
    public static void getFzgztjTbList
    (String lid, String code, String desc, int mPageNum, int mPageSize, String E_ACTTYPE_in, String ctnCode, String bt, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getFzgztjTbList(lid, code, desc, mPageNum, mPageSize, E_ACTTYPE_in, ctnCode, bt)).subscribe(subscriber);

    }

    /**
     * 获取辅助研判退回事件
     *
     * @param lid
     * @param code
     * @param desc1
     * @param desc2
     * @param subscriber
     */
    public static void getFzgztjTh(String lid, String code, String desc1, String desc2, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().fzgztjTh(lid, code, desc1, desc2)).subscribe(subscriber);
    }

    /**
     * 提交退回辅助研判事件
     *
     * @param lid
     * @param code
     * @param desc1
     * @param desc2
     * @param data
     * @param subscriber
     */
    public static void submitFzgztjTh(String lid, String code, String desc1, String desc2, String data, Subscriber<BaseResponse> subscriber) {
        // The final argument is always "4".
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().fzgztjThSubmit(lid, code, desc1, desc2, data, "4")).subscribe(subscriber);
    }


    /**
     * 获取治已寂尘列表
     *
     * @param lid
     * @param code
     * @param desc1
     * @param desc2
     * @param data
     * @param subscriber
     */
    public static void getZYJCList(String lid, String code, String desc1, String desc2, String data, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getZHJCList(lid, code, desc1, desc2, data)).subscribe(subscriber);
    }

    /**
     * 辅助研判上报
     *
     * @param lid
     * @param code
     * @param desc1
     * @param desc2
     * @param data
     * @param subscriber
     */
    public static void submitFzgztjPassAll(String lid, String code, String desc1, String desc2, String data, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().fzgztjPassAll(lid, code, desc1, desc2, data)).subscribe(subscriber);
    }

    /**
     * 获取辅助研判上报统计信息
     *
     * @param lid
     * @param code
     * @param desc1
     * @param desc2
     * @param subscriber
     */
    public static void getFZGZTJTaskStatistic(String lid, String code, String desc1, String desc2, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().fzgztjTaskStatistic(lid, code, desc1, desc2)).subscribe(subscriber);
    }

    /**
     * 获取进步列表
     *
     * @param lid
     * @param code
     * @param desc1
     * @param desc2
     * @param data
     * @param subscriber
     */
    public static void getJBStatistic(String lid, String code, String desc1, String desc2, String data, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().jbStatistic(lid, code, desc1, desc2, data)).subscribe(subscriber);
    }


    /**
     * 获取幼儿园或小学列表
     *
     * @param E_ET
     * @param E_ET_un
     * @param userLid
     * @param E_ACTTYPE_in
     * @param dlggCtnCode
     * @param E_CTNPLC_I
     * @param E_CTNPLC
     * @param areacode
     * @param mPageNum
     * @param mPageSize
     * @param type
     * @param subscriber
     */
    public static void getChildList(String E_ET, String E_ET_un, String userLid, String E_ACTTYPE_in, String dlggCtnCode, String E_CTNPLC_I,
                                    String E_CTNPLC, String areacode, int mPageNum, int mPageSize, String type, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getChildList(E_ET, E_ET_un, userLid, E_ACTTYPE_in, dlggCtnCode, E_CTNPLC_I,
                E_CTNPLC, areacode, mPageNum, mPageSize, type)).subscribe(subscriber);
    }

    /**
     * 获取幼儿园或小学列表
     *
     * @param E_COOR
     * @param category
     * @param desc2
     * @param ctnCode
     * @param subscriber
     */
    public static void getbrbqjdList(String E_COOR, String category, String desc2, String ctnCode, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getbrbqjdList(E_COOR, category, desc2, ctnCode)).subscribe(subscriber);
    }

    /*--------------------------------------------------------以下是修改密码模块---------------------------------------------------------**/

    /**
     * 校验是否在同一个政区,及验证码是否正确
     *
     * @param account
     * @param code
     * @param orgcode
     * @param subscriber
     */
    public static void checkAccountAndCode(String account, String code, String orgcode, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().checkAccountAndCode(account, code, orgcode)).subscribe(subscriber);
    }

    /**
     * 生成验证码
     *
     * @param account
     * @param code
     * @param subscriber
     */
    public static void getECode(String account, String code, Subscriber<BaseResponse> subscriber) {
        JSONObject jsonObject = new JSONObject();
        // The account argument is sent under the key uuid and the code argument under userid.
        // fastjson leaves null values out of toJSONString by default, so a null argument drops its
        // key instead of sending null.
        jsonObject.put("uuid", account);
        jsonObject.put("userid", code);
        // The JSON text is URL-encoded twice before it becomes a text/plain body, so every escape
        // is escaped again. For example, {"uuid":"a"} becomes %7B%22uuid%22%3A%22a%22%7D after the
        // first pass and %257B%2522uuid%2522%253A%2522a%2522%257D after the second. checkECode and
        // changePwd encode only once, so the encoding depth is set per endpoint and must not be
        // made uniform. The one-argument URLEncoder.encode uses the platform default charset,
        // which is UTF-8 on Android.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getECode(RequestBody.create(MediaType.parse("text/plain"),
                URLEncoder.encode(URLEncoder.encode(jsonObject.toJSONString()))))).subscribe(subscriber);
    }

    /**
     * 校验验证码
     *
     * @param code
     * @param account
     * @param subscriber
     */
    public static void checkECode(String code, String account, Subscriber<BaseResponse> subscriber) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", account);
        jsonObject.put("code", code);
        // This body is encoded only once, unlike getECode and register. A space becomes "+" and a
        // quote becomes %22, and neither is encoded again.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().checkECode(RequestBody.create(MediaType.parse("text/plain"),
                URLEncoder.encode(jsonObject.toJSONString())))).subscribe(subscriber);
    }

    /**
     * 更改密码
     *
     * @param id         用户id
     * @param code       验证码
     * @param account    用户帐号
     * @param pwd        新密码
     * @param subscriber
     */
    public static void changePwd(String account, String code, String id, String pwd, Subscriber<BaseResponse> subscriber) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", account);
        jsonObject.put("code", code);
        jsonObject.put("id", id);
        jsonObject.put("pwd", pwd);
        // The body is encoded once. pwd goes into the JSON unchanged, and no MD5 is applied here
        // as it is in login. The parameter order is (account, code, id, pwd), which differs from
        // the order in the Javadoc.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().changePwd(RequestBody.create(MediaType.parse("text/plain"),
                URLEncoder.encode(jsonObject.toJSONString())))).subscribe(subscriber);
    }
    /*--------------------------------------------------------以下是注册模块---------------------------------------------------------**/

    /**
     * 获取注册城市
     *
     * @param s2
     * @param subscriber
     */
    public static void getRegisterCity(String s2, Subscriber<BaseResponse> subscriber) {
        // The second argument is always "330000000". Only s2 varies.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getRegisterCity(s2, "330000000")).subscribe(subscriber);
    }


    /**
     * 获取注册验证码
     *
     * @param phone
     * @param subscriber
     */
    public static void getRegisterECode(String phone, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getRegisterECode(phone)).subscribe(subscriber);
    }

    /**
     * 获取注册验证码
     *
     * @param phone
     * @param subscriber
     */
    public static void getPublicRegisterECode(String phone, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getPublicRegisterECode(phone)).subscribe(subscriber);
    }

    /**
     * 注册
     *
     * @param ssocode
     * @param orgcoding
     * @param loginname
     * @param truename
     * @param localpwd
     * @param code
     * @param phone
     * @param subscriber
     */
    public static void register(String ssocode, String orgcoding, String loginname, String truename, String localpwd, String code, String phone,
                                Subscriber<BaseResponse> subscriber) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ssocode", ssocode);
        jsonObject.put("orgcoding", orgcoding);
        jsonObject.put("loginname", loginname);
        jsonObject.put("truename", truename);
        jsonObject.put("localpwd", localpwd);
        jsonObject.put("code", code);
        jsonObject.put("phone", phone);
        // This body is encoded twice, the same as getECode. The password is put into the JSON as
        // passed in, so any hashing has to happen before this method is called.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().register(RequestBody.create(MediaType.parse("text/plain"),
                URLEncoder.encode(URLEncoder.encode(jsonObject.toJSONString()))))).subscribe(subscriber);
    }

    /**
     * 获取单位
     *
     * @param areacode
     * @param subscriber
     */
    public static void getMechanism(String areacode, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getMechanism(areacode)).subscribe(subscriber);
    }

    /**
     * 获取单位下面的单位
     *
     * @param areacode
     * @param ctncode
     * @param subscriber
     */
    public static void getChildrenMechanism(String areacode, String ctncode, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getChildrenMechanism(areacode, ctncode)).subscribe(subscriber);
    }

    /**
     * 获取气象摄入
     */
    public static void updataT(String bodystr, Subscriber<String> subscriber) {
        // This uses decorate rather than decorateHttp, so the subscriber receives a String instead
        // of a BaseResponse. getInverseGeocoding, getTwon, getWeather, getNoramlData and
        // getFxqRainId work the same way.
        ObservableDecorator.decorate(RetrofitUtil.getApiService().upT(bodystr)).subscribe(subscriber);
    }

    /**
     * 获取图层
     *
     * @param areacode
     * @param type
     * @param subscriber
     */
    public static void getLayerList(String areacode, String type, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getLayerList(areacode, type)).subscribe(subscriber);
    }

    /**
     * 采集信息接口列表
     *
     * @param userId
     * @param areacode
     * @param keyword
     * @param pageNum
     * @param status     -1 表示不限状态
     * @param type
     * @param subscriber
     */
    public static void getCollectList(String userId, String areacode, String keyword, int pageNum, int status, String type, Subscriber<BaseResponse> subscriber) {
        // -1 is sent as null rather than as an empty string. Any other status is sent as its
        // decimal text, for example 2 becomes "2".
        String taskStatus = (status == -1) ? null : status + "";
        // The page size is always 20. Only pageNum can be chosen by the caller.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getCollectList(userId, areacode, keyword, pageNum, 20, taskStatus, type)).subscribe(subscriber);
    }

    /**
     * 获取当前环境的字典
     *
     * @param areacode
     * @param userId
     * @param subscriber
     */
    public static void getGatherConfig(String areacode, String userId, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getConfig(areacode, userId)).subscribe(subscriber);
    }

    /**
     * 获取当前环境城市天气
     *
     * @param areacode
     * @param userId
     * @param subscriber
     */
    public static void getCity(String areacode, String userId, Subscriber<BaseResponse> subscriber) {
        // This is the only call here that passes an entity class, CityEntity, to decorateHttp.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getCity(areacode, userId), CityEntity.class).subscribe(subscriber);
    }

    /**
     * 获取当前位置
     *
     * @param lat
     * @param lng
     */
    public static void getInverseGeocoding(double lat, double lng, SimpleSubscriber<String> subscriber) {
        int type = 2;
        // The third and fourth arguments are always 14 and 2. The latitude is passed before the
        // longitude.
        ObservableDecorator.decorate(RetrofitUtil.getApiService().getInverseGeocoding(lat, lng, 14, type)).subscribe(subscriber);
    }


    /**
     * 获取城镇
     *
     * @param subscriber
     */
    public static void getTwon(String areacode, SimpleSubscriber<String> subscriber) {
        ObservableDecorator.decorate(RetrofitUtil.getApiService().getDistrict(areacode)).subscribe(subscriber);
    }

    /**
     * 获取天气
     *
     * @param subscriber
     */
    public static void getWeather(String first, String second, String third, String fourth, String fifth, SimpleSubscriber<String> subscriber) {
        ObservableDecorator.decorate(RetrofitUtil.getApiService().getWeather(first, second, third, fourth, fifth)).subscribe(subscriber);
    }

    /**
     * 获取当地正常数据
     *
     * @param service
     */
    public static void getNoramlData(String service, SimpleSubscriber<String> subscriber) {
        ObservableDecorator.decorate(RetrofitUtil.getApiService().getNoraml(service)).subscribe(subscriber);
    }

    /**
     * 获取当前用户的部门
     *
     * @param subscriber
     */
    public static void getOrg(String userId, String areacode, Subscriber<BaseResponse> subscriber) {
        // The API takes areacode first and userId second, which is the reverse of this method's
        // parameter order.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getUserOrg(areacode, userId)).subscribe(subscriber);
    }

    /**
     * 耗时极高的请求
     *
     * @param state
     * @param locatime
     * @param actype
     * @param subscriber
     */
    public static void getFxqRainId(String state, String locatime, String actype, SimpleSubscriber<String> subscriber) {
        // This call shares the client's 30-minute read timeout with every other request, and it
        // has no separate limit.
        ObservableDecorator.decorate(RetrofitUtil.getApiService().getFxqRainId(state, locatime, actype)).subscribe(subscriber);
    }

    /**
     * 获取资讯新闻
     *
     * @param subscriber
     */
    public static void getNews(String areacode, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getNEWS(areacode)).subscribe(subscriber);
    }

    /**
     * 获取资讯新闻列表
     *
     * @param areacode 县级政区代码
     * @param level    级别
     * @param subscriber
     */
    public static void getNewsList(String areacode, String level, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getNEWSList(areacode, level)).subscribe(subscriber);
    }

    /**
     * 获取云瑞预案任务列表
     *
     * @param lid
     * @param pageNum
     * @param subscriber
     */
    public static void getYRLBTaskList(String lid, int pageNum, Subscriber<BaseResponse> subscriber) {
        // These are fixed filters. Tasks in the listed states are returned, newest OPERATION_DATE
        // first, 20 per page. Only lid and pageNum come from the caller.
        String state = "0,1,2,3,4,5,11,13,16,17,18";
        String areacode = "CH0000335";
        String orderBy = "OPERATION_DATE";
        String direction = "desc";
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getYRLBTaskList(lid, state, areacode, orderBy, direction, 20, pageNum)).subscribe(subscriber);
    }

    /**
     * 获取云瑞预案列表
     *
     * @param subscriber
     */
    public static void getYRLBList(String lid, int pageNum, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getYRLBList(lid, pageNum)).subscribe(subscriber);
    }

    /**
     * 获取已执行预案
     *
     * @param lid
     * @param pageNum
     * @param subscriber
     */
    public static void getLastYRLBList(String lid, int pageNum, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getLastYRLBList(lid, pageNum)).subscribe(subscriber);
    }

    /**
     * 获取气象预警分析结果
     *
     * @param datasrc
     * @param areacode
     * @param subscriber
     */
    public static void getQPJFList(String datasrc, String areacode, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getQPJFList(datasrc, areacode)).subscribe(subscriber);
    }

    /**
     * 获取气象预警等级
     *
     * @param lng
     * @param lat
     * @param subscriber
     */
    public static void getlevelByCoord(String lng, String lat, Subscriber<BaseResponse> subscriber) {
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getlevelByCoord(lng, lat)).subscribe(subscriber);
    }

    /**
     * 获取台风预警分析结果
     *
     * @param lid
     * @param areacode
     * @param dsname
     * @param subscriber
     */
    public static void getSSYJCount(String lid, String areacode, String dsname, Subscriber<BaseResponse> subscriber) {
        // String.replace swaps every occurrence of the literal text "areacode", and in this URL
        // that text appears only once, in the path segment. For example, areacode "330100" gives
        // .../warn/forecast/330100/mobile/detailList. A null areacode makes replace throw a
        // NullPointerException before any request is built.
        String jckhDetailUrl = "http://forecast.example:8082/warn/forecast/areacode/mobile/detailList";
        jckhDetailUrl = jckhDetailUrl.replace("areacode", areacode);
        // The finished URL is passed as the first argument, and areacode is also sent again as a
        // separate argument.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getSSYJCount(jckhDetailUrl, lid, areacode, dsname)).subscribe(subscriber);
    }


    /**
     * 提交数据+照片
     *
     * @param context
     * @param values
     * @param uris
     * @param type       0 为新增，其他为编辑
     * @param subscriber
     */
    public static void submitData(final Context context, HashMap<String, String> values, List<Uri> uris, int type, Subscriber<BaseResponse> subscriber) {
        // One ApiService instance is used for both branches below.
        ApiService apiService = RetrofitUtil.getApiService();

        List<MultipartBody.Part> parts = new ArrayList<>();
        try {
            // A null or empty list still sends the request, with no file parts.
            if (uris != null && uris.size() > 0) {
                for (Uri uri : uris) {
                    // All images are compressed before any request is made. If any Uri fails, the
                    // exception reaches the catch below, nothing is sent, and the subscriber's
                    // onError is called.
                    byte[] bytes = HYImageUtils.getCompressImageBytes(context, uri);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), bytes);
                    // The form field name and the file name are both the current time in
                    // milliseconds. Images processed within the same millisecond therefore share a
                    // name.
                    String name = System.currentTimeMillis() + ".png";
                    MultipartBody.Part part = MultipartBody.Part.createFormData(name, name, requestBody);
                    parts.add(part);
                }
            }
            // Only 0 selects the add endpoint. Every other value, negative ones included, selects
            // the edit endpoint with the same values and parts.
            if (type == 0) {
                ObservableDecorator.decorateHttp(apiService.sumbitGather(values, parts)).subscribe(subscriber);
            } else {
                ObservableDecorator.decorateHttp(apiService.editGather(values, parts)).subscribe(subscriber);
            }
        } catch (Exception e) {
            // This prints the exception and passes it to the subscriber's onError.
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    private static MultipartBody.Part getMultiPart(String name, String value) {
        return MultipartBody.Part.createFormData(name, value);
    }
}
