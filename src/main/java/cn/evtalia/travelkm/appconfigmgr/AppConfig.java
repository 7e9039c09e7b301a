/*
 * Gathers the constant strings and numbers shared across the app: preference key names read and
 * written by EvtaliaConfig, storage directory names, and the paths built from them. As interface
 * fields, every value is implicitly public, static and final, so any class can read them through
 * AppConfig without an instance.
 */
package cn.evtalia.travelkm.appconfigmgr;

import java.io.File;

public interface AppConfig {

	/**
	 * 地图离线文件存放目录
	 */
	public static final String SD_OFFLINE_MAP_PATH = AppConfig.SD_DIR + File.separator + AppConfig.SD_MAPS_DIR;
	
	/**
	 * Both paths are relative and joined with the platform separator. Where that separator is '/',
	 * this one is "evtalia/evtalia_config" and the offline map path above is "evtalia/maps".
	 * EvtaliaConfig deletes both in removeOverdueOfflineMap.
	 */
	public static final String SD_MAP_CONFIG_PATH = AppConfig.SD_DIR + File.separator + AppConfig.SD_CONFIG_NAME;

	public static final int MAP_TILE_LIMIT = 5000;
    
	public static final String IMSI = "55555";

	public final static String EXIT = "evtalia_exit";
	
	public final static String CITY_VERSION = "evtalia.cityVersion";
	public final static String CITY_LIST = "citylist";
	public final static String CITY_CODE = "cityCode";

	public final static String CITYLISTVERSION="citylistversion";
	public final static String PROGRAMVERSION_CODE="programVersion=";
	public final static String TTS_SUCCESS_TIME="TTSSuccesstime";

	//用户信息
	public final static String USERNAME = "username";
	public final static String PASSWORD = "password";
	public final static String SERVERNO = "serverno";
	public final static String LICENSE = "license";
	public final static String REMEMBERPASSWORD = "rememberPassword";	

	public final static String SHARED_WEIBO_EVTALIA = "pc.evtalia.sinaWeibo";
	public final static String EVTALIA = "pc.evtalia";
	
	@Deprecated
	public final static String EXCEPTIONS_OLD = "exceptions_3.3" ;
	@Deprecated
	public final static String EXCEPTIONS = "exceptions_3.4" ;

	public final static String SD_DIR = "evtalia";
	/**
	 * Built by putting an underscore in front of the name, giving "_evtalia". It is the third
	 * directory removed in that same cleanup.
	 */
	public final static String SD_OLD_DIR = "_"+"evtalia";
	public final static String SD_CONFIG_NAME = "evtalia_config";
	public final static String SD_MAPS_DIR = "maps";
	
	public final static String FIRST_MARK = "First";
	
	public final static String CITY_CODE_MARK = ";";
	
	/**
	 * 功能断提示使用，第一次使用提示帮助
	 */
	public final static String FIRST_FAVORITES_HELP = "favoritehelpfirst";
	
	public final static String VOICE_BUT = "voiceButton";
	
	public final static String VOICE_BUT_STATE = "voiceButton";
	
	public final static String EVENT_BUT = "eventButton";
	
	public final static String EVENT_BUT_STATE = "eventButton";
}
