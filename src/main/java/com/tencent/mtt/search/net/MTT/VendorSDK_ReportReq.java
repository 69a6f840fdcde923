/*
 * Wraps a list of report items together with user, device and source strings, numbered 0 to 3 and
 * all read with the flag true; statEvent fills one of these and sends it inside a request.
 */
package com.tencent.mtt.search.net.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

import java.util.ArrayList;

public final class VendorSDK_ReportReq
  extends h
{
  /**
   * Holds one default VendorSDK_ReportItem, added in the static block, and is passed as the first
   * argument when items is read.
   */
  static ArrayList<VendorSDK_ReportItem> defaultItems = new ArrayList();
  public String userId = "";
  public ArrayList<VendorSDK_ReportItem> items = null;
  public String deviceId = "";
  public String source = "";
  
  static
  {
    VendorSDK_ReportItem item = new VendorSDK_ReportItem();
    defaultItems.add(item);
  }
  
  @Override
  public void readFrom(f input)
  {
    this.userId = input.a(0, true);
    this.deviceId = input.a(1, true);
    this.source = input.a(2, true);
    this.items = ((ArrayList)input.a((Object)defaultItems, 3, true));
  }
  
  @Override
  public void writeTo(g output)
  {
    output.c(this.userId, 0);
    output.c(this.deviceId, 1);
    output.c(this.source, 2);
    output.a(this.items, 3);
  }
}
