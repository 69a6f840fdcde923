/*
 * Carries a single int result code, moved under number 0 and read with the flag true.
 */
package com.tencent.mtt.search.net.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class VendorSDK_ReportRsp
  extends h
{
  public int resultCode = 0;
  
  @Override
  public void readFrom(f input)
  {
    this.resultCode = input.a(this.resultCode, 0, true);
  }
  
  @Override
  public void writeTo(g output)
  {
    output.a(this.resultCode, 0);
  }
}
