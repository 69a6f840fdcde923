/*
 * Holds one entry of a remembered login: who the user was, how they appear, how they signed in,
 * and an associated account's phone. The fields are independent and the setters store values
 * unchecked, so an entry may carry any mix of phone, email and platform.
 */
package com.renvozo.library.account.bean;
public class AccountSdkUserHistoryBean {
    private String uid;
    private String avatar;
    private String screen_name;
    private String phone_cc;
    private String phone;
    private String email;
    /**
     * platform and one_click are strings, so the sign-in route an entry stands for is read by
     * comparing their text. An unset value is null, not an empty string.
     */
    private String platform;
    private String one_click;
    private String assoc_uid;
    private String assoc_phone_cc;
    private String assoc_phone;
    /**
     * has_assoc_phone defaults to false and is never derived from assoc_phone, so both must be set
     * together.
     */
    private boolean has_assoc_phone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOne_click() {
        return one_click;
    }

    public void setOne_click(String one_click) {
        this.one_click = one_click;
    }

    public String getAssoc_uid() {
        return assoc_uid;
    }

    public void setAssoc_uid(String assoc_uid) {
        this.assoc_uid = assoc_uid;
    }

    public String getAssoc_phone_cc() {
        return assoc_phone_cc;
    }

    public void setAssoc_phone_cc(String assoc_phone_cc) {
        this.assoc_phone_cc = assoc_phone_cc;
    }

    public String getAssoc_phone() {
        return assoc_phone;
    }

    public void setAssoc_phone(String assoc_phone) {
        this.assoc_phone = assoc_phone;
    }

    public boolean isHas_assoc_phone() {
        return has_assoc_phone;
    }

    public void setHas_assoc_phone(boolean has_assoc_phone) {
        this.has_assoc_phone = has_assoc_phone;
    }
}
