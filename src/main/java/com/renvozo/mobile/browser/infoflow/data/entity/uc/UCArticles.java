/*
 * Holds one channel's feed payload as plain mutable beans. The top-level container has two maps
 * keyed by string, one of ADetails and one of SDetails, plus lists of Item and Banner. ADetails
 * and SDetails both inherit title, link, id and type fields from CommonItem. SDetails in turn
 * holds its own list of ADetails, and ADetails nests image, thumbnail, video, ad and
 * dislike-option types. Every getter returns the stored reference and every setter stores what it
 * is given, with no checks, so callers share the same maps and lists. The only computed value is
 * size(), which counts the entries in the two top-level maps.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.uc;

import com.renvozo.mobile.browser.infoflow.data.entity.basic.IArticle;

import java.util.List;
import java.util.Map;

/**
 * Uc的频道数据；
 *
 */
public class UCArticles implements IArticle {
	/**
	 * Both constants equal the names of the two map fields below, articles and specials; nothing
	 * in this class reads them itself.
	 */
	public static final String ARTICLES	= "articles";
	public static final String SPECIALS	= "specials";

	/**
	 * Detail entries keyed by string. Either map may be null, and size() then counts it as empty
	 * rather than failing.
	 */
	private Map<String, ADetails>	articles;
	private Map<String, SDetails>	specials;
	/**
	 * Neither of these lists is counted by size(), so a payload holding only items or banners
	 * reports a size of 0.
	 */
	private List<Item>				items;
	private List<Banner>			banners;

	@Override
	public int size() {
		// Adds the sizes of the two maps, counting a null map as 0, and ignores items and banners.
		// Example: 3 articles with specials null gives 3 + 0 = 3; 3 articles and 2 specials give
		// 5. Articles nested inside an SDetails are not added.
		return (articles != null ? articles.size() : 0) + (specials != null ? specials.size() : 0);
	}

	/**
	 * Returns the stored map itself, not a copy, so a caller that changes it changes this object.
	 * The other getters in this file behave the same way for their lists and nested objects.
	 */
	public Map<String, ADetails> getArticles() {
		return articles;
	}

	/**
	 * Replaces the reference outright; the old map is not merged into the new one, and passing
	 * null is accepted and makes size() count 0 for it.
	 */
	public void setArticles(Map<String, ADetails> articles) {
		this.articles = articles;
	}

	public Map<String, SDetails> getSpecials() {
		return specials;
	}

	public void setSpecials(Map<String, SDetails> specials) {
		this.specials = specials;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public List<Banner> getBanners() {
		return banners;
	}

	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	/**
	 * Pairs an id with a map string. It has the same two fields as Banner, but the two are
	 * separate types, so a List<Item> can't hold a Banner.
	 */
	public static class Item {

		private String	id;
		private String	map;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMap() {
			return map;
		}

		public void setMap(String map) {
			this.map = map;
		}
	}

	/**
	 * Same shape as Item; instances live in the separate banners list, which size() leaves out.
	 */
	public static class Banner {

		private String	id;
		private String	map;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMap() {
			return map;
		}

		public void setMap(String map) {
			this.map = map;
		}
	}

	/**
	 * Small label made of text, an int color and an icon URL. SDetails holds one, and ADetails
	 * holds two independent instances of it.
	 */
	public static class BottomLeftMark {

		private String	mark;
		/**
		 * Stored as a plain int; this class does no conversion or range check on it.
		 */
		private int		mark_color;
		private String	mark_icon_url;

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}

		public int getMark_color() {
			return mark_color;
		}

		public void setMark_color(int mark_color) {
			this.mark_color = mark_color;
		}

		public String getMark_icon_url() {
			return mark_icon_url;
		}

		public void setMark_icon_url(String mark_icon_url) {
			this.mark_icon_url = mark_icon_url;
		}
	}

	/**
	 * Value type of the specials map. Besides the CommonItem fields it carries an entry
	 * description, a corner mark, tags and its own list of ADetails.
	 */
	public static class SDetails extends CommonItem {

		private String					enter_desc;
		private BottomLeftMark			bottom_left_mark;
		/**
		 * A List here, unlike the top-level articles map, so entries reached through an SDetails
		 * have no map key. These nested entries are not included in UCArticles.size().
		 */
		private List<ADetails>			articles;
		private List<String>			tags;

		public String getEnter_desc() {
			return enter_desc;
		}

		public void setEnter_desc(String enter_desc) {
			this.enter_desc = enter_desc;
		}

		public BottomLeftMark getBottom_left_mark() {
			return bottom_left_mark;
		}

