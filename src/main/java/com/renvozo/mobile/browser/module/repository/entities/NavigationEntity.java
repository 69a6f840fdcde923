/*
 * Holds one navigation site as its JSON keys name it: id, name, url and pic. Setters store values
 * unchecked, so unset strings stay null and the id stays 0.
 */
package com.renvozo.mobile.browser.module.repository.entities;

/**
 * One site of the navigation grid (gson names).
 */
public class NavigationEntity {

    private long id;
    private String name;
    private String url;
    private String pic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
