/*
 * Runs one scheduled update check for the job service and tracks when checks may run. update
 * starts a request through SlientRelRequest with this object as its callback. Each callback first
 * reports the job finished to TaskJobService. On success it then records the check time, and if
 * the reply has release notes and the device is on wifi, it asks the same request to update. The
 * static helpers read the check and screen-off intervals from preferences, or in debug mode from a
 * config parsed from external storage, and isValidCheck compares the time elapsed since the last
 * recorded check with that interval.
 */
package com.renvozo.mobile.meituappupdate;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.mobile.meituappupdate.data.ErroInfo;
import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.jobservice.TaskJobManger;
import com.renvozo.mobile.meituappupdate.utils.ConfigParser;
import com.renvozo.mobile.meituappupdate.utils.DateUtils;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.NetWorkUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;

import java.io.File;

public class SilentRequest implements   SlientRelRequest.UpdateRequestCallback{
  public static final String fileName = "update_time_interval.txt";
  public static final String PTAH_APP_UPDATE = "appUpdate";
  public static final String UTF_8 = "UTF-8";
  private static final String TAG = SilentRequest.class.getSimpleName();
  Context mContext;

  private boolean mIsInDebugMode;
  private SlientRelRequest mSlientRelRequest;

  public static final String KEY_JOB_ID = "key_job_id";
  public static final int TASK_CHECK_SCREEN_ON_ID = 101;
  public static final int TASK_JOB_ID = 10;
  public static final String KEY_TASK_FLAG = "key_task_flag";
  private TaskJobService mTaskJobService;
  private JobParameters mJobParameters;

  public SilentRequest(Context context, TaskJobService taskJobService, JobParameters jobParameters) {
    mContext = context.getApplicationContext();
    mTaskJobService = taskJobService;
    mJobParameters = jobParameters;
  }

  public void update(boolean isInDebugMode) {
    mIsInDebugMode = isInDebugMode;
    // A new request object is made on each call and kept in a field, because
    // startUpdateAfterNetWorkCheck later calls update on that same object.
    mSlientRelRequest = new SlientRelRequest(mContext, false);
    mSlientRelRequest.setRequestCallback(this);
    mSlientRelRequest.setDebugMode(isInDebugMode);
    mSlientRelRequest.checkUpdate();
  }

  public static long getScreenUpdateTime(Context context,boolean isDebug){
    // The stored value is only the starting point. In debug mode it is replaced by the config
    // file's value, or by the 900 default if that value is missing or not all digits, so a stored
    // period is ignored while debugging.
    long checkUpdateTime = (long)SharePrefUtil.get(context,SilentUpdateManager.KEY_CHECK_UPDATE_TIME_SCREEN_INTERVAL,SilentUpdateManager.UPDATE_TIME_INTERVAL_15_MIN);
    if (isDebug) {
      ConfigParser options=new ConfigParser();
      options = options.parseFromSD(context);
      checkUpdateTime = getTimeFromStr(options.screenOnUpdateTime,SilentUpdateManager.UPDATE_TIME_INTERVAL_15_MIN);
    }
    return checkUpdateTime;
  }

  public static void scheduleJob(Context context, int taskFlag) {
    TaskJobManger.scheduleTaskJobService(context,taskFlag);
  }

  public static boolean isValidCheck(Context context, boolean isDebug) {
    long currentTimeMillis = System.currentTimeMillis();
    long lastSilentCheckTime = getLastSilentCheckTime(context);
    long updateTime = getUpdateTime(context, isDebug);
    // Example: a last check at 1,000,000, a current time of 1,090,000 and an interval of 86,400
    // give 90,000 >= 86,400, so the check is valid.
    long mInterval = (currentTimeMillis - lastSilentCheckTime);
    LogUtil.i(LogUtil.getTag(context),"  isInDebugMode" + isDebug + "  current update time is "+ DateUtils.getDesignedDataAndTime(currentTimeMillis)+" last update time is " + DateUtils.getDesignedDataAndTime(lastSilentCheckTime) + " the intervale is " + mInterval + " the given interval is " +
            updateTime);
    return mInterval >= updateTime;
  }

  public  static boolean getTaskFlag(Context context){
    return (boolean)SharePrefUtil.get(context,KEY_TASK_FLAG,false);
  }

  public static long getTaskTime(Context context, boolean isDebug) {
    return getUpdateTime(context,isDebug);
  }