		public void setBottom_left_mark(BottomLeftMark bottom_left_mark) {
			this.bottom_left_mark = bottom_left_mark;
		}

		public List<ADetails> getArticles() {
			return articles;
		}

		public void setArticles(List<ADetails> articles) {
			this.articles = articles;
		}

		public List<String> getTags() {
			return tags;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}
	}

	/**
	 * Value type of the articles map and of each SDetails article list. It is a flat bean of
	 * several dozen fields, with nested types for images, thumbnails, videos, ad data and dislike
	 * options.
	 */
	public static class ADetails extends CommonItem {

		/**
		 * Kept as a raw int; nothing in this class interprets its values.
		 */
		private int										daoliu_type;
		/** 媒体名称 */
		private String									source_name;
		/** 内容摘要 */
		private String									summary;
		// for impression tracking
		private String									show_impression_url;
		/** 文章详情链接 */
		private String									original_url;
		/** 原文内容 */
		private String									content;
		/** 内容长度 */
		private int												content_length;
		/** 内容的页面是否根据内容动态高度来展现广告内容 */
		private boolean									is_drop_down_style;
		/**
		 * zzd_url and mZzdUrl further down are two separate fields with separate accessors,
		 * getZzd_url and getmZzdUrl. Setting one leaves the other unchanged.
		 */
		private String zzd_url;

		/** 文章所属的频道的名称*/
		private String redirect_ch_name;
		/** 是否是低质量文章 */
		private boolean							is_low;
		/** 是否启动沉浸式播放模式 */
		private boolean							video_immersive_mode;
		/**
		 * Independent of video_immersive_mode above. isVideo_immersive_mode and
		 * isIs_video_immersive_mode each read only their own field, so code that sets one and
		 * reads the other sees false.
		 */
		private boolean							is_video_immersive_mode;
		/**
		 * Separate from source_name; each has its own getter and setter, and neither falls back to
		 * the other when null.
		 */
		private String									origin_src_name;
		/** 下载类型 */
		private String									download_type;
		/** 内容类型 */
		private int										content_type;
		/** 频道 */
		private List<String>							category;
		/** 标签 */
		private List<String>							tags;
		/** 下载描述 */
		private String									app_download_desc;
		/** 下载url */
		private String									app_download_url;
		/** 是否是自媒体 */
		private boolean									is_wemedia;
		/**
		 * See zzd_url. The accessors for this field are getmZzdUrl and setmZzdUrl, with a
		 * lowercase m after get and set.
		 */
		private String									mZzdUrl;
		/** 自媒体ID */
		private String									wm_id;
		/** 自媒体名称 */
		private String									wm_name;
		/** 文章视频 */
		private List<Video>								videos;
		/** 是否已经关注 */
		private boolean									is_followed;
		/** 自媒体头像 */
		private String									wm_head_url;

		/**
		 * The getter and setter spell the type as List<ADetails.Images>, which is the same type as
		 * List<Images> here.
		 */
		private List<Images>							images;

		/**
		 * Each Thumbnails entry also carries a preload switch and an optional daoliu title and
		 * URL.
		 */
		private List<Thumbnails>						thumbnails;

		/** 发帖时间 */
		private long									publish_time;
		/**
		 * This list and enable_dislike are independent fields; nothing in this class ties one to
		 * the other.
		 */
		private List<ADetails.DislikeInfos>				dislike_infos;
		/** 评论条数 */
		private int										cmt_cnt;

		/** 是否允许对内容不喜欢 */
		private boolean									enable_dislike;

		/**
		 * Null until set. AdContent holds the ad identifiers and the click, show and
		 * scheme-success URL lists.
		 */
		private AdContent								ad_content;
		/** 是否开启评论 */
		private boolean									cmt_enabled;
		/** 文章评论列表的链接 */
		private String									cmt_url;

		/**
		 * Two URLs, one for liking and one for disliking. This class only stores them and sends no
		 * request.
		 */
		private String									post_like_url;
		private String									post_dislike_url;

		/**
		 * Identifiers and counters kept as plain values. No range checks are applied, so a
		 * negative count set here is kept as is.
		 */
		private int										cid;
		private String									outer_id;
		private int										politics;
		private int										share_cnt;
		private int										view_cnt;
		private int										dislike_cnt;
		/** 点赞数 */
		private int										like_cnt;
		/**
		 * support_cnt, like_cnt and article_like_cnt are three distinct counters, each with its
		 * own accessors; none is derived from another.
		 */
		private int										support_cnt;
		/** 反对数 */
		private int										oppose_cnt;

