/*
 * Copies nine fields to and from the inherited readFrom/writeTo pair, giving each field a fixed
 * number from 0 to 8 that has to match in both methods. The four strings numbered 0 to 3 are read
 * with the flag argument true, and the rest with false.
 */
package com.tencent.mtt.search.net.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class VendorSDK_DataReq
  extends h
{
  static int counter;
  static byte[] defaultBytes = new byte[1];
  public int flag;
  public int requestSeq = 0;
  public String deviceId = "";
  public String keyword = "";
  public String userId = "";
  public String extra = "";
  public byte[] payload = null;
  public String appVersion = "";
  public int netType = 0;
  
  static
  {
    defaultBytes[0] = 0;
    counter = 0;
  }
  
  @Override
  public void readFrom(f input)
  {
    this.userId = input.a(0, true);
    this.deviceId = input.a(1, true);
    this.appVersion = input.a(2, true);
    this.keyword = input.a(3, true);
    this.requestSeq = input.a(this.requestSeq, 4, false);
    this.extra = input.a(5, false);
    this.netType = input.a(this.netType, 6, false);
    this.flag = input.a(this.flag, 7, false);
    this.payload = ((byte[])input.a(defaultBytes, 8, false));
  }
  
  @Override
  public void writeTo(g output)
  {
    output.c(this.userId, 0);
    output.c(this.deviceId, 1);
    output.c(this.appVersion, 2);
    output.c(this.keyword, 3);
    // requestSeq, netType and flag are written on every call, even though readFrom reads them with
    // the flag false; only extra and payload are skipped when null.
    output.a(this.requestSeq, 4);
    if (this.extra != null) {
      output.c(this.extra, 5);
    }
    output.a(this.netType, 6);
    output.a(this.flag, 7);
    if (this.payload != null) {
      output.a(this.payload, 8);
    }
  }
}
