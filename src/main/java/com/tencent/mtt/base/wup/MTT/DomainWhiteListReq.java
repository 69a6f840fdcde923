/*
 * Request body for a domain whitelist lookup: writeTo passes each field with a tag from 0 to 4,
 * and readFrom reads the same tags back in the same order.
 */
package com.tencent.mtt.base.wup.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class DomainWhiteListReq extends h
{
  public int type = 0;
  public String qua = "";
  public String guid = "";
  public String appId = "";
  public String extra = "";

  @Override
  public void writeTo(g out)
  {
    out.a(this.type, 0);
    out.c(this.qua, 1);
    out.c(this.guid, 2);
    // appId and extra are skipped when null, matching the false flag readFrom passes for tags 3
    // and 4.
    if (this.appId != null)
      out.c(this.appId, 3);
    if (this.extra != null)
      out.c(this.extra, 4);
  }

  @Override
  public void readFrom(f in)
  {
    this.type = in.a(this.type, 0, true);
    this.qua = in.a(1, true);
    this.guid = in.a(2, true);
    this.appId = in.a(3, false);
    this.extra = in.a(4, false);
  }
}
