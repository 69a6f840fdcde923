/*
 * Configures and starts the silent update schedule. The constructor stores the application context
 * and writes the log tag through DataUtils. checkUpdate then, on a new thread, creates the debug
 * config file when debugging, saves the debug flag and schedules the task job. The setters store
 * the periods under the keys that SilentRequest reads when not in debug mode.
 */
package com.renvozo.mobile.meituappupdate;

import android.content.Context;
import android.os.Environment;

import com.renvozo.mobile.meituappupdate.jobservice.TaskJobManger;
import com.renvozo.mobile.meituappupdate.utils.FileUtils;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;
import com.renvozo.mobile.meituappupdate.utils.Utils;

import java.io.File;

public class SilentUpdateManager {

    public static final String KEY_CHECK_UPDATE_TIME_INTERVAL = "key_check_update_time_interval";

    /**
     * Default check interval, used when no period is stored and, in debug mode, when the config
     * file gives no usable number.
     */
    public static final long UPDATE_TIME_INTERVAL = 86400L;

    public static final long UPDATE_TIME_INTERVAL_15_MIN = 900L;

    public static final String KEY_CHECK_UPDATE_TIME_SCREEN_INTERVAL = "key_check_update_time__screen_interval";

  private static final String TAG = SilentUpdateManager.class.getSimpleName();

  public static final String KEY_LAST_SILENT_CHECK_TIME = "key_last_silent_check_time";

  public static final String KEY_DEBUG_MODE = "key_debug_mode";

    Context mContext;
    private boolean mIsInDebugMode;

    public SilentUpdateManager(Context context) {
        mContext = context.getApplicationContext();
      DataUtils.setTAG(context);
    }

    public void checkUpdate(final boolean isInDebugMode) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(getTag(),"run:   Utils.isMain() = " +Utils.isMain()+"   isInDebugMode="+isInDebugMode);
                checkOrCreateFile(isInDebugMode,mContext);
                // The flag is saved before the job is scheduled because DataUtils.isDebug reads
                // this preference when the scheduled work and installs run.
                SharePrefUtil.put(mContext,KEY_DEBUG_MODE,isInDebugMode);
                mIsInDebugMode = isInDebugMode;
                TaskJobManger.scheduleTaskJobService(mContext,SilentRequest.TASK_JOB_ID);
            }
        }).start();

    }

  private String getTag() {
    return LogUtil.getTag(mContext);
  }

  private void checkOrCreateFile(boolean isInDebugMode,Context mContext) {
        if (isInDebugMode) {
            String parent = getParent(mContext);
            String filePath = parent + File.separator + SilentRequest.fileName;
            FileUtils.createFile(filePath);
        }
    }



    public long getLastSilentCheckTime(){
      return SharePrefUtil.getSharePreLong(mContext,KEY_LAST_SILENT_CHECK_TIME);
    }


    public void setCheckUpdatePeriod(long period) {
      SharePrefUtil.put(mContext,KEY_CHECK_UPDATE_TIME_INTERVAL,period);
    }

    public void setCheckUpdateScreenPeriod(long period) {
      SharePrefUtil.put(mContext,KEY_CHECK_UPDATE_TIME_SCREEN_INTERVAL,period);
    }


   public static String getParent(Context context){
     StringBuilder sb=new StringBuilder();
     // Builds <external storage>/appUpdate/<package name>. The existence check is only logged, so
     // the path is returned whether or not the directory exists.
     String parent=sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(SilentRequest.PTAH_APP_UPDATE).append(File.separator).append(context.getPackageName()).toString();
     boolean exitDir = FileUtils.isExitDir(parent);
     LogUtil.i(LogUtil.getTag(context),"getParent: " + parent + " exitDir " + exitDir);
     return parent;
   }
}