  private static long getUpdateTime(Context context, boolean isInDebugMode) {
    long checkUpdateTime = (long)SharePrefUtil.get(context,SilentUpdateManager.KEY_CHECK_UPDATE_TIME_INTERVAL,SilentUpdateManager.UPDATE_TIME_INTERVAL);
    if (isInDebugMode) {
      ConfigParser options=new ConfigParser();
      options = options.parseFromSD(context);
      checkUpdateTime = getTimeFromStr(options.updateTimeInterval,SilentUpdateManager.UPDATE_TIME_INTERVAL);
      LogUtil.i(LogUtil.getTag(context),"getUpdateTime:   timeInstance=" + checkUpdateTime);
    }
    return checkUpdateTime;
  }

  /**
   * Accepts only a string of ASCII digits: "600" gives 600, while null, "", "-5" or "10m" give the
   * default. A digit string beyond the long range passes the match, and Long.parseLong then throws
   * NumberFormatException.
   */
  public static long getTimeFromStr(String interval,long defaul) {
    if (TextUtils.isEmpty(interval)){
      return defaul;
    }
    if (interval.matches("\\d+")){
      return Long.parseLong(interval);
    }
    return defaul;
  }

  public static boolean checkFile() {
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      LogUtil.i(TAG,"isExitDir: not mounted");
      return false;
    } else {
      // Only the single appUpdate directory is made, and the method returns mkdir's result, so
      // false means it could not be created.
      String path = Environment.getExternalStorageDirectory() + File.separator + PTAH_APP_UPDATE;
      LogUtil.i(TAG,"isExitDir:  pathname ="+path);
      File file = new File(path);
      if (!file.exists()) {
        LogUtil.i(TAG,"isExitDir: file mkdir");
        return file.mkdir();
      } else {
        return true;
      }
    }
  }

  public static long getLastSilentCheckTime(Context context) {
    return SharePrefUtil.getSharePreLong(context, SilentUpdateManager.KEY_LAST_SILENT_CHECK_TIME);
  }

  public void setSilentCheckTime() {
    long mLong = System.currentTimeMillis();
    SharePrefUtil.putSharePre(mContext, SilentUpdateManager.KEY_LAST_SILENT_CHECK_TIME, mLong);
  }

  public static void setSilentCheckTime(Context context) {
    SharePrefUtil.putSharePre(context, SilentUpdateManager.KEY_LAST_SILENT_CHECK_TIME,
            System.currentTimeMillis());
  }

  private boolean isValidAppInfo(UpdateAppInfo appInfo) {
    return !TextUtils.isEmpty(appInfo.getReleaseNotes());
  }

  @Override
  public void onRequestSuccess(UpdateAppInfo appInfo) {
    // The job is reported finished before any other work, so the job service is already released
    // if a later step throws.
    handleTaskJobService();
    LogUtil.i(getTag()+"  request success");
    // The check time is recorded on every successful reply, even one without release notes, which
    // restarts the interval.
    setSilentCheckTime();
    if (isValidAppInfo(appInfo)){
      LogUtil.i(getTag()+"  startUpdateAfterNetWorkCheck");
      startUpdateAfterNetWorkCheck();
    }
  }

  private void startUpdateAfterNetWorkCheck() {
    int networState = NetWorkUtil.getNetworkType(mContext.getApplicationContext());
    // network type 1 is wifi
    if (networState == 1) {
      LogUtil.i(getTag()+"  current network is wifi continue update");
      if (mSlientRelRequest!=null){
        mSlientRelRequest.update(true);
      }
    }else {
      LogUtil.i(getTag()+" current network is not wifi stop update");
    }
  }


  @Override
  public void onRequestError(ErroInfo erroInfo) {
    handleTaskJobService();
    LogUtil.e(TAG + "  request error");
    if (erroInfo != null) {
      // Only error code 2 records the check time; any other error leaves the last time unchanged,
      // so isValidCheck keeps measuring from the earlier check.
      if (erroInfo.getErroCode() == 2) {
        setSilentCheckTime();
      }
      LogUtil.e(erroInfo.toString());
    }
  }


  private void handleTaskJobService() {
    if (mTaskJobService != null) {
      LogUtil.i(getTag(),"handleTaskJobService: mTaskJobService != null current time is "+DateUtils.getCurrentDateAndTime());
      mTaskJobService.jobFinishedInner(mJobParameters,true);
    }else {
      LogUtil.e(getTag(),"handleTaskJobService: mTaskJobService= null");
    }
  }

  private String getTag() {
    return LogUtil.getTag(mContext);
  }
}
