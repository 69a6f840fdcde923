/*
 * Device identification request carrying the guid, qua, device identifiers, an optional byte array
 * and app details under tags 0 to 9. Each string and the byte array are skipped on write when
 * null, while platform at tag 6 is always written; readFrom passes false for all ten tags.
 */
package com.tencent.mtt.base.wup.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class GuidReq extends h
{
  /**
   * A one-element zero byte array, created on the first readFrom and shared by all instances,
   * passed as the prototype for tag 5.
   */
  static byte[] defaultBytes;
  public String guid = "";
  public String qua = "";
  public String imei = "";
  public String imsi = "";
  public String androidId = "";
  public byte[] extraData = null;
  public int platform = 0;
  public String appVersion = "";
  public String channel = "";
  public String packageName = "";

  @Override
  public void writeTo(g out)
  {
    if (this.guid != null)
      out.c(this.guid, 0);
    if (this.qua != null)
      out.c(this.qua, 1);
    if (this.imei != null)
      out.c(this.imei, 2);
    if (this.imsi != null)
      out.c(this.imsi, 3);
    if (this.androidId != null)
      out.c(this.androidId, 4);
    if (this.extraData != null)
      out.a(this.extraData, 5);
    out.a(this.platform, 6);
    if (this.appVersion != null)
      out.c(this.appVersion, 7);
    if (this.channel != null)
      out.c(this.channel, 8);
    if (this.packageName != null)
      out.c(this.packageName, 9);
  }

  @Override
  public void readFrom(f in)
  {
    this.guid = in.a(0, false);
    this.qua = in.a(1, false);
    this.imei = in.a(2, false);
    this.imsi = in.a(3, false);
    this.androidId = in.a(4, false);
    if (defaultBytes == null)
    {
      defaultBytes = new byte[1];
      defaultBytes[0] = 0;
    }
    this.extraData = ((byte[])in.a(defaultBytes, 5, false));
    this.platform = in.a(this.platform, 6, false);
    this.appVersion = in.a(7, false);
    this.channel = in.a(8, false);
    this.packageName = in.a(9, false);
  }
}
