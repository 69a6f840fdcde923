/*
 * Preferences query request: type at tag 0 is always written and is read with flag true, while
 * key, appId, appVersion and channel at tags 1 to 4 are skipped on write when null and read with
 * flag false.
 */
package com.tencent.mtt.base.wup.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class PreferencesReq extends h
{
  public int type = 0;
  public String key = "";
  public String appId = "";
  public String appVersion = "";
  public String channel = "";

  @Override
  public void writeTo(g out)
  {
    out.a(this.type, 0);
    if (this.key != null)
      out.c(this.key, 1);
    if (this.appId != null)
      out.c(this.appId, 2);
    if (this.appVersion != null)
      out.c(this.appVersion, 3);
    if (this.channel != null)
      out.c(this.channel, 4);
  }

  @Override
  public void readFrom(f in)
  {
    this.type = in.a(this.type, 0, true);
    this.key = in.a(1, false);
    this.appId = in.a(2, false);
    this.appVersion = in.a(3, false);
    this.channel = in.a(4, false);
  }
}
