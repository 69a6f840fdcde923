/*
 * Estimates server time from a stored millisecond offset between the server and device clocks.
 * handleTimeResponse reads result and timeStamp from a response body. For result -10009 or -30001
 * without a timestamp, it starts requestServerTime, a background fetch that reads server time from
 * msg. Both pass that time to adjustTimeDifference, which may persist the offset that
 * getServerTimeMillis adds to local time.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.net.DeviceHeaderBuilder;
import cn.com.chinatelecom.account.lib.net.http.HttpResponse;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;

import org.json.JSONObject;

public class ServerTimeManager extends AuthRequestBase {

	/**
	 * 获取服务器时间戳
	 */
	public static long getServerTimeMillis(Context context) {
		// E.g. local 1,000,000 plus a stored 5,000 gives 1,005,000; with nothing stored the offset
		// is 0.
		long serverTime = System.currentTimeMillis();
		try{
			serverTime += getTimeDifference(context);
		}catch (Exception e){
			e.printStackTrace();
		}
		return serverTime;
	}

	/**
	 * 读取已存储的服务器时间和本地时间的差值
	 */
	private static long getTimeDifference(Context context) {
		long timeDifference = 0;
		try{
			timeDifference = DefaultShared.getLong(context, "differenceTimeForServerNew",0);
		}catch (Exception e){
			e.printStackTrace();
		}
		return timeDifference;
	}

	/**
	 * 根据http请求的返回结果更新时间差值
	 */
	public static void handleTimeResponse(Context context, HttpResponse response) {
		String body = response!=null?response.body:null;
		if (body != null && !TextUtils.isEmpty(body) && body.contains("{")) {
			try {
				JSONObject time = new JSONObject(body);
				int result = time.getInt("result");
				long timeStamp = time.optLong("timeStamp",-1);
				// The timestamp-less case still reaches adjustTimeDifference with -1, which
				// changes nothing; the background fetch supplies the value later.
				if ((result == -10009 || result == -30001) && timeStamp == -1) {
					requestServerTime(context);
				}
				adjustTimeDifference(context,timeStamp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 单独请求服务器时间
	 */
	public static void requestServerTime(final Context context) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					String serverTime = DeviceHeaderBuilder.fetchServerTime(context);
					if (null != serverTime && !TextUtils.isEmpty(serverTime) && serverTime.contains("{")) {
						JSONObject timeJson = new JSONObject(serverTime);
						if (null != timeJson) {
							// Here the server time arrives in the msg field, defaulting to -1 when
							// absent.
							long timeStamp = timeJson.optLong("msg",-1);
							adjustTimeDifference(context,timeStamp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 调整时间误差
	 */
	private static long adjustTimeDifference(Context context, long timeStamp) {
		// Zero, negative and the -1 missing marker are ignored, and 0 is returned.
		if (timeStamp > 0) {
			long timeDiff = timeStamp - System.currentTimeMillis();//timeDiff > 0 说明服务器时间更新

			// An offset beyond one second is stored, e.g. server 10,000 and local 8,500 give
			// 1,500.
			if(timeDiff > 1000 || timeDiff < -1000){
				if(saveTimeDifference(context,timeDiff)){
					return timeDiff;
				}
			}else{
				// Within one second, a stored offset larger than a second is replaced so it stops
				// skewing results; a small stored offset is kept.
				long currentTimeDiff = getTimeDifference(context);
				if(currentTimeDiff > 1000 || currentTimeDiff < -1000){
					if(saveTimeDifference(context,timeDiff)){
						return timeDiff;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 保存服务器时间差值
	 */
	private static boolean saveTimeDifference(Context context, long timeDiff) {
		try {
			// A zero offset is not written and yields false.
			if (0 != timeDiff) {
				return DefaultShared.putLong(context, "differenceTimeForServerNew", timeDiff);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


}
