package com.renvozo.mobile.meituappupdate;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.mobile.meituappupdate.jobservice.CheckScreenOnService;
import com.renvozo.mobile.meituappupdate.jobservice.TaskJobManger;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;

import java.io.File;

/**
 * The install attempt happens in the constructor, on the caller's thread. Executing the task only
 * reports the job finished and cancels the screen check afterwards unless an install is pending.
 */
public class InstallTask extends AsyncTask<Void,Void,Void> {
  private static final String TAG = "InstallTask";
  private final Context mContext;
  private final CheckScreenOnService mCheckScreenOnService;
  private final JobParameters mParams;

  public InstallTask(Context context, CheckScreenOnService checkScreenOnService,
          JobParameters params) {
    mContext = context.getApplicationContext();
    mCheckScreenOnService = checkScreenOnService;
    mParams = params;
    String tag = LogUtil.getTag(mContext);
    /**
     * 息屏后安装
     */
    final String apkPath = DataUtils.getApkPath(mContext);
    LogUtil.i(tag, "doInBackground:  apkPath =" + apkPath);
    if (!TextUtils.isEmpty(apkPath)) {
      File apkFile = new File(apkPath);
      if (apkFile.exists()) {
        try {
          // The saved path is cleared before installing, so the same file is not retried even if
          // install throws. If the screen is on again, install() stores the path back.
          DataUtils.setAPkPath(mContext, "");
          InstallManager installManager = new InstallManager(mContext, true);
          installManager.install(apkPath);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        LogUtil.e(tag, "apkPath not exit ");
      }
    }
  }

  @Override protected Void doInBackground(Void... voids) {
    return null;
  }

  @Override protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    // The job is always reported; the screen check is cancelled only when no install is pending.
    finishCheckScreenTask();
    if (TextUtils.isEmpty(DataUtils.getApkPath(mContext))) {
      TaskJobManger.cancelCheckScreenTask(mContext);
    }
  }

  @Override protected void onCancelled() {
    super.onCancelled();
    finishCheckScreenTask();
    TaskJobManger.cancelCheckScreenTask(mContext);
  }

  private void finishCheckScreenTask() {
    // A null service, as when not created from the job, skips the report.
    if (mCheckScreenOnService != null) {
      mCheckScreenOnService.jobFinishedInner(mParams, true);
    }
  }
}
