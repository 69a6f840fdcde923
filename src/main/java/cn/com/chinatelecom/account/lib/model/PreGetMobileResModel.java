/*
 * Response model carrying operator type, access code, number, a URL list and an expiry time.
 */
package cn.com.chinatelecom.account.lib.model;

import java.util.List;

public class PreGetMobileResModel extends BaseResModel {
	public String operatorType;
	public String accessCode;
	public List<String> urls;
	public String number;
	public long expiredTime;
}
