package cn.com.chinatelecom.account.lib.model;

/**
 * 取号过程的上报信息
 */
public class UploadMessage {
    public String isSwitch = "";
    public String time = "";
    public String codeResult = "";
    public String codeMsg = "";
    public String code = "";
}
