/*
 * Plain data holder that pairs a social group ID with a tag name, each with a getter and setter.
 */
package com.renvozo.mobile.browser.module.repository.entities;

public class LabelTagEntity {

  private long social_id;//社群ID
  private String tag_name;//标签名称

  public long getSocial_id() {
    return social_id;
  }

  public void setSocial_id(long social_id) {
    this.social_id = social_id;
  }

  public String getTag_name() {
    return tag_name;
  }

  public void setTag_name(String tag_name) {
    this.tag_name = tag_name;
  }
}
