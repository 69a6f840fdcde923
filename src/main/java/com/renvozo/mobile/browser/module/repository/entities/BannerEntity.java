/*
 * Plain data holder for a banner: an image address and its link content, each with a getter and
 * setter.
 */
package com.renvozo.mobile.browser.module.repository.entities;

public class BannerEntity {

  private String img_url;//图片地址
  private String link_content;//链接地址

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public String getLink_content() {
    return link_content;
  }

  public void setLink_content(String link_content) {
    this.link_content = link_content;
  }


}
