/*
 * Fetches news channels, cities, channel detail feeds, a token and video addresses from the news
 * backend, and keeps the related local state. That state is the flow id, token and city code in
 * the sp_news preferences, a per-key detail cache in the news_detail table, and capped read and
 * dislike history. Each request gets a ResponseConverter that parses the JSON body with Gson or
 * supplies a default, and is handed to the app's net client. Parsing has side effects: the channel
 * list stores the flow id that detail requests send, and detail parsing writes the cache that
 * queryDetailCache reads back.
 */
package com.renvozo.mobile.browser.module.news.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.common.db.callback.ResultCallback;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.FileUtils2;
import com.renvozo.mobile.browser.lib.common.util.IoUtils;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;
import com.renvozo.mobile.browser.module.news.config.NewsRequestHelper;
import com.renvozo.mobile.browser.module.news.bean.NewsChannelBean;
import com.renvozo.mobile.browser.module.news.bean.NewsChannelResponse;
import com.renvozo.mobile.browser.module.news.bean.NewsCityMapBean;
import com.renvozo.mobile.browser.module.news.bean.NewsCityMapResponseBean;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailCacheBean;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailResponse;
import com.renvozo.mobile.browser.module.news.bean.NewsLocalCityMapBean;
import com.renvozo.mobile.browser.module.news.bean.NewsTokenResponse;
import com.renvozo.mobile.browser.module.news.bean.NewsVideoBean;
import com.renvozo.mobile.browser.module.news.cpevents.NewsCpEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class NewsRepository {
	private static final String TAG = NewsRepository.class.getSimpleName();
	private static final String SP_NAME          = "sp_news";
	private static final String TOKEN_KEY        = "cache_token";
	private static final String FLOW_ID_KEY      = "cache_flow_id";
	private static final String CITY_CODE_KEY    = "city_code";
	private static final String CITY_NAME_KEY    = "city_name";
	private static final int    HISTORY_DEEP     = 30;
	private static final String READ_HISTORY_KEY = "read_history";
	private static final String DISLIKE_HISTORY_KEY = "dislike_history";

	/**
	 * Maps channel id to name. It is rebuilt from each channel load that delivers a non-null list
	 * and is read by getChannelName, so it stays empty until such a load finishes.
	 */
	private final Map<String, String> channelNames = new ArrayMap<>();
	/**
	 * Read and dislike ids share the sp_news preference file with the token, flow id and city
	 * settings, and each list is capped at HISTORY_DEEP entries.
	 */
	private NewsHistoryStore history = new NewsHistoryStore(SP_NAME, HISTORY_DEEP);

	private NewsRepository() {
	}

	public static NewsRepository getInstance() {
		return SingletonHolder.sInstance;
	}

	/**
	 * Holder idiom: the instance is created when SingletonHolder is first touched, which is the
	 * first getInstance call, and class initialization makes that happen once.
	 */
	private static final class SingletonHolder {
		private static NewsRepository sInstance = new NewsRepository();
	}

	public RequestHandle loadChannels(final ResponseCallback<List<NewsChannelBean>> callback) {
		Map<String, String> args = NewsRequestHelper.buildCommonParams();
		// The signature is computed over the common parameters before "sign" itself is added, so
		// the sign value is not part of what it covers.
		String sign = NewsRequestHelper.signParams(args);
		args.put("sign", sign);
		NetRequest request = new NetRequest.NetRequestBuilder()
				.setRequestType(1)
				.setUrl(NewsRequestHelper.buildUrl("%s/v1/flows/channel_list.json"))
				.setContentType("application/x-www-form-urlencoded")
				.setSkipUnchangedCallback(true)
				.addBodyParams(args)
				.setCallbackOnMainThread(true)
				.setParser(new ResponseConverter() {
					@Override
			public Object convertResponseBody(String s) {
				return parseChannels(s);
			}

			@Override
			public Object defaultResponseBody() {
				return defaultChannels();
			}

					// Returns null when the body has no response, no cp data or an empty channel
					// list. The flow id is still saved whenever cp data is present, even if its
					// channel list is empty.
					public List<NewsChannelBean> parseChannels(String s) {
						if (Logger2.utilEnabled) {
							Logger2.d(TAG, "channel=" + s);
						}
						Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
						NewsChannelResponse parse = gson.fromJson(s, NewsChannelResponse.class);
						if (parse != null && parse.getResponse() != null) {
							NewsChannelResponse.Response.CpData cpData = parse.getResponse().getCpData();
							if (cpData != null) {
								saveFlowId(cpData.getFlowId());
								List<NewsChannelBean> channels = cpData.getChannels();
								if (channels != null && !channels.isEmpty()) {
									return channels;
								}
							}
						}
						return null;
					}

					// Fixed fallback list returned from defaultResponseBody. Its ids are the same
					// kind of cid values that loadChannelDetails sends.
					public List<NewsChannelBean> defaultChannels() {
						List<NewsChannelBean> defaultChannels = new ArrayList<>();
						defaultChannels.add(new NewsChannelBean("100", "推荐"));
						defaultChannels.add(new NewsChannelBean("10016", "视频"));
						defaultChannels.add(new NewsChannelBean("179223212", "娱乐"));
						defaultChannels.add(new NewsChannelBean("26325229", "财经"));
						defaultChannels.add(new NewsChannelBean("200", "本地"));
						defaultChannels.add(new NewsChannelBean("1213442674", "时尚"));
						defaultChannels.add(new NewsChannelBean("51830095", "热点"));
						return defaultChannels;
					}
				})
				.setCallback(new ResponseCallback<List<NewsChannelBean>>() {
					@Override
					public void onFinished(NetResponse<List<NewsChannelBean>> response) {
						// The caller is notified before channelNames is rebuilt, so a
						// getChannelName call inside that callback still sees the previous names.
						callback.onFinished(response);
						if (response == null || response.getValue() == null) {
							return;
						}
						List<NewsChannelBean> channels = response.getValue();
						// Cleared before refilling, so names from an earlier list do not survive a
						// new one. Only the first channel of the list is reported.
						channelNames.clear();
						for (NewsChannelBean channel : channels) {
							channelNames.put(channel.getId(), channel.getName());
						}
						if (!channels.isEmpty()) {
							NewsCpEventReporter.getInstance().reportChannel(channels.get(0).getId());
						}
					}
				})
				.build();
		return AppComponent.getInstance().getNetClient().executeAsync(request);
	}

	public RequestHandle loadCities(final ResponseCallback callback) {
		Map<String, String> args = NewsRequestHelper.buildCommonParams();
		String sign = NewsRequestHelper.signParams(args);
		args.put("sign", sign);
		NetRequest request = new NetRequest.NetRequestBuilder()
				.setRequestType(1)
				.setUrl(NewsRequestHelper.buildUrl("%s/v1/flows/city_list.json"))
				.setContentType("application/x-www-form-urlencoded")
				.setSkipUnchangedCallback(true)
				.addBodyParams(args)
				.setCallback(callback)
				.setParser(new ResponseConverter() {
					@Override
			public Object convertResponseBody(String s) {
				return parseCities(s);
			}

			@Override
			public Object defaultResponseBody() {
				return defaultCities();
			}

					// Returns null unless the response carries a non-empty city list.
					public List<NewsCityMapBean> parseCities(String s) {
						Gson gson = new Gson();
						NewsCityMapResponseBean parse = gson.fromJson(s, NewsCityMapResponseBean.class);
						if (parse != null && parse.getResponse() != null && parse.getResponse().getCp_data() != null
								&& parse.getResponse().getCp_data().getCities() != null
								&& parse.getResponse().getCp_data().getCities().size() > 0) {
							return parse.getResponse().getCp_data().getCities();
						} else {
							return null;
						}
					}

					// The fallback reads the bundled feeds/Cities.json asset through
					// NewsLocalCityMapBean instead of the network bean.
					public List<NewsCityMapBean> defaultCities() {
						String json = FileUtils2.readFromAssets(AppContextProvider.getContext(), "feeds/Cities.json");
						Gson gson = new Gson();
						NewsLocalCityMapBean parse = gson.fromJson(json, NewsLocalCityMapBean.class);
						return parse.getCities();
					}
				})
				.build();
		return AppComponent.getInstance().getNetClient().executeAsync(request);
	}

	public RequestHandle loadChannelDetails(final String cacheKey, String channelId,
	                                                  final int slideType, final ResponseCallback<List<NewsDetailBean>> cb) {
		Map<String, String> args = NewsRequestHelper.buildCommonParams();
		// flow_id comes from the last channel load, or the stored default before any has saved
		// one. city_code comes from updateCity, so a request sent before that has matched a city
		// uses the default code.
		args.put("flow_id", getCacheFlowId());
		args.put("cid", channelId);
		args.put("city_code", getCityCode());
		// Maps the caller's value to the sent value: slideType 3 sends 1, and any other value, for
		// example 0 or 2, sends 2. The same slideType also goes unchanged to reportDetails.
		args.put("slide_type", String.valueOf(slideType == 3 ? 1 : 2));

		String sign = NewsRequestHelper.signParams(args);
		args.put("sign", sign);
		NetRequest request = new NetRequest.NetRequestBuilder()
				.setRequestType(1)
				.setUrl(NewsRequestHelper.buildUrl("%s/v1/flows/channel_details.json"))
				.setContentType("application/x-www-form-urlencoded")
				.addBodyParams(args)
				.setSkipCache(true)
				.setCacheMode(CacheMode.NETWORK_ONLY)
				.setCallback(cb)
				.setCallbackOnMainThread(true)
				.setParser(new ResponseConverter() {
					@Override
			public Object convertResponseBody(String s) {
				return parseDetails(s);
			}

			@Override
			public Object defaultResponseBody() {
				return defaultDetails();
			}

					// The event report and cache write only happen for a non-empty list. An empty
					// list is still returned as is, whereas a body with no response or no cp data
					// gives null.
					public List<NewsDetailBean> parseDetails(String s) {
						if (Logger2.utilEnabled) {
							Logger2.d(TAG, "detail=" + s);
						}
						Gson gson = new Gson();
						NewsDetailResponse parse = gson.fromJson(s, NewsDetailResponse.class);
						if (parse != null && parse.getResponse() != null) {
							NewsDetailResponse.Response.CpData cpData = parse.getResponse().getCp_data();
							if (cpData != null) {
								List<NewsDetailBean> details = cpData.getDetails();
								if (details != null && details.size() > 0) {
									NewsCpEventReporter.getInstance().reportDetails(details, slideType);
									// The cached JSON is the detail list before any dislike
									// filtering. Filtering is applied later, when queryDetailCache
									// reads it.
									String s1 = gson.toJson(details);
									saveDetailCache(cacheKey, s1);
								}
								return details;
							}
						}
						return null;
					}

					public List<NewsDetailBean> defaultDetails() {
						return null;
					}
				})
				.build();
		return AppComponent.getInstance().getNetClient().executeAsync(request);
	}

	/**
	 * There is no caller callback. The result only reaches getToken() through saveToken, and a
	 * null or empty token leaves the stored one unchanged.
	 */
	public RequestHandle loadToken() {
		Map<String, String> args = NewsRequestHelper.buildCommonParams();
		String sign = NewsRequestHelper.signParams(args);
		args.put("sign", sign);
		NetRequest request = new NetRequest.NetRequestBuilder()
				.setRequestType(1)
				.setUrl(NewsRequestHelper.buildUrl("%s/v1/flows/token.json"))
				.setContentType("application/x-www-form-urlencoded")
				.addBodyParams(args)
				.setCacheMode(CacheMode.NETWORK_ONLY)
				.setParser(new ResponseConverter() {
					@Override
			public Object convertResponseBody(String s) {
				return parseToken(s);
			}

			@Override
			public Object defaultResponseBody() {
				return defaultToken();
			}

					public String parseToken(String s) {
						Gson gson = new Gson();
						NewsTokenResponse parse = gson.fromJson(s, NewsTokenResponse.class);
						if (parse != null && parse.getResponse() != null) {
							return parse.getResponse().getToken();
						}
						return null;
					}

					public String defaultToken() {
						return null;
					}
				})
				.setCallback(new ResponseCallback<String>() {
					@Override
					public void onFinished(NetResponse<String> response) {
						if (response != null && !TextUtils.isEmpty(response.getValue())) {
							saveToken(response.getValue());
						}
					}
				})
				.build();
		return AppComponent.getInstance().getNetClient().executeAsync(request);
	}

	/**
	 * Upserts by key in two steps. An async query for cacheKey decides whether to update the
	 * existing row or insert a new one, and both paths stamp the current time. The news_detail key
	 * column has no unique constraint, so this lookup is what chooses between update and insert.
	 */
	private void saveDetailCache(final String cacheKey, final String data) {
		queryDetailCache(cacheKey, new ResultCallback<NewsDetailCacheBean>() {
			@Override
			public void onResult(NewsDetailCacheBean result) {
				ContentValues values = new ContentValues(3);
				values.put(NewsDbHelper.Table.DetailCache.COLUMN_KEY, cacheKey);
				values.put(NewsDbHelper.Table.DetailCache.COLUMN_DATA, data);
				values.put(NewsDbHelper.Table.DetailCache.COLUMN_CACHE_TIME, System.currentTimeMillis());
				if (result != null) {
					Logger2.d(TAG, "Update DbNewsDetail");
					String selection = NewsDbHelper.Table.DetailCache.COLUMN_KEY + " = ?";
					AppComponent.getInstance().getDbHelper().updateAsync(NewsContentProvider.AUTHORITY_URI, NewsDbHelper.Table.DetailCache.NAME, values, selection, new String[]{cacheKey}, null, true);
				} else {
					Logger2.d(TAG, "Insert DbNewsDetail");
					AppComponent.getInstance().getDbHelper().insertAsync(NewsContentProvider.AUTHORITY_URI, NewsDbHelper.Table.DetailCache.NAME, values, null, true);
				}
			}
		});
	}

	/**
	 * Runs the query in the background and maps the first row matching the key into a
	 * NewsDetailCacheBean. The result passed to resultCallback is null when no row matches.
	 */
	public Future queryDetailCache(String key, ResultCallback<NewsDetailCacheBean> resultCallback) {
		String selection = NewsDbHelper.Table.DetailCache.COLUMN_KEY + " = ?";
		return AppComponent.getInstance().getDbHelper().queryAsync(NewsContentProvider.AUTHORITY_URI,
				NewsDbHelper.Table.DetailCache.NAME, null, selection, new String[]{key},
				null, null, null, null, new CursorMapper() {
					@Override
			public Object mapCursor(Cursor cursor) {
				return parseCursor(cursor);
			}

					public NewsDetailCacheBean parseCursor(Cursor cursor) {
						NewsDetailCacheBean data = null;
						if (cursor != null) {
							// Only the first matching row is read; on a fresh cursor moveToNext
							// moves to row 0.
							if (cursor.moveToNext()) {
								data = new NewsDetailCacheBean();
								String columnKey = NewsDbHelper.Table.DetailCache.COLUMN_KEY;
								String key = cursor.getString(cursor.getColumnIndex(columnKey));
								String columnData = NewsDbHelper.Table.DetailCache.COLUMN_DATA;
								String jsonContent = cursor.getString(cursor.getColumnIndex(columnData));
								String columnCacheTime = NewsDbHelper.Table.DetailCache.COLUMN_CACHE_TIME;
								long cacheTime = cursor.getLong(cursor.getColumnIndex(columnCacheTime));
								data.setCacheKey(key);
								data.setCacheTime(cacheTime);
								Gson gson = new Gson();
								List<NewsDetailBean> content = gson.fromJson(jsonContent, new TypeToken<List<NewsDetailBean>>() {
								}.getType());
								// Disliked items are dropped here. A dislike recorded after
								// caching therefore hides the item on the next cache read without
								// rewriting the stored JSON.
								List<NewsDetailBean> filterList = new ArrayList<>(content.size());
								for (NewsDetailBean detail : content) {
									if (!isDisliked(detail.getAid()))
										filterList.add(detail);
								}
								data.setContent(filterList);
							}
							// The mapper closes the cursor itself after reading it, whether or not
							// a row was found.
							IoUtils.closeCursor(cursor);
						}
						return data;
					}
				}, resultCallback, true);
	}

	/**
	 * Resolves a location string to a city code. The city list is reloaded only when the address
	 * is non-empty and either differs from the stored name or no code is stored yet. The first
	 * city whose name occurs inside the address wins, and the full address is stored as the city
	 * name, so a later call with the same address skips the network.
	 */
	public void updateCity(final String address) {
		String cityName = PreferenceStore.getInstance().getString(SP_NAME, CITY_NAME_KEY, null);
		String cityCode = PreferenceStore.getInstance().getString(SP_NAME, CITY_CODE_KEY, null);
		if (!TextUtils.isEmpty(address) && (!address.equals(cityName) || TextUtils.isEmpty(cityCode))) {
			loadCities(new ResponseCallback<List<NewsCityMapBean>>() {
				@Override
				public void onFinished(NetResponse<List<NewsCityMapBean>> response) {
					if (response != null) {
						List<NewsCityMapBean> value = response.getValue();
						if (value != null && value.size() > 0) {
							for (NewsCityMapBean cityMap : value) {
								if (!TextUtils.isEmpty(cityMap.getName()) && !TextUtils.isEmpty(cityMap.getCode())) {
									// This is a substring match, so text around the city name in
									// the address is allowed, and list order decides which of
									// several matching names is used.
									if (address.contains(cityMap.getName())) {
										PreferenceStore.getInstance().putString(SP_NAME, CITY_NAME_KEY, address);
										PreferenceStore.getInstance().putString(SP_NAME, CITY_CODE_KEY, cityMap.getCode());
										break;
									}
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Posts the share URL, reduced by extractOriginalUrl, to a fixed video endpoint and delivers
	 * the video address on the main thread. The address is null when the body lacks data. Unlike
	 * the other loads, it uses enqueue and hands no RequestHandle back to the caller.
	 */
	public void loadVideoUrl(String shareUrl, final ResponseCallback<String> callback) {
		final String     originalShareUrl = NewsRequestHelper.extractOriginalUrl(shareUrl);
		NetRequest request = new NetRequest.NetRequestBuilder()
				.setRequestType(1)
				.setUrl("http://video.newsfeed.example/get_video.php")
				.setContentType("application/x-www-form-urlencoded")
				.addBodyParams(NewsRequestHelper.buildVideoSugParams(originalShareUrl))
				.setSkipCache(true)
				.setCallbackOnMainThread(true)
				.setCacheMode(CacheMode.NETWORK_ONLY)
				.setParser(new ResponseConverter() {
					@Override
			public Object convertResponseBody(String s) {
				return parseVideo(s);
			}

			@Override
			public Object defaultResponseBody() {
				return defaultVideo();
			}

					public String parseVideo(String s) {
						Gson gson = new Gson();
						NewsVideoBean parse = gson.fromJson(s, NewsVideoBean.class);
						return parse == null || parse.getData() == null ? null : parse.getData().getVideo();
					}

					public String defaultVideo() {
						return null;
					}
				})
				.setCallback(callback)
				.build();
		AppComponent.getInstance().getNetClient().enqueue(request);
	}

	private String getCityCode() {
		// Falls back to the default code both when the key is missing and when it was stored as an
		// empty string.
		String cityCode = PreferenceStore.getInstance().getString(SP_NAME, CITY_CODE_KEY, "010");
		return TextUtils.isEmpty(cityCode) ? "010" : cityCode;
	}

	/**
	 * Uses the same capped store, so only the HISTORY_DEEP most recent ids stay marked as read.
	 */
	public void addReadHistory(String aid) {
		history.addValue(READ_HISTORY_KEY, aid);
	}

	public boolean isRead(String aid) {
		return history.containsValue(READ_HISTORY_KEY, aid);
	}

	/**
	 * Empty ids are ignored; isDisliked reports false for them without consulting the store.
	 */
	public void addDislike(String aid) {
		if (!TextUtils.isEmpty(aid))
			history.addValue(DISLIKE_HISTORY_KEY, aid);
	}

	public boolean isDisliked(String aid) {
		return !TextUtils.isEmpty(aid) && history.containsValue(DISLIKE_HISTORY_KEY, aid);
	}

	/**
	 * This default is used until a channel load saves a flow id.
	 */
	public String getCacheFlowId() {
		return PreferenceStore.getInstance().getString(SP_NAME, FLOW_ID_KEY, "1000001");
	}

	private void saveFlowId(String flowId) {
		PreferenceStore.getInstance().putString(SP_NAME, FLOW_ID_KEY, flowId);
	}

	/**
	 * Null until loadToken has saved a non-empty token.
	 */
	public String getToken() {
		return PreferenceStore.getInstance().getString(SP_NAME, TOKEN_KEY, null);
	}

	private void saveToken(String token) {
		PreferenceStore.getInstance().putString(SP_NAME, TOKEN_KEY, token);
	}

	/**
	 * Null for an unknown id or before any channel load has delivered a list.
	 */
	public String getChannelName(String cid) {
		return channelNames.get(cid);
	}
}
