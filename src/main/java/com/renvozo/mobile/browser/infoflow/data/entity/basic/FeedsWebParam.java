/*
 * Parcelable description of a page to open in the web view, passed in an Intent under PARAM. The
 * base class holds the fields common to every page. Its three subclasses are created only through
 * normal(), uc() and inveno(), apart from InvenoParam's public constructor. UCParam and
 * InvenoParam override setUrl to pull provider fields out of the URL's query string. Every
 * writeToParcel writes base fields first and subclass fields after, and each Parcel constructor
 * must read them back in exactly that order.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.basic;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;

import java.util.Objects;

/**
 * The private no-arg constructor lets only the nested subclasses extend this class.
 */
public abstract class FeedsWebParam implements Parcelable {
	/**
	 * Intent extra key under which the param is stored and read back.
	 */
	public static final String PARAM = "web_info_param";
	private String cn;
	private String url;
	private String title;
	private int item_type;

	public static FeedsWebParam normal() {
		return new NormalWebParam();
	}

	public static FeedsWebParam uc() {
		return new UCParam();
	}

	public static FeedsWebParam inveno() {
		return new InvenoParam();
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}

	public String getCn() {
		return cn;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public int getItem_type() {
		return item_type;
	}

	public String getPreUrl() {
		return preUrl;
	}

	/**
	 * URL of the preview image; callers in this code store "" rather than null when there is none.
	 */
	private String preUrl;
	private boolean isShowVideo;

	public boolean isShowVideo() {
		return isShowVideo;
	}

	/**
	 * Package-private; in the code here only UCParam.setUrl sets it.
	 */
	void setShowVideo(boolean showVideo) {
		isShowVideo = showVideo;
	}

	private FeedsWebParam() {
		super();
	}

	FeedsWebParam(Parcel in) {
		this.cn = in.readString();
		this.url = in.readString();
		this.title = in.readString();
		this.item_type = in.readInt();
		this.preUrl = in.readString();
		// The boolean is stored as one byte, and any non-zero value reads back as true.
		this.isShowVideo = in.readByte() != 0;
	}

	/**
	 * Adds no fields, so the base parcel layout is its whole format.
	 */
	public static class NormalWebParam extends FeedsWebParam {

		private NormalWebParam() {
			super();
		}

		NormalWebParam(Parcel in) {
			super(in);
		}

		/**
		 * Each concrete class has its own CREATOR, so a parcel is read back as the class that
		 * wrote it.
		 */
		public static final Creator<NormalWebParam> CREATOR = new Creator<NormalWebParam>() {
			@Override
			public NormalWebParam createFromParcel(Parcel in) {
				return new NormalWebParam(in);
			}

			@Override
			public NormalWebParam[] newArray(int size) {
				return new NormalWebParam[size];
			}
		};
	}

	public static class UCParam extends FeedsWebParam {
		/**
		 * Fallback used when the URL has no app parameter or an empty one.
		 */
		private static final String DEFAULT_APP = "meitullq-iflow";
		private String aid;
		private long cid;
		private String recoid;
		private String app;
		private String original_url;

		public String getAid() {
			return aid;
		}

		public long getCid() {
			return cid;
		}

		public String getRecoid() {
			return recoid;
		}

		public String getApp() {
			return app;
		}

		public String getOriginal_url() {
			return original_url;
		}

		@Override
		public void setUrl(String urlStr) {
			// A null URL throws NullPointerException. An opaque URI, such as "mailto:x", is only
			// logged, and url and every parsed field keep their earlier values.
			Objects.requireNonNull(urlStr);
			Uri url = Uri.parse(urlStr);
			if (url.isOpaque()) {
				LogHelper.e(urlStr);
				return;
			}
			super.setUrl(urlStr);
			this.aid = url.getQueryParameter("aid");
			String cid = url.getQueryParameter("cid");
			// When cid is missing or not a number, such as "cid=abc", the earlier value stays (0
			// on a new object) and the parse error is logged.
			if (!TextUtils.isEmpty(cid)) {
				try {
					this.cid = Long.parseLong(cid);
				} catch (NumberFormatException e) {
					LogHelper.e(e);
				}
			}
			this.recoid = url.getQueryParameter("recoid");
			this.app = url.getQueryParameter("app");
			if (TextUtils.isEmpty(app)) {
				app = DEFAULT_APP;
			}
			original_url = url.getQueryParameter("original_url");
			// The page is marked as video only when original_url is present and non-empty.
			setShowVideo(!TextUtils.isEmpty(original_url));
		}

		private UCParam() {
			super();
		}

		UCParam(Parcel in) {
			super(in);
			this.aid = in.readString();
			this.cid = in.readLong();
			this.recoid = in.readString();
			this.app = in.readString();
			this.original_url = in.readString();
		}

		public static final Creator<UCParam> CREATOR = new Creator<UCParam>() {
			@Override
			public UCParam createFromParcel(Parcel in) {
				return new UCParam(in);
			}

			@Override
			public UCParam[] newArray(int size) {
				return new UCParam[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(this.aid);
			dest.writeLong(this.cid);
			dest.writeString(this.recoid);
			dest.writeString(this.app);
			dest.writeString(this.original_url);
		}
	}

	/**
	 * Unlike the other subclasses, it has a public no-arg constructor, so it can also be made
	 * without inveno().
	 */
	public static class InvenoParam extends FeedsWebParam {
		/**
		 * <pre>
		 *     https://xxxxx/detailpage.html?
		 *       app=(String) 应用标识
		 *       uid=(String) 用户的唯一标识
		 *       id=(String) 文章ID
		 *       type=(Int) 列表类型，对应channel列表中的type
		 *       network=(String) 网络网络，创建文章对应获取列表时的网络类型
		 *       scenario=(String) 用户操作的场景，对应的值为
		 *                      channel: 从频道列表点击进入
		 *                      tag: 从tag详情里面点击进入
		 *       cpack = (String) 列表的cpack，返回上文携带的cpack
		 *       upack = (String) 下载量可使当前文章顺序排在后面、或者对当前文章进行屏蔽处理相关的数据，没有发现是什么作用,值很长
		 *       refer_content_type=2  定值
		 *       refer_content_id=1212122 文章id文章id
		 *       </pre>
		 */
		// content_type  refer_content_id 取自 List<Data>.Data.content_id
		private String app;
		private String uid;
		private String id;
		private String type;
		private String network;
		private String scenario;
		private String cpack; // response 中
		private String upack;
		private String content_type; // 2 定值
		private String content_id; // list data.content_id
		private String server_time;

		public InvenoParam() {
			super();
		}

		public static FeedsWebParam.InvenoParam parse(InvenoArticles.Data data) {
			return null;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(app);
			dest.writeString(uid);
			dest.writeString(this.id);
			dest.writeString(this.type);
			dest.writeString(this.network);
			dest.writeString(this.scenario);
			dest.writeString(this.cpack);
			dest.writeString(this.upack);
			dest.writeString(this.content_type);
			dest.writeString(this.content_id);
			dest.writeString(this.server_time);
		}

		/**
		 * Uses the same opaque-URI rule as UCParam. cpack, upack and server_time are not in the
		 * URL and come only from their setters. content_type and content_id come from the refer_*
		 * parameters and can be overwritten by later setter calls.
		 */
		@Override
		public void setUrl(String urlStr) {
			Objects.requireNonNull(urlStr);
			Uri url = Uri.parse(urlStr);
			if (url.isOpaque()) {
				LogHelper.e(urlStr);
				return;
			}
			super.setUrl(urlStr);
			this.app = url.getQueryParameter("app");
			this.uid = url.getQueryParameter("uid");
			this.id = url.getQueryParameter("id");
			this.type = url.getQueryParameter("type");
			this.network = url.getQueryParameter("network");
			this.scenario = url.getQueryParameter("scenario");
			String content_type = url.getQueryParameter("refer_content_type");
			this.content_type = content_type;
			String content_id = url.getQueryParameter("refer_content_id");
			this.content_id = content_id;
		}

		public String getApp() {
			return app;
		}

		public void setApp(String app) {
			this.app = app;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getNetwork() {
			return network;
		}

		public void setNetwork(String network) {
			this.network = network;
		}

		public String getScenario() {
			return scenario;
		}

		public void setScenario(String scenario) {
			this.scenario = scenario;
		}

		public String getCpack() {
			return cpack;
		}

		public void setCpack(String cpack) {
			this.cpack = cpack;
		}

		public String getUpack() {
			return upack;
		}

		public void setUpack(String upack) {
			this.upack = upack;
		}

		public String getContent_type() {
			return content_type;
		}

		public void setContent_type(String content_type) {
			this.content_type = content_type;
		}

		public String getContent_id() {
			return content_id;
		}

		public void setContent_id(String content_id) {
			this.content_id = content_id;
		}

		public String getServer_time() {
			return server_time;
		}

		public void setServer_time(String server_time) {
			this.server_time = server_time;
		}

		protected InvenoParam(Parcel in) {
			super(in);
			app = in.readString();
			uid = in.readString();
			this.id = in.readString();
			this.type = in.readString();
			this.network = in.readString();
			this.scenario = in.readString();
			this.cpack = in.readString();
			this.upack = in.readString();
			this.content_type = in.readString();
			this.content_id = in.readString();
			this.server_time = in.readString();
		}

		public static final Creator<InvenoParam> CREATOR = new Creator<InvenoParam>() {
			@Override
			public InvenoParam createFromParcel(Parcel in) {
				return new InvenoParam(in);
			}

			@Override
			public InvenoParam[] newArray(int size) {
				return new InvenoParam[size];
			}
		};
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	/**
	 * Subclasses call this first and then append their own fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cn);
		dest.writeString(this.url);
		dest.writeString(this.title);
		dest.writeInt(this.item_type);
		dest.writeString(this.preUrl);
		dest.writeByte((byte) (isShowVideo ? 0x01 : 0x00));
	}
}
