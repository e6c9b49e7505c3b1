/*
 * Holds the request paths and full addresses the app calls. Most are relative paths under the
 * ReportServer or RSComplat contexts with no host, while the few full addresses go through url()
 * so that a yjzs.server system property can point them at another server. Because those url()
 * calls run in static field initializers, the property is read when the class is first
 * initialized, and setting it later leaves these constants unchanged. Some entries are not request
 * paths at all: IMAGE and STATIC_FORM are folder prefixes, and LOCATION_SERVICE is a service class
 * name.
 */
package com.telriza.kit.httputil;

public class Apis {

    /**
     * Relative paths like this one have no leading slash, and HOST ends in '/', so the two form
     * one address when simply concatenated.
     */
    public static final String GATHER_CONFIG = "RSComplat/rest/autoForm/mFormUsed";
    public static final String DISTRICT = "ReportServer/rest/reportflow/function/district"; //行政区划切换

    public static final String YrlbDataUrlStr = "ReportServer/rest/mobile/getYRLBData";
    public static final String LastYrlbDataUrl = "ReportServer/rest/mobile/getLatestYRLBData";
    public static final String QpjfDataUrlStr = "ReportServer/rest/disaster/getQPJFData";
    public static final String dzxcYHDUrl = "ReportServer/rest/mobile/resource/getYHDByUserId";
    public static final String jbUrl = "ReportServer/rest/mobile/resource/getCountByResourceId";
    /**
     * Same path as FZGZTJ_TASK, so both names reach one endpoint and a change to one string does
     * not follow through to the other.
     */
    public static final String YrlbTasksUrlStr = "ReportServer/rest/preventionflow/prevention/getTask";
    public static final String levelByCoordUrlStr = "ReportServer/rest/mobile/getPreventionLevel";
    public static final String dzxcListUrl = "ReportServer/rest/ext_universal/getData1";
    public static final String newsUrl = "ReportServer/rest/mobile/resource/getTopImage";
    public static final String newsListUrl = "ReportServer/rest/mobile/resource/getListByCode";
    public static final String ssyjCountUrl = url("http://warn.example:8082/warn/forecast/areacode/mobile/detailList");
    /**
     * The query string survives url(), because its pattern stops at the first '/', '?' or '#'
     * after the scheme.
     */
    public static final String  qxybTime = url("http://203.0.113.10/YJYB/module/gdinfo/Dspoint.aspx?getAllPublishDateTime=z");
    public static final String  fxqRainId = url("http://203.0.113.10:8088/solr/yzt_thiesson_solr/select");
    /**
     * Folder prefix rather than an endpoint; the trailing slash lets a file name be appended
     * directly.
     */
    public static final String STATIC_FORM="infopage/";
    /**
     * 地图更新
     */
    public static final String UPDTAET = "ReportServer/rest/display/igeo";

    //    判断是否在范围内
    public static final String JUDGE_BOUNDS = "ReportServer-1/rest/mobile/inbounds";
    // 用户登录
    public static final String LOGIN = "RSComplat/rest/login/unverifyMob";
    //新登录
    public static final String LOGINWithMessage = "RSComplat/rest/login/unverifyMobByCode";

    // 公众用户登录
    public static final String PUBLICLOGIN = "RSComplat/rest/login/unverifyForPublic";

    //公网密码获取邮件
    public static final String  PUBLICREGISTERGECODE = "RSComplat/rest/trade/user/code/getpublic";
    public static final String  LOGINWithoutCode = "RSComplat/rest/login/unverifyWithoutCode";
    //获取单位信息
    public static final String GETMECHANISM2 = "RSComplat/rest/trade/user/org/getOrgListByParent";
    //获取单位信息
    public static final String GETMECHANISM = "RSComplat/rest/trade/user/org/get";
    //获取行政区划信息
    public static final String GETCITY1 = "RSComplat/rest/trade/user/district/getAreaCode";
    //获取行政区划信息
    public static final String GETCITY = "RSComplat/rest/trade/user/district/get";
    // 用户注册
    public static final String REGISTER = "RSComplat/rest/trade/user/add";
    // 获取单位
    public static final String GET_ORG = "RSComplat/rest/security/user/org/get";
    // 检测邮箱和账号的情况
    public static final String CHECKACCOUNTANDCODE = "RSComplat/rest/trade/user/verify/accountNew";
    // 获取部门用户列表
    public static final String CONTACTS = "RSComplat/rest/security/user/dep/userList";
    // 获取验证码
    public static final String VerificationCode = "RSComplat/PictureCheckCode";
    //按行政区划获取单位
    public static final String GETMECHANISM1 = "RSComplat/rest/trade/user/org/getListByAreaCode";
    //台站信息
    public static final String ZHJC_LIST = "ReportServer/rest/professionalSite/getStation";
    //风险区
    public static final String FXQ_LIST1 = "ReportServer/rest/reportflow/report/get";
    //风险区等级
    public static final String FXQ_LIST = "ReportServer/rest/warning/real/getRiskLevelByMobile";
    //风险区等级
    public static final String FXQ_LIST2 = "ReportServer/rest/warning/real/getRiskLevel";

    // 获取注册邮箱验证码
    public static final String REGISTERGECODE = "RSComplat/rest/trade/user/code/get";

