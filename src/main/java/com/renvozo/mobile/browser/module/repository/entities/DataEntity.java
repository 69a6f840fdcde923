/*
 * Data holder that extends BaseEntity with a social group's name and icon, comment and share
 * totals, a media type, a score, an origin link and a list of attached media. The nested Medias
 * class describes one image or video item by id, image address, video address and recommend cover
 * address. Every accessor only reads or writes its field, with no checks or copies.
 */
package com.renvozo.mobile.browser.module.repository.entities;

import java.util.List;

public class DataEntity extends BaseEntity{

  private String social_name;       //社群名称
  private int comment_count;        //视频评论总数
  private int share_count;          //视频分享总数
  private int media_type;           //图集类型
  /**
   * The setter keeps the given list itself, so later changes by the caller show through getMedias.
   * The field stays null until it is set.
   */
  private List<Medias> medias;      //视频图片附加信息
  /**
   * No unit or range is enforced; any double is stored as given.
   */
  private double score;
  private String origin_link;
  private String social_icon;

  /**
   * Static, so Medias objects can be made and filled without an enclosing DataEntity.
   */
  public static class Medias {
    /**
     * A long, unlike the int counts of the outer class.
     */
    private long media_id;          //图片ID
    private String url;             //图片地址
    private String convert_url;    //视频地址
    private String recommend_cover_url;    // recommend cover url for iamge

    public long getMedia_id() {
      return media_id;
    }

    public void setMedia_id(long media_id) {
      this.media_id = media_id;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public String getConvert_url() {
      return convert_url;
    }

    public void setConvert_url(String convert_url) {
      this.convert_url = convert_url;
    }

    public String getRecommend_cover_url() {
      return recommend_cover_url;
    }

    public void setRecommend_cover_url(String recommend_cover_url) {
      this.recommend_cover_url = recommend_cover_url;
    }
  }

  public String getSocial_name() {
    return social_name;
  }

  public void setSocial_name(String social_name) {
    this.social_name = social_name;
  }

  public int getComment_count() {
    return comment_count;
  }

  public void setComment_count(int comment_count) {
    this.comment_count = comment_count;
  }

  public int getShare_count() {
    return share_count;
  }

  public void setShare_count(int share_count) {
    this.share_count = share_count;
  }

  public int getMedia_type() {
    return media_type;
  }

  public void setMedia_type(int media_type) {
    this.media_type = media_type;
  }

  /**
   * Returns the stored list reference, not a copy, and may return null.
   */
  public List<Medias> getMedias() {
    return medias;
  }

  public void setMedias(List<Medias> medias) {
    this.medias = medias;
  }

  public double getScore() {
    return score;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public String getOrigin_link() {
    return origin_link;
  }

  public void setOrigin_link(String origin_link) {
    this.origin_link = origin_link;
  }

  public String getSocial_icon() {
    return social_icon;
  }

  public void setSocial_icon(String social_icon) {
    this.social_icon = social_icon;
  }
}