		/** 文章标题上的图标url */
		private String									title_icon;
		/** 编辑头像url */
		private String									editor_icon;
		/** 编辑昵称 */
		private String									editor_nickname;
		/**
		 * Stored raw; nothing in this class orders entries by it.
		 */
		private int										load_priority;

		/**
		 * 左下角标签;
		 */
		private BottomLeftMark					bottom_left_mark;
		/**
		 * 左下角标签-热点词条;
		 */
		private BottomLeftMark					bottomLeftMark;
		/**
		 * 是否可以点击跳转到原文;
		 */
		private boolean									clickable_url	= true;

		private int										use_cache;		// 0 不使用缓存 1 使用旧策略缓存 2 使用最新策略缓存
		private int										fresh_time;		//单位秒， 表示该策略多久被动触发更新一次，只有新的页面顶层策略的fresh_time有效
		private boolean									fromSearch;     // 标识来自搜索

		private int										redirect_ch_id; //次页面id
		/**
		 * reco_reason, reco_desc and reco_tag_desc are three separate strings, and
		 * reco_reason_type and reco_type are two separate ints. Each is set on its own.
		 */
		private String									reco_reason;
		private String									reco_desc;
		/**
		 * Raw int with no checks in this class.
		 */
		private int										strategy;

		private int										reco_reason_type;
		private int										article_like_cnt;
		private int										reco_type;
		/**
		 * Goes with redirect_ch_id, redirect_ch_name and redirect_ch_desc, but all four are set
		 * independently, so any of them may be missing while the others are present.
		 */
		private String									redirect_ch_img;
		// recommenddesc
		private String									redirect_ch_desc;

		private String									reco_tag_desc;

		public String getWm_head_url() {
			return wm_head_url;
		}

		public void setWm_head_url(String wm_head_url) {
			this.wm_head_url = wm_head_url;
		}

		/**
		 * Plain boolean that starts false; only setFromSearch changes it.
		 */
		public boolean isFromSearch() {
			return fromSearch;
		}

