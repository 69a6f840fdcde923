/*
 * Preferences response holding a result code, a list of PreferencesKeyValue items and a message
 * under tags 0 to 2; items and message are skipped on write when null.
 */
package com.tencent.mtt.base.wup.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

import java.util.ArrayList;

public final class PreferencesRsp extends h
{
  /**
   * Static and built once, on the first readFrom, holding one empty PreferencesKeyValue; all
   * instances share it.
   */
  static ArrayList<PreferencesKeyValue> defaultItems;
  public int result = 0;
  public ArrayList<PreferencesKeyValue> items = null;
  public String message = "";

  @Override
  public void writeTo(g out)
  {
    out.a(this.result, 0);
    if (this.items != null)
      out.a(this.items, 1);
    if (this.message != null)
      out.c(this.message, 2);
  }

  @Override
  public void readFrom(f in)
  {
    this.result = in.a(this.result, 0, true);
    // Prototype list that tells the reader the element type
    if (defaultItems == null)
    {
      defaultItems = new ArrayList();
      PreferencesKeyValue item = new PreferencesKeyValue();
      defaultItems.add(item);
    }
    this.items = ((ArrayList)in.a((Object)defaultItems, 1, false));
    this.message = in.a(2, false);
  }
}
