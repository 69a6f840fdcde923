/*
 * Holds the authentication result handed out by the library, with a toString that prints every
 * field.
 */
package cn.com.chinatelecom.account.lib.model;

public class AuthResultModel extends BaseResModel {
	public String accessToken;
	public Long atExpiresIn;
	public String refreshToken;
	public Long rfExpiresIn;
	/**
	 * timeStamp is a primitive, so it defaults to 0 rather than null, unlike the Long expiries.
	 */
	public long timeStamp;
	public String openId;
	public String status;
	public String userRiskRating;
	public String ipRiskRating;
	public String loginMode;

	@Override
	public String toString() {
		// Null strings and null Long expiry values print as the word null.
		return "{result='" + result + '\'' +
				", msg="+msg +
				",accessToken='" + accessToken + '\'' +
				", atExpiresIn=" + atExpiresIn + '\'' +
				", refreshToken='" + refreshToken + '\'' +
				", rfExpiresIn=" + rfExpiresIn + '\'' +
				", timeStamp=" + timeStamp + '\'' +
				", openId='" + openId + '\'' +
				", status='" + status + '\'' +
				", userRiskRating='" + userRiskRating + '\'' +
				", ipRiskRating='" + ipRiskRating + '\'' +
				", loginMode='" + loginMode + '\'' +
				'}';
	}
}
