/*
 * Key/value string pair under tags 0 and 1, each skipped on write when null; PreferencesRsp reads
 * a list of these.
 */
package com.tencent.mtt.base.wup.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class PreferencesKeyValue extends h
  implements Cloneable
{
  public String key = "";
  public String value = "";

  @Override
  public void writeTo(g out)
  {
    if (this.key != null)
      out.c(this.key, 0);
    if (this.value != null)
      out.c(this.value, 1);
  }

  @Override
  public void readFrom(f in)
  {
    this.key = in.a(0, false);
    this.value = in.a(1, false);
  }
}
