package cn.com.chinatelecom.account.lib.model;

/**
 * 页面资源更新信息
 */
public class UpdateResourceResModel extends BaseResModel {
    public String md5;
    public String resourceUrl;
    public String logoUrl;
    public String versionCode;
}
