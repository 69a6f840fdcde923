/*
 * Holds a user's extended profile as plain fields: identity, region codes with their display
 * names, avatar, birthday, gender, the phone with its calling code, and an associated account's id
 * and phone. Every setter stores its argument unchecked, and no field is derived from another.
 */
package com.renvozo.library.account.bean;
public class AccountSdkUserExBean {
    private String id;
    private String screen_name;
    /**
     * Each region level keeps a code and a separate display name, and setting one leaves the other
     * unchanged. A caller changing country must also set country_name to keep them matching.
     */
    private String country;
    private String country_name;
    private String province;
    private String province_name;
    private String city;
    private String city_name;
    private String location;
    private String avatar;
    /**
     * birthday and gender are strings with no format enforced here, so any date or value parsing
     * is the reader's job.
     */
    private String birthday;
    private String gender;
    /**
     * phone_cc and phone are stored separately, and nothing here combines them.
     */
    private String phone_cc;
    private String phone;
    private String assoc_uid;
    private String assoc_phone_cc;
    private String assoc_phone;
    /**
     * has_assoc_phone is stored on its own and is not computed from assoc_phone. Setting
     * assoc_phone to null or empty leaves the flag as it was, and a new object starts with it
     * false.
     */
    private boolean has_assoc_phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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
