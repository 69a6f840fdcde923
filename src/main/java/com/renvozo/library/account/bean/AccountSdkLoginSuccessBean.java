/*
 * One stored account entry: user and client ids, tokens, three long times, the platform, a
 * register flag and a nested UserBean. The outer fields each have a getter and setter. UserBean
 * exposes only some fields for reading and some only for writing.
 */
package com.renvozo.library.account.bean;

/**
 * One entry of the stored account list: the login response (tokens, ids) with its user object.
 */
public class AccountSdkLoginSuccessBean {
    /**
     * Both the user id and the client id are longs here, unlike the String client_id in
     * AccountSdkLoginConnectBean.
     */
    private long uid;
    private long client_id;
    private String access_token;
    private String refresh_token;
    /**
     * The three time values are longs defaulting to 0 until set.
     */
    private long expires_at;
    private long refresh_expires_at;
    private long refresh_time;
    private String platform;
    /**
     * An int register flag, 0 until set.
     */
    private int is_register;
    /**
     * Null until set, so getUser().getId() needs a null check first.
     */
    private UserBean user;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getClient_id() {
        return client_id;
    }

    public void setClient_id(long client_id) {
        this.client_id = client_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getIs_register() {
        return is_register;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Stores the given UserBean reference as is; null is allowed.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Nested user data. id, email, phone and phone_cc have getters only. screen_name and avatar
     * have both a getter and a setter. The country, province, city, location, birthday and gender
     * fields and their _name fields have setters only, so in this code they can be written but not
     * read back.
     */
    public static class UserBean {
        /**
         * A long id with no setter; it stays 0 unless filled from outside this class.
         */
        private long id;
        private String screen_name;
        private String avatar;
        private String email;
        private String phone;
        /**
         * An int defaulting to 0 until filled.
         */
        private int phone_cc;
        private String country;
        private String country_name;
        private String province;
        private String province_name;
        private String city;
        private String city_name;
        private String location;
        private String birthday;
        private String gender;

        public long getId() {
            return id;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public int getPhone_cc() {
            return phone_cc;
        }

        /**
         * The location setters store each value independently; nothing here links country to
         * country_name or the other pairs.
         */
        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
