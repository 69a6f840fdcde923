/*
 * Response to a domain whitelist lookup holding a result code, a map from integers to lists of
 * strings, and a message; writeTo and readFrom use tags 0 to 2, and the map and message are
 * skipped on write when null.
 */
package com.tencent.mtt.base.wup.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DomainWhiteListRsp extends h
{
  /**
   * Shared by every instance and built once, on the first readFrom, as a one-entry map from an
   * Integer to a one-String list.
   */
  static Map<Integer, ArrayList<String>> defaultDomains;
  public int result = 0;
  public Map<Integer, ArrayList<String>> domainMap = null;
  public String message = "";

  @Override
  public void writeTo(g out)
  {
    out.a(this.result, 0);
    if (this.domainMap != null)
      out.a(this.domainMap, 1);
    if (this.message != null)
      out.c(this.message, 2);
  }

  @Override
  public void readFrom(f in)
  {
    this.result = in.a(this.result, 0, true);
    // Prototype map that tells the reader the element types
    if (defaultDomains == null)
    {
      defaultDomains = new HashMap();
      Integer key = Integer.valueOf(0);
      ArrayList domains = new ArrayList();
      domains.add("");
      defaultDomains.put(key, domains);
    }
    this.domainMap = ((Map)in.a((Object)defaultDomains, 1, false));
    this.message = in.a(2, false);
  }
}
