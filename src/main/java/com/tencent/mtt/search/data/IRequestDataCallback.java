/*
 * Receives smart box outcomes; SmartBoxDataManager calls both on its handler thread.
 */
package com.tencent.mtt.search.data;

public abstract interface IRequestDataCallback 
{
  public abstract void onGetDataSuccess(String keyword, String result, int viewType);

  public abstract void onGetDataError(int errorCode);
}