    // 检测验证码
    public static final String CHECKECODE = "RSComplat/rest/trade/user/verify/code";
    // 获取子任务列表
    public static final String Get_Xm_ChildList = "ReportServer/rest/reportflow/report/getChildList";
    // 获取未完成任务列表
    public static final String Get_Xm_List = "ReportServer/rest/reportflow/report/get";

    public static final String Get_brbqjdList = "ReportServer/rest/brbqFlow/report/queryBRBQJD";

    // 获取上报列表
    public static final String Get_Zqsb_List = "ReportServer/rest/reportflow/report/getPhone";
    // 获取预警信息
    public static final String Yjxx_List = "ReportServer/rest/ext_universal/getData";
    // 上传文件目录
    public static final String IMAGE = "upload/";
    // 修改密码
    public static final String MODIFY_PWD = "ReportServer/rest/trade/user/pwd/top/set";
    // 重置密码
    public static final String CHANGEPWD = "RSComplat/rest/trade/user/pwd/reset";
    // 重置获取验证码
    public static final String GETECODE = "RSComplat/rest/trade/user/code/by/userid";

    /**
     * Ends in '/', so a relative path without a leading slash can follow it directly; url() keeps
     * that slash because it replaces only the scheme, host and port.
     */
    public static final String HOST = url("https://app.example:8699/");

    /**
     * Also routed through url(), so with yjzs.server set this host and HOST collapse onto the same
     * server.
     */
    public static final String OSSHOST = url("https://oss.example/");

    public static final String CATALOG = "ReportServer/rest/mobile/Catalog/get";

    public static final String PREVIEW_IMG = "ReportServer/rest/reportflow/report/affix/img";
    public static final String DELETE_IMG = "ReportServer/rest/mobile/affix/delete";

    public static final String WEATHER_KEY = "YOUR_WEATHER_API_KEY";
    /**
     * This third-party address goes through url() as well, so setting yjzs.server moves it onto
     * the same server as the app's own addresses.
     */
    public static final String WEATHER = url("http://api.seniverse.com/v3/weather/now.json");

    // 防灾建设
    public static final String STATISTICS1 = "ReportServer/rest/mobile/resource/get";
    // 组织建设队伍
    public static final String STATISTICS2 = "ReportServer/rest/mobile/resources/get";
    // 获取附件
    public static final String IMAGES = "/ReportServer/rest/reportflow/report/affix/get";
    //编辑与新增提交
    public static final String EDIT = "ReportServer/server/mobile/fEditUpload";
    /**
     * Starts with '/', as IMAGES does, unlike most paths here, including its sibling EDIT.
     */
    public static final String SUBMIT = "/ReportServer/server/mobile/fAddUpload";
    // 编辑数据详情
    public static final String DETAIL = "ReportServer/rest/reportflow/report/editdata/get";
    // 查看用户角色
    public static final String USER_ROLE = "RSComplat/rest/resource/metadata/report/mobileget";

    //位置上报服务
    public static final String LOCATION_SERVICE = "com.telriza.yjzs.service.MPositionService";
    //获取高精度坐标
    public static final String GET_GJ = "ReportServer/rest/ext_universal/getGPSData";
    /**
     * Holds a complete WMS GetMap query with a fixed layer, bounding box, image size, spatial
     * reference and output format, so a different extent or size means editing this string.
     */
    public static final String GET_GJ1 = "geoserver/zjdzzh/wms?service=WMS&version=1.1.0&request=GetMap&layers=zjdzzh:lyr_ssjk_orbit&styles=&bbox=118,27,123,32&width=414&height=768&srs=EPSG:4326&format=application/openlayers";
    /**
     * Full address of a text file rather than a REST path; url() rewrites its host like the other
     * full addresses.
     */
    public static final String AppUpdateUrl = url("https://app.example:8699/App/update.txt");
    //视频人员列表
    public static final String GET_VIDEO_PEOPLE = "ReportServer/rest/security/user/mobile/queryUserList";

    //专项行动
    public static final String FZGZTJ_TB_List = "ReportServer/rest/preventionflow/prevention/getTaskByUser";
    public static final String FZGZTJ_TASK = "ReportServer/rest/preventionflow/prevention/getTask";
    public static final String FZGZTJ_static = "ReportServer/rest/preventionflow/prevention/getTaskChildList";
    public static final String FZGZTJ_pass_all = "ReportServer/rest/preventionflow/prevention/passAll";
    public static final String FZGZTJ_pre_data = "ReportServer/rest/preventionflow/prevention/getlasetvalue";
    public static final String FZGZTJ_task_statistic = "ReportServer/rest/preventionflow/prevention/getTaskChildLength";
    public static final String FZGZTJ_th = "ReportServer/rest/preventionflow/prevention/getDistrictByTask";
    public static final String FZGZTJ_th_submit = "ReportServer/rest/preventionflow/prevention/batchReturn";

    //图层数据统计
    public static final String COLLECTLIST = "ReportServer/rest/mobile/collectList";

    /**
     * The address with the scheme, host and port of the system property yjzs.server (e.g.
     * http://127.0.0.1:18699/) in place of its own, keeping its path and query; unchanged when the
     * property is not set or the address has no scheme.
     */
    public static String url(String address) {
        // The empty default makes an unset property and one set to the empty string behave the
        // same: the address is returned untouched.
        String server = System.getProperty("yjzs.server", "");
        return server.isEmpty() ? address
                : address.replaceFirst("^[a-z]+://[^/?#]*", server.replaceFirst("^([a-z]+://[^/?#]*).*$", "$1"));
    }
}