		public void setFromSearch(boolean fromSearch) {
			this.fromSearch = fromSearch;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public long getPublish_time() {
			return publish_time;
		}

		public void setPublish_time(long publish_time) {
			this.publish_time = publish_time;
		}

		public String getSource_name() {
			return source_name;
		}

		public void setSource_name(String source_name) {
			this.source_name = source_name;
		}

		public String getOrigin_src_name() {
			return origin_src_name;
		}

		public void setOrigin_src_name(String origin_src_name) {
			this.origin_src_name = origin_src_name;
		}

		public int getCmt_cnt() {
			return cmt_cnt;
		}

		public void setCmt_cnt(int cmt_cnt) {
			this.cmt_cnt = cmt_cnt;
		}

		public String getShow_impression_url() {
			return show_impression_url;
		}

		public void setShow_impression_url(String show_impression_url) {
			this.show_impression_url = show_impression_url;
		}

		public int getLike_cnt() {
			return like_cnt;
		}

		public void setLike_cnt(int like_cnt) {
			this.like_cnt = like_cnt;
		}

		public int getSupport_cnt() {
			return support_cnt;
		}

		public void setSupport_cnt(int support_cnt) {
			this.support_cnt = support_cnt;
		}

		public int getOppose_cnt() {
			return oppose_cnt;
		}

		public void setOppose_cnt(int oppose_cnt) {
			this.oppose_cnt = oppose_cnt;
		}

		public boolean isEnable_dislike() {
			return enable_dislike;
		}

		public void setEnable_dislike(boolean enable_dislike) {
			this.enable_dislike = enable_dislike;
		}

		/**
		 * Reads bottomLeftMark, the hot-term mark. getBottom_left_mark further down reads the
		 * other mark field, and the two never share storage.
		 */
		public BottomLeftMark getBottomLeftMark() {
			return bottomLeftMark;
		}

		public void setBottomLeftMark(BottomLeftMark bottomLeftMark) {
			this.bottomLeftMark = bottomLeftMark;
		}

		public List<ADetails.Images> getImages() {
			return images;
		}

		public void setImages(List<ADetails.Images> images) {
			this.images = images;
		}

		public AdContent getAd_content() {
			return ad_content;
		}

		public void setAd_content(AdContent ad_content) {
			this.ad_content = ad_content;
		}

		/**
		 * Reads bottom_left_mark, not bottomLeftMark. Setting either mark through its own setter
		 * leaves the other as it was.
		 */
		public BottomLeftMark getBottom_left_mark() {
			return bottom_left_mark;
		}

		public void setBottom_left_mark(BottomLeftMark bottom_left_mark) {
			this.bottom_left_mark = bottom_left_mark;
		}

		public List<Thumbnails> getThumbnails() {
			return thumbnails;
		}

		public void setThumbnails(List<Thumbnails> thumbnails) {
			this.thumbnails = thumbnails;
		}

		public List<ADetails.DislikeInfos> getDislike_infos() {
			return dislike_infos;
		}

		public void setDislike_infos(List<ADetails.DislikeInfos> dislike_infos) {
			this.dislike_infos = dislike_infos;
		}

		/**
		 * The returned list is the stored one; an article with no videos gets null here unless an
		 * empty list was set.
		 */
		public List<Video> getVideos() {
			return videos;
		}

		public void setVideos(List<Video> videos) {
			this.videos = videos;
		}

		public int getPolitics() {
			return politics;
		}

		public void setPolitics(int politics) {
			this.politics = politics;
		}

		public int getCid() {
			return cid;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public String getOuter_id() {
			return outer_id;
		}

		public void setOuter_id(String outer_id) {
			this.outer_id = outer_id;
		}

		public boolean isIs_drop_down_style() {
			return is_drop_down_style;
		}

		public void setIs_drop_down_style(boolean is_drop_down_style) {
			this.is_drop_down_style = is_drop_down_style;
		}

		public String getReco_desc() {
			return reco_desc;
		}

		public void setReco_desc(String reco_desc) {
			this.reco_desc = reco_desc;
		}


		public int getReco_type() {
			return reco_type;
		}

		public void setReco_type(int reco_type) {
			this.reco_type = reco_type;
		}

		public int getLoad_priority() {
			return load_priority;
		}

		public void setLoad_priority(int load_priority) {
			this.load_priority = load_priority;
		}

		public int getUse_cache() {
			return use_cache;
		}

		public void setUse_cache(int use_cache) {
			this.use_cache = use_cache;
		}

		public int getFresh_time() {
			return fresh_time;
		}

		public void setFresh_time(int fresh_time) {
			this.fresh_time = fresh_time;
		}

		public int getArticle_like_cnt() {
			return article_like_cnt;
		}

		public void setArticle_like_cnt(int article_like_cnt) {
			this.article_like_cnt = article_like_cnt;
		}

		public int getRedirect_ch_id() {
			return redirect_ch_id;
		}

		public void setRedirect_ch_id(int redirect_ch_id) {
			this.redirect_ch_id = redirect_ch_id;
		}

		public String getRedirect_ch_name() {
			return redirect_ch_name;
		}

		public void setRedirect_ch_name(String redirect_ch_name) {
			this.redirect_ch_name = redirect_ch_name;
		}

		public String getRedirect_ch_img() {
			return redirect_ch_img;
		}

		public void setRedirect_ch_img(String redirect_ch_img) {
			this.redirect_ch_img = redirect_ch_img;
		}

		public String getRedirect_ch_desc() {
			return redirect_ch_desc;
		}

		public void setRedirect_ch_desc(String redirect_ch_desc) {
			this.redirect_ch_desc = redirect_ch_desc;
		}

		public String getZzd_url() {
			return zzd_url;
		}

		public void setZzd_url(String zzd_url) {
			this.zzd_url = zzd_url;
		}

		public int getReco_reason_type() {
			return reco_reason_type;
		}

		public void setReco_reason_type(int reco_reason_type) {
			this.reco_reason_type = reco_reason_type;
		}

		public String getReco_reason() {
			return reco_reason;
		}

		public void setReco_reason(String reco_reason) {
			this.reco_reason = reco_reason;
		}

		public String getReco_tag_desc() {
			return reco_tag_desc;
		}

		public void setReco_tag_desc(String reco_tag_desc) {
			this.reco_tag_desc = reco_tag_desc;
		}

		public boolean isVideo_immersive_mode() {
			return video_immersive_mode;
		}

		public void setVideo_immersive_mode(boolean video_immersive_mode) {
			this.video_immersive_mode = video_immersive_mode;
		}

		public boolean isIs_low() {
			return is_low;
		}

		public void setIs_low(boolean is_low) {
			this.is_low = is_low;
		}

		public String getEditor_icon() {
			return editor_icon;
		}

		public void setEditor_icon(String editor_icon) {
			this.editor_icon = editor_icon;
		}

		public String getEditor_nickname() {
			return editor_nickname;
		}

		public void setEditor_nickname(String editor_nickname) {
			this.editor_nickname = editor_nickname;
		}

		public String getTitle_icon() {
			return title_icon;
		}

		public void setTitle_icon(String title_icon) {
			this.title_icon = title_icon;
		}

		/**
		 * A new instance returns true, because the field starts as true; the other booleans in
		 * this class start as false.
		 */
		public boolean isClickable_url() {
			return clickable_url;
		}

		public void setClickable_url(boolean clickable_url) {
			this.clickable_url = clickable_url;
		}

		public int getStrategy() {
			return strategy;
		}

		public void setStrategy(int strategy) {
			this.strategy = strategy;
		}

		public int getView_cnt() {
			return view_cnt;
		}

		public void setView_cnt(int view_cnt) {
			this.view_cnt = view_cnt;
		}

		public int getShare_cnt() {
			return share_cnt;
		}

		public void setShare_cnt(int share_cnt) {
			this.share_cnt = share_cnt;
		}

		public int getDislike_cnt() {
			return dislike_cnt;
		}

		public void setDislike_cnt(int dislike_cnt) {
			this.dislike_cnt = dislike_cnt;
		}

		public String getPost_like_url() {
			return post_like_url;
		}

		public void setPost_like_url(String post_like_url) {
			this.post_like_url = post_like_url;
		}

		public String getPost_dislike_url() {
			return post_dislike_url;
		}

		public void setPost_dislike_url(String post_dislike_url) {
			this.post_dislike_url = post_dislike_url;
		}

		public String getApp_download_url() {
			return app_download_url;
		}

		public void setApp_download_url(String app_download_url) {
			this.app_download_url = app_download_url;
		}

		public String getApp_download_desc() {
			return app_download_desc;
		}

		public void setApp_download_desc(String app_download_desc) {
			this.app_download_desc = app_download_desc;
		}

		public String getDownload_type() {
			return download_type;
		}

		public void setDownload_type(String download_type) {
			this.download_type = download_type;
		}

		public int getContent_type() {
			return content_type;
		}

		public void setContent_type(int content_type) {
			this.content_type = content_type;
		}

		public int getDaoliu_type() {
			return daoliu_type;
		}

		public void setDaoliu_type(int daoliu_type) {
			this.daoliu_type = daoliu_type;
		}

		public String getOriginal_url() {
			return original_url;
		}

		public void setOriginal_url(String original_url) {
			this.original_url = original_url;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getContent_length() {
			return content_length;
		}

		public void setContent_length(int content_length) {
			this.content_length = content_length;
		}

		public boolean isCmt_enabled() {
			return cmt_enabled;
		}

		public void setCmt_enabled(boolean cmt_enabled) {
			this.cmt_enabled = cmt_enabled;
		}

		public String getCmt_url() {
			return cmt_url;
		}

		public void setCmt_url(String cmt_url) {
			this.cmt_url = cmt_url;
		}

		public List<String> getCategory() {
			return category;
		}

		public void setCategory(List<String> category) {
			this.category = category;
		}

		public List<String> getTags() {
			return tags;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}

		public boolean isIs_wemedia() {
			return is_wemedia;
		}

		public void setIs_wemedia(boolean is_wemedia) {
			this.is_wemedia = is_wemedia;
		}

		/**
		 * Reads mZzdUrl only; it does not fall back to zzd_url when this one is null.
		 */
		public String getmZzdUrl() {
			return mZzdUrl;
		}

		public void setmZzdUrl(String mZzdUrl) {
			this.mZzdUrl = mZzdUrl;
		}

		public String getWm_id() {
			return wm_id;
		}

		public void setWm_id(String wm_id) {
			this.wm_id = wm_id;
		}

		public String getWm_name() {
			return wm_name;
		}

		public void setWm_name(String wm_name) {
			this.wm_name = wm_name;
		}

		public boolean isIs_followed() {
			return is_followed;
		}

		public void setIs_followed(boolean is_followed) {
			this.is_followed = is_followed;
		}

		/**
		 * Reads is_video_immersive_mode only, not video_immersive_mode.
		 */
		public boolean isIs_video_immersive_mode() {
			return is_video_immersive_mode;
		}

		public void setIs_video_immersive_mode(boolean is_video_immersive_mode) {
			this.is_video_immersive_mode = is_video_immersive_mode;
		}

		/**
		 * read_id and the four fields after it are declared at the end of the class, after the
		 * nested types. Java lets methods use fields declared further down, so these accessors
		 * work as usual.
		 */
		public String getRead_id() {
			return read_id;
		}

		public void setRead_id(String read_id) {
			this.read_id = read_id;
		}

		public String getShare_url() {
			return share_url;
		}

		public void setShare_url(String share_url) {
			this.share_url = share_url;
		}

		/**
		 * Returns 0 on a new instance, since this field has no initializer, unlike participant_cnt
		 * and avg_score.
		 */
		public long getCountDownDate() {
			return countDownDate;
		}

		public void setCountDownDate(long countDownDate) {
			this.countDownDate = countDownDate;
		}

		/**
		 * Returns -1 on a new instance, because the field starts at -1. A real count of 0 can
		 * therefore be told apart from a value never set.
		 */
		public int getParticipant_cnt() {
			return participant_cnt;
		}

		public void setParticipant_cnt(int participant_cnt) {
			this.participant_cnt = participant_cnt;
		}

		/**
		 * Also starts at -1. It is held as an int, so a fractional score can't be stored here.
		 */
		public int getAvg_score() {
			return avg_score;
		}

		public void setAvg_score(int avg_score) {
			this.avg_score = avg_score;
		}

		/**
		 * One picture with index, caption, description, size, type and URL. Width and height are
		 * ints with no check for zero or negative values.
		 */
		public static class Images {
			/** 图片索引 */
			private int		index;
			/** 图片标题 */
			private String	title;
			/** 图片描述 */
			private String	description;
			/** 图片宽 */
			private int		width;
			/** 图片高 */
			private int		height;
			/** 类型 */
			private String	type;
			/** 图片地址 */
			private String	url;

			public int getIndex() {
				return index;
			}

			public void setIndex(int index) {
				this.index = index;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public int getWidth() {
				return width;
			}

			public void setWidth(int width) {
				this.width = width;
			}

			public int getHeight() {
				return height;
			}

			public void setHeight(int height) {
				this.height = height;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

		}

		/**
		 * Ad metadata: identifiers, two industry codes with descriptions, a jump scheme and action
		 * type, and URL lists for click, show and scheme-success reporting.
		 */
		public static class AdContent {

			/**
			 * Two lists declared on one line. Each has its own getter and setter, and each stays
			 * null until set.
			 */
			private List<String>	click_ad_url_array, show_ad_url_array;
			/** 单次请求session id */
			private String			search_id;
			/** 该广告id */
			private String			ad_id;
			/** 广告平台id */
			private String			dsp_id;
			/** 网盟id(该广告的提供方) */
			private String			ad_source;
			/** dmp用户id */
			private String			dmp_id;
			/**
			 * Two industry codes, each with its own description field below. The four strings are
			 * set independently.
			 */
			private String			industry1;
			private String			industry2;
			private String			industry1_description;
			private String			industry2_description;
			/** 跳转scheme */
			private String			scheme;
			/** 跳转方式 */
			private String			action_type;
			/** ios appid */
			private String			ios_app_key;
			/** 广告类型 */
			private String			ad_type;
			/** sdk接入网盟名 */
			private String			ad_source_description;
			/** 跳转成功后的上报链接 */
			private List<String>	scheme_succ_array;
			/** 广告是否有效 */
			private String			ad_is_effect;

			public List<String> getClick_ad_url_array() {
				return click_ad_url_array;
			}

			public void setClick_ad_url_array(List<String> click_ad_url_array) {
				this.click_ad_url_array = click_ad_url_array;
			}

			public List<String> getShow_ad_url_array() {
				return show_ad_url_array;
			}

			public void setShow_ad_url_array(List<String> show_ad_url_array) {
				this.show_ad_url_array = show_ad_url_array;
			}

			public String getIndustry1() {
				return industry1;
			}

			public void setIndustry1(String industry1) {
				this.industry1 = industry1;
			}

			public String getAd_type() {
				return ad_type;
			}

			public void setAd_type(String ad_type) {
				this.ad_type = ad_type;
			}

			public String getScheme() {
				return scheme;
			}

			public void setScheme(String scheme) {
				this.scheme = scheme;
			}

			public String getAction_type() {
				return action_type;
			}

			public void setAction_type(String action_type) {
				this.action_type = action_type;
			}

			public String getIndustry2() {
				return industry2;
			}

			public void setIndustry2(String industry2) {
				this.industry2 = industry2;
			}

			public String getIos_app_key() {
				return ios_app_key;
			}

			public void setIos_app_key(String ios_app_key) {
				this.ios_app_key = ios_app_key;
			}

			public String getDmp_id() {
				return dmp_id;
			}

			public void setDmp_id(String dmp_id) {
				this.dmp_id = dmp_id;
			}

			public String getSearch_id() {
				return search_id;
			}

			public void setSearch_id(String search_id) {
				this.search_id = search_id;
			}

			public String getAd_id() {
				return ad_id;
			}

			public void setAd_id(String ad_id) {
				this.ad_id = ad_id;
			}

			public String getDsp_id() {
				return dsp_id;
			}

			public void setDsp_id(String dsp_id) {
				this.dsp_id = dsp_id;
			}

			public String getAd_source() {
				return ad_source;
			}

			public void setAd_source(String ad_source) {
				this.ad_source = ad_source;
			}

			public String getIndustry1_description() {
				return industry1_description;
			}

			public void setIndustry1_description(String industry1_description) {
				this.industry1_description = industry1_description;
			}

			public String getIndustry2_description() {
				return industry2_description;
			}

			public void setIndustry2_description(String industry2_description) {
				this.industry2_description = industry2_description;
			}

			public String getAd_source_description() {
				return ad_source_description;
			}

			public void setAd_source_description(String ad_source_description) {
				this.ad_source_description = ad_source_description;
			}

			/**
			 * Returns a String, not a boolean, so callers must compare its text themselves; it is
			 * null until set.
			 */
			public String getAd_is_effect() {
				return ad_is_effect;
			}

			public void setAd_is_effect(String ad_is_effect) {
				this.ad_is_effect = ad_is_effect;
			}

			/**
			 * Null until set. Like the click and show lists, it is returned without copying.
			 */
			public List<String> getScheme_succ_array() {
				return scheme_succ_array;
			}

			public void setScheme_succ_array(List<String> scheme_succ_array) {
				this.scheme_succ_array = scheme_succ_array;
			}
		}

		/**
		 * One video attached to an article. Its view_cnt is separate from the article's own
		 * view_cnt, and neither updates the other.
		 */
		public static class Video {

			private String	video_id;
			/** 视频地址 */
			private String	url;
			/** 视频时长 */
			private int		length;
			/** 播放次数 */
			private int		view_cnt;
			/**
			 * Cover image with URL, size and type; null until set.
			 */
			private Poster	poster;

			/** 是否流式播放视频，适用于沉浸式体验 **/
			private boolean	channel_play;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public int getLength() {
				return length;
			}

			public void setLength(int length) {
				this.length = length;
			}

			public int getView_cnt() {
				return view_cnt;
			}

			public void setView_cnt(int view_cnt) {
				this.view_cnt = view_cnt;
			}

			public Poster getPoster() {
				return poster;
			}

			public void setPoster(Poster poster) {
				this.poster = poster;
			}

			/**
			 * Plain boolean that starts false.
			 */
			public boolean isChannel_play() {
				return channel_play;
			}

			public void setChannel_play(boolean channel_play) {
				this.channel_play = channel_play;
			}

			public String getVideo_id() {
				return video_id;
			}

			public void setVideo_id(String video_id) {
				this.video_id = video_id;
			}

			/**
			 * Cover picture for a Video. It has the same size and type fields as Images and
			 * Thumbnails, but it is a separate type.
			 */
			public static class Poster {
				/** 封面图地址 */
				private String	url;
				/** 图片宽 */
				private int		width;
				/** 图片高 */
				private int		height;
				/** 类型 */
				private String	type;

				public String getUrl() {
					return url;
				}

				public void setUrl(String url) {
					this.url = url;
				}

				public int getWidth() {
					return width;
				}

				public void setWidth(int width) {
					this.width = width;
				}

				public int getHeight() {
					return height;
				}

				public void setHeight(int height) {
					this.height = height;
				}

				public String getType() {
					return type;
				}

				public void setType(String type) {
					this.type = type;
				}
			}
		}

		/**
		 * One dislike option, made of a type, a code, a message and a review-box flag.
		 */
		public static class DislikeInfos {
			/** 不喜欢类型 */
			private int		type;
			/**
			 * Separate from type; both are plain ints with no checks.
			 */
			private int		code;
			/** 不喜欢原因 */
			private String	msg;
			/** 是否带反馈输入框 */
			private int		with_review;
			public int getType() {
				return type;
			}
			public void setType(int type) {
				this.type = type;
			}

			public int getCode() {
				return code;
			}

			public void setCode(int code) {
				this.code = code;
			}

			public String getMsg() {
				return msg;
			}

			public void setMsg(String msg) {
				this.msg = msg;
			}

			/**
			 * Returns an int, not a boolean. This class stores any value given and does not limit
			 * it to 0 or 1.
			 */
			public int getWith_review() {
				return with_review;
			}

			public void setWith_review(int with_review) {
				this.with_review = with_review;
			}
		}

		/**
		 * A large image as shown inside the page, plus a preload switch and an optional daoliu
		 * title and URL. The daoliu fields are declared among the methods but behave like the
		 * other fields.
		 */
		public static class Thumbnails {
			/** 内页大图 */
			private String	url;
			/** 大图展示时, 图片宽 */
			private int		width;
			/** 大图展示时, 图片高 */
			private int		height;
			/** 类型 */
			private String	type;

			/** 配图上预加载开关标记(0-关闭； 1-开启) */
			private int preload;

			/**
			 * 道流title
			 */
			private String daoliu_title;

			/**
			 * Null until set, like every string field here.
			 */
			public String getDaoliu_title() {
				return daoliu_title;
			}

			public void setDaoliu_title(String daoliu_title) {
				this.daoliu_title = daoliu_title;
			}

			/**
			 * 道流
			 */
			private String daoliu_url;

			public String getDaoliu_url() {
				return daoliu_url;
			}

			public void setDaoliu_url(String daoliu_url) {
				this.daoliu_url = daoliu_url;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public int getWidth() {
				return width;
			}

			public void setWidth(int width) {
				this.width = width;
			}

			public int getHeight() {
				return height;
			}

			public void setHeight(int height) {
				this.height = height;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			/**
			 * Returns the int as stored; values other than 0 and 1 are not rejected.
			 */
			public int getPreload() {
				return preload;
			}

			public void setPreload(int preload) {
				this.preload = preload;
			}
		}

		// 阅读字段
		private String	read_id;
		// 分享文章传递的url
		private String	share_url;
		/** 参与人数 */
		private int						participant_cnt	= -1;
		/** 平均分 */
		private int						avg_score	= -1;
		/** 倒计时时间 */
		private long					countDownDate;
	}

	/**
	 * Base fields shared by ADetails and SDetails. The first group has package access, so code in
	 * this package can read it without the getters. The op_ fields are private and are reached
	 * only through their accessors.
	 */
	public static class CommonItem {

		/** 标题 */
		String							title;
		/** 副标题 */
		String							subhead;
		/** 链接 */
		String							url;
		/** 聚合id */
		String							aggregatedId	= null;
		/** recoid */
		String							recoid;
		/** id */
		String							id;
		/** 抓取时间 */
		long							grab_time;
		/**
		 * 类型(1:普通详情文章类型，2:视频详情类型，3:专题类型，4:搜索类型 普通详情为本地化详情页 视频详情是沉浸式视频详情页，专题是跳转深度链)
		 */
		int								item_type;
		/**
		 * 样式类型
		 */
		int								style_type;
		/** 是否置顶 */
		boolean							onTop;

		/**
		 * These three mirror the text, color and icon fields of BottomLeftMark but are stored flat
		 * on the item, separate from any mark object.
		 */
		private String	op_mark;
		private int		op_mark_icolor;
		private String	op_mark_iurl;
		private String	op_info;

		public String getRecoid() {
			return recoid;
		}

		public void setRecoid(String recoid) {
			this.recoid = recoid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubhead() {
			return subhead;
		}

		public void setSubhead(String subhead) {
			this.subhead = subhead;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Returns the raw int. This class does not check it against the types listed on the field,
		 * so any value, including 0 on a new instance, passes through.
		 */
		public int getItem_type() {
			return item_type;
		}

		public void setItem_type(int item_type) {
			this.item_type = item_type;
		}

		public int getStyle_type() {
			return style_type;
		}

		public void setStyle_type(int style_type) {
			this.style_type = style_type;
		}

		/**
		 * Returns null until set.
		 */
		public String getAggregatedId() {
			return aggregatedId;
		}

		public void setAggregatedId(String aggregatedId) {
			this.aggregatedId = aggregatedId;
		}

		/**
		 * Returns 0 until set; this class fixes no unit for it.
		 */
		public long getGrab_time() {
			return grab_time;
		}

		public void setGrab_time(long grab_time) {
			this.grab_time = grab_time;
		}

		/**
		 * Starts false; only setOnTop changes it.
		 */
		public boolean isOnTop() {
			return onTop;
		}

		public void setOnTop(boolean onTop) {
			this.onTop = onTop;
		}

		public String getOp_mark() {
			return op_mark;
		}

		public void setOp_mark(String op_mark) {
			this.op_mark = op_mark;
		}

		public int getOp_mark_icolor() {
			return op_mark_icolor;
		}

		public void setOp_mark_icolor(int op_mark_icolor) {
			this.op_mark_icolor = op_mark_icolor;
		}

		public String getOp_mark_iurl() {
			return op_mark_iurl;
		}

		public void setOp_mark_iurl(String op_mark_iurl) {
			this.op_mark_iurl = op_mark_iurl;
		}

		public String getOp_info() {
			return op_info;
		}

		public void setOp_info(String op_info) {
			this.op_info = op_info;
		}
	}
}
