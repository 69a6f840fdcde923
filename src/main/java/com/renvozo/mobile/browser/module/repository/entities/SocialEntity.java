/*
 * Data holder for one social group: id, name, icon address, follower count, description,
 * background address, follow flag, share link and a deprecated like flag. Both flags are ints with
 * no range check. Every accessor only reads or writes its field.
 */
package com.renvozo.mobile.browser.module.repository.entities;

public class SocialEntity {

  /**
   * A long, the same type LabelTagEntity uses for social_id.
   */
  private long social_id;               //社群ID
  private String social_name;           //社群名称
  private String icon_url;
  private int follow_count;             //关注数量
  private String desc;
  private String background_url;        //详情页面banner使用的背景地址
  /**
   * The field and both of its accessors are deprecated, so any use of them raises a deprecation
   * warning.
   */
  @Deprecated
  private int is_like;                  //是否点赞
  /**
   * An int, not a boolean, and no value is checked here.
   */
  private int is_followed;              //是否关注
  private String share_link;            //分享链接

  public long getSocial_id() {
    return social_id;
  }

  public void setSocial_id(long social_id) {
    this.social_id = social_id;
  }

  public String getSocial_name() {
    return social_name;
  }

  public void setSocial_name(String social_name) {
    this.social_name = social_name;
  }

  public String getIcon_url() {
    return icon_url;
  }

  public void setIcon_url(String icon_url) {
    this.icon_url = icon_url;
  }

  public int getFollow_count() {
    return follow_count;
  }

  public void setFollow_count(int follow_count) {
    this.follow_count = follow_count;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getBackground_url() {
    return background_url;
  }

  public void setBackground_url(String background_url) {
    this.background_url = background_url;
  }

  @Deprecated
  public int getIs_like() {
    return is_like;
  }

  @Deprecated
  public void setIs_like(int is_like) {
    this.is_like = is_like;
  }

  public int getIs_followed() {
    return is_followed;
  }

  /**
   * Stores any int given, with no limit to particular values.
   */
  public void setIs_followed(int is_followed) {
    this.is_followed = is_followed;
  }

  public String getShare_link() {
    return share_link;
  }

  public void setShare_link(String share_link) {
    this.share_link = share_link;
  }
}
