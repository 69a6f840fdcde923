/*
 * Holds the constant strings the update client shares: the release and debug check URLs, the query
 * parameter names that SlientRelRequest sends, and the field names expected in the server's JSON
 * reply.
 */
package com.renvozo.mobile.meituappupdate;

/**
 * Contains only static constants; the nested classes keep request keys apart from reply keys, and
 * both sides use the names package_name and version_code.
 */
public class UpdateConstants {

    /**
     * The default endpoint, which SlientRelRequest uses on construction and when debug mode is
     * switched off.
     */
    public static final String URL_CHECK_UPDATE = "https://update.example/package/checkversion.json";
    /**
     * Chosen by setDebugMode(true) in place of the release URL.
     */
    public static final String URL_CHECK_UPDATE_DEBUG = "https://staging.update.example/package/checkversion.json";

    /**
     * 请求参数
     */
    public static class RequestParameters {
        /*包名*/
        public static final String PACKAGE_NAME = "package_name";
        /*当前版本号*/
        public static final String VERSION_CODE = "version_code";
        /*手机型号*/
        public static final String PHONE_MODEL = "phone_model";
        /*imei号*/
        public static final String IMEI = "imei";
        /*sdk版本号*/
        public static final String ANDROID_SDK = "android_sdk";
        /*手动检测更新参数*/
        public static final String IS_MANUAL = "is_manual";
        /*meios版本号*/
        public static final String MEIOS_VERSION = "meios_version";
        /*语言*/
        public static final String LANGUAGE = "lang";
    }

    /**
     * 服务器返回的json数据
     */
    public static class JsonData {
        /*新包名*/
        public static final String PACKAGE_NAME = "package_name";
        /*新包版本号*/
        public static final String VERSION_CODE = "version_code";
        /*新包版本名*/
        public static final String VERSION_NAME = "version_name";
        /*是否强制更新*/
        public static final String IS_FORCE = "is_force";
        /*状态码，成功或者失败*/
        public static final String STATUS = "status";
        /*发布日志*/
        public static final String RELEASE_NOTES = "release_notes";
        /*日志说明*/
        public static final String NOTES = "notes";
        /*增量更新包大小*/
        public static final String DELTA_SIZE = "delta_size";
        /*增量更新包md5*/
        public static final String DELTA_MD5 = "delta_md5";
        /*增量更新包下载地址*/
        public static final String DELTA_PATH = "delta_path";
        /*全量更新包大小*/
        public static final String FULL_SIZE = "full_size";
        /*全量更新包md5*/
        public static final String FULL_MD5 = "full_md5";
        /*全量更新包下载地址*/
        public static final String FULL_PATH = "full_path";
        /*错误信息*/
        public static final String ERRO_INFO = "info";
    }

}
