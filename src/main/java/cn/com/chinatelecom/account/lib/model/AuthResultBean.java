/*
 * Holds the fields of an authentication result and converts them into an AuthResultModel by
 * copying field by field.
 */
package cn.com.chinatelecom.account.lib.model;

public class AuthResultBean  extends BaseResModel{
	public String accessToken;
	public Long atExpiresIn;
	public String refreshToken;
	public Long rfExpiresIn;
	public String status;
	public String openId;
	public String loginMode;
	public long timeStamp;
	public String confirmCode;
	public String userRiskRating;//登录发起用户的风险评级
	public String ipRiskRating;//登录发起时ip的行为风险评级
	public String desenPhone;

	/**
	 * Copies result, msg, both tokens with their expiry values, status, openId, loginMode,
	 * timeStamp and both risk ratings; confirmCode and desenPhone are not carried over. A null
	 * input yields an empty model whose result stays -7999.
	 */
	public static AuthResultModel toAuthResultModel(AuthResultBean orgModel){
		AuthResultModel newModel = new AuthResultModel();
		if(orgModel == null || newModel == null) return newModel;
		newModel.result = orgModel.result;
		newModel.msg = orgModel.msg;
		newModel.accessToken = orgModel.accessToken;
		newModel.atExpiresIn = orgModel.atExpiresIn;
		newModel.refreshToken = orgModel.refreshToken;
		newModel.rfExpiresIn = orgModel.rfExpiresIn;
		newModel.status = orgModel.status;
		newModel.openId = orgModel.openId;
		newModel.loginMode = orgModel.loginMode;
		newModel.timeStamp = orgModel.timeStamp;
		newModel.userRiskRating = orgModel.userRiskRating;
		newModel.ipRiskRating = orgModel.ipRiskRating;
		return newModel;
	}
}
