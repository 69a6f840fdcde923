/*
 * Turns responses from the account service into model objects. Each parser starts from a fresh
 * model and returns it untouched for a null input. The HttpResponse parsers map any non-200 status
 * to -8000 with its description, and otherwise read result, msg and call-specific fields from the
 * JSON body. parsePreGetMobile and parseAuthResult also decrypt a nested payload with the given
 * key through CryptoUtil. Exceptions are caught and the partly filled model is returned, except in
 * parseDomainList, which returns a fresh model instead.
 */
package cn.com.chinatelecom.account.lib.response;

import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.net.http.HttpResponse;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.BaseResModel;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.UpdateResourceResModel;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析封装服务端 Json 数据
 */
public class ResponseParser {
    private static final String TAG = ResponseParser.class.getSimpleName();

    /**
     * Reads only result and msg. Because optInt defaults to 0, a body without a result key yields
     * result 0, and a body that is not JSON leaves the model's defaults.
     */
    public static BaseResModel parseBaseResponse(HttpResponse result) {
        BaseResModel model = new BaseResModel();
        if (result != null) {
            try {
                if (result.code != HttpURLConnection.HTTP_OK) {
                    model.result = -8000;
                    model.msg = StateCodeDescription.getCodeDescription(-8000);
                } else {
                    JSONObject resObj = new JSONObject(result.body);
                    if (resObj != null) {
                        model.result = resObj.optInt("result");
                        model.msg = resObj.optString("msg");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Parses the domain-list response and stores the whole JSON in params, where
     * requestCodeInternal later reads requestUrl.
     */
    public static DomailListModel parseDomainList(HttpResponse result) {
        DomailListModel domailModel = new DomailListModel();
        if (result != null) {
            try {
                if (result.code != HttpURLConnection.HTTP_OK) {
                    domailModel.result = -8000;
                    domailModel.msg = StateCodeDescription.getCodeDescription(-8000);
                } else if (TextUtils.isEmpty(result.body)) {
                    domailModel.result = -8000;
                    domailModel.msg = StateCodeDescription.getCodeDescription(-8000);
                    return domailModel;
                } else {
                    JSONObject resObj = new JSONObject(result.body);
                    // The cache lifetime defaults to 7 days, and a positive callingFrequency
                    // replaces it. For example, 7 gives a timestamp of now plus 7*24*3600*1000 =
                    // 604800000 ms; the 24L keeps the product in long arithmetic.
                    int frequency = 7;
                    if (resObj.optInt("callingFrequency") > 0)
                        frequency = resObj.optInt("callingFrequency");
                    resObj.put("timestamp", System.currentTimeMillis()
                            + frequency * 24L * 3600 * 1000);
                    // getInt throws when result is missing or not a number. The catch then
                    // replaces the model with a fresh one, discarding any values set so far.
                    domailModel.result = resObj.getInt("result");
                    domailModel.msg = resObj.optString("msg");
                    domailModel.params = resObj.toString();
                }
            } catch (Exception e) {
                domailModel = new DomailListModel();
            }
        }
        return domailModel;
    }

    /**
     * 解析资源更新Json数据
     */
    public static UpdateResourceResModel parseUpdateResource(HttpResponse result) {
        UpdateResourceResModel model = new UpdateResourceResModel();
        if (result != null) {
            try {
                if (result.code != HttpURLConnection.HTTP_OK) {
                    model.result = -8000;
                    model.msg = StateCodeDescription.getCodeDescription(-8000);
                } else if (TextUtils.isEmpty(result.body)) {
                    model.result = -8000;
                    model.msg = StateCodeDescription.getCodeDescription(-8000);
                } else {
                    JSONObject resObj = new JSONObject(result.body);
                    if (resObj != null) {
                        // getInt throws on a missing result, which skips every field below and
                        // leaves the model's defaults.
                        model.result = resObj.getInt("result");
                        model.msg = resObj.optString("msg");
                        model.md5 = resObj.optString("md5");
                        model.resourceUrl = resObj.optString("resourceUrl");
                        model.logoUrl = resObj.optString("logoUrl");
                        model.versionCode = resObj.optString("versionCode");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * 解析服务端的Json串，主要是解析出返回码，如果返回码为0或30002，则尝试解密"data"对应的密串，并进一步转化为 Json对象。
     */
    public static PreGetMobileResModel parsePreGetMobile(HttpResponse result, String key) {
        PreGetMobileResModel model = new PreGetMobileResModel();
        try {
            if (result != null) {
                if (result.code != HttpURLConnection.HTTP_OK) {
                    model.result = -8000;
                    model.msg = StateCodeDescription.getCodeDescription(-8000);
                } else {
                    JSONObject resObj;
                    resObj = new JSONObject(result.body);
                    if (resObj != null) {
                        model.result = resObj.optInt("result");
                        model.msg = resObj.optString("msg");
                        String content = resObj.optString("data");

                        String tmpStr = "";
                        // Decryption happens only for results 0 and 30002 with non-empty data. Any
                        // other result keeps just result and msg.
                        if (model.result == 0
                                || model.result == 30002) {
                            if (!TextUtils.isEmpty(content)) {
                                tmpStr = CryptoUtil.decrypt(content, key);
                            }
                        }
                        JSONObject tmpObj = null;
                        if (!TextUtils.isEmpty(tmpStr)) {
                            tmpObj = new JSONObject(tmpStr);
                        }
                        if (tmpObj != null) {
                            // Result 0 fills the access code fields. Result 30002 fills only the
                            // fallback URL list that requestPreGetMobile iterates.
                            if (model.result == 0) {
                                model.accessCode = tmpObj.optString("accessCode");
                                model.operatorType = tmpObj.optString("operatorType");
                                model.expiredTime = tmpObj.optLong("expiredTime");
                                model.number = tmpObj.optString("number");
                            } else if (model.result == 30002) {
                                List<String> urls = new ArrayList<String>();
                                JSONArray tmpArray = tmpObj.optJSONArray("urls");
                                if (tmpArray != null) {
                                    for (int i = 0; i < tmpArray.length(); i++) {
                                        // A non-string entry makes getString throw. The catch then
                                        // leaves urls unassigned even if earlier entries were
                                        // read.
                                        urls.add(tmpArray.getString(i));
                                    }
                                }
                                model.urls = urls;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * 解析授权结果Json数据
     */
    public static AuthResultBean parseAuthResult(String result, String key) {
        // Reads result and msg from the outer JSON, then reads token and user fields from the
        // object CryptoUtil.decryptData returns for the key. A null decrypted object leaves those
        // fields at their defaults.
        AuthResultBean authResultBean = new AuthResultBean();
        if (result != null) {
            try {
                JSONObject resObj = new JSONObject(result);
                if (resObj != null) {
                    authResultBean.result = resObj.optInt("result");
                    authResultBean.msg = resObj.optString("msg");
                    JSONObject tmpObj = CryptoUtil.decryptData(resObj, key);
                    if (tmpObj != null) {
                        authResultBean.confirmCode = tmpObj.optString("confirmCode");
                        authResultBean.accessToken = tmpObj.optString("accessToken");
                        authResultBean.atExpiresIn = tmpObj.optLong("atExpiresIn");
                        authResultBean.refreshToken = tmpObj.optString("refreshToken");
                        authResultBean.rfExpiresIn = tmpObj.optLong("rfExpiresIn");
                        authResultBean.desenPhone = tmpObj.optString("desenPhone");
                        authResultBean.status = tmpObj.optString("status");
                        authResultBean.openId = tmpObj.optString("openId");
                        authResultBean.loginMode = tmpObj.optString("loginMode");
                        authResultBean.timeStamp = tmpObj.optLong("timeStamp");
                        authResultBean.userRiskRating = tmpObj.optString("userRiskRating");
                        authResultBean.ipRiskRating = tmpObj.optString("ipRiskRating");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return authResultBean;
    }


    /**
     * Reads only result and msg, with non-200 mapped to -8000. A body that is not JSON leaves the
     * fresh model's defaults.
     */
    public static BaseResModel parseResultOnly(HttpResponse response) {
        BaseResModel model = new BaseResModel();
        if (response != null) {
            try {
                if (response.code != HttpURLConnection.HTTP_OK) {
                    model.result = -8000;
                    model.msg = StateCodeDescription.getCodeDescription(-8000);
                } else {
                    JSONObject json = new JSONObject(response.body);
                    if (json != null) {
                        model.result = json.optInt("result");
                        model.msg = json.optString("msg");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return model;
    }
}
