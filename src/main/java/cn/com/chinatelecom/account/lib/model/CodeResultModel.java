/*
 * Holds an acode with its number, operator type, expiry and save times.
 */
package cn.com.chinatelecom.account.lib.model;

public class CodeResultModel {
	public String acode;
	public long mExpiredTime = 0;
	public String number;
	public String operatorType;
	public long mSaveTime = 0;
}
