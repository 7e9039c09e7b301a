/*
 * Holds the fixed address of every server interface, the local storage paths, and one shared
 * object with per-session request values. All the static strings are built once, when the class is
 * first loaded. SERVER is read from the system property at that moment, so setting travelkm.server
 * afterwards changes none of the interface addresses. The two storage paths are likewise fixed to
 * whatever external storage directory Android reports at load time. The session values live on the
 * instance in theProtocolDef, which everyone who reads that field shares.
 */
package cn.evtalia.travelkm.protocol;

import android.os.Environment;

import cn.evtalia.travelkm.appconfigmgr.AppConfig;

/**
 * 协议定义：服务器地址、各接口地址及协议状态
 */
public class ProtocolDef {

	/**
	 * 服务器地址，取自系统属性 travelkm.server，各接口及页面地址都由它拼成
	 */
	public static final String SERVER = System.getProperty("travelkm.server", "http://203.0.113.10:8080");

	/** 登录 */
	public static final String LOGIN = SERVER + "/cxkm/user/login";
	/** 按用户名查询手机号及邮箱 */
	public static final String QUERY = SERVER + "/cxkm/user/query";
	/** 发送短信验证码 */
	public static final String SEND_MSG = SERVER + "/cxkm/user/sendmsg";
	/** 找回密码 */
	public static final String FINDPWD = SERVER + "/cxkm/user/findpwd";
	/** 注册 */
	public static final String REGIST = SERVER + "/cxkm/user/regist";
	/** 检查用户名是否已被注册 */
	public static final String VIDATENAME_URL = SERVER + "/cxkm/user/validatename";
	/** 修改手机号或邮箱 */
	public static final String UPDATA = SERVER + "/cxkm/user/update";
	/** 修改密码 */
	public static final String MODIFYPASSWORD = SERVER + "/cxkm/user/modifypwd";
	/** 意见反馈 */
	public static final String FEEDBACK_URL = SERVER + "/cxkm/feedback";
	/** 当前用户的提醒消息 */
	public static final String NOTIFYMESSAGE_URL = SERVER + "/cxkm/notify";
	/** 天气 */
	public static final String WEATHER_URL = SERVER + "/cxkm/weather";
	/** 版本检查 */
	public static final String VERSION_URL = SERVER + "/cxkm/version";
	/** 交通设施报修 */
	public static final String EQUIPREPAIR_URL = SERVER + "/cxkm/equiprepair";
	/** 绑定学员 */
	public static final String BIND_STUDENT_URL = SERVER + "/cxkm/bind/student";
	/** 解绑学员 */
	public static final String UNBIND_STUDENT_URL = SERVER + "/cxkm/unbind/student";
	/** 绑定驾驶证 */
	public static final String BIND_LICENCE_URL = SERVER + "/cxkm/bind/licence";
	/** 解绑驾驶证 */
	public static final String UNBIND_LICENCE_URL = SERVER + "/cxkm/unbind/licence";
	/** 绑定车辆 */
	public static final String BIND_CAR_URL = SERVER + "/cxkm/bind/car";
	/** 解绑车辆 */
	public static final String UNBIND_CAR_URL = SERVER + "/cxkm/unbind/car";
	/** 综合查询接口（KmWebService 的 JSON 通道） */
	public static final String KMWEBSERVICE_URL = SERVER + "/cxkm/kmwebservice";
	/** 综合查询接口的 SOAP 通道（KsoapHelper 的 getAllData） */
	public static final String SOAP_URL = SERVER + "/sjjh/services/sjjhOutAccess?wsdl";
	/** 启动统计 */
	public static final String STATISTICS_URL = SERVER + "/cxkm_statistical/logininfo";

	/** 皮肤图片目录 */
	public static final String BCAKGROUND = Environment.getExternalStorageDirectory().getAbsolutePath() + "/evtalia/travelkm/theme";
	/** 下载的新版本安装包 */
	public static final String UPDATE_ADDR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/evtalia/travelkm/travelkm.apk";

	/**
	 * Created during class initialization, so IMSI copies AppConfig.IMSI as it stands then;
	 * because strings are immutable, a later change to AppConfig.IMSI does not reach this field.
	 * The three instance fields are public and unsynchronized, so any code that writes strLicense
	 * or strCityId changes them for every other reader.
	 */
	public static ProtocolDef theProtocolDef = new ProtocolDef();

	/** 终端 IMSI */
	public String IMSI = AppConfig.IMSI;
	/** 授权码 */
	public String strLicense = "";
	/** 当前城市 */
	public String strCityId = "";
}
