/*
 * Holds one report entry of type, value and text, numbered 0 to 2 in readFrom and writeTo; only
 * type is read with the flag true, and a null content is left out when writing.
 */
package com.tencent.mtt.search.net.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class VendorSDK_ReportItem
  extends h
{
  public int type = 0;
  public int value = 0;
  public String content = "";
  
  @Override
  public void readFrom(f input)
  {
    this.type = input.a(this.type, 0, true);
    this.value = input.a(this.value, 1, false);
    this.content = input.a(2, false);
  }
  
  @Override
  public void writeTo(g output)
  {
    output.a(this.type, 0);
    output.a(this.value, 1);
    if (this.content != null) {
      output.c(this.content, 2);
    }
  }
}
