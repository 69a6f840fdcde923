/*
 * Supplies location as floats; SmartBoxDataManager uses only two-element arrays.
 */
package com.tencent.mtt.search.data;

public abstract interface GPSListener 
{
  /**
   * 获取经纬度
   */
  public float[] getGpsInfo();
}
