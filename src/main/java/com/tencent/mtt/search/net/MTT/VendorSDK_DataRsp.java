/*
 * Moves a six-field response (result code, keyword, detail, flag, extra and data bytes) through
 * readFrom and writeTo, using the same numbers 0 to 5 in both. Only the code and the keyword are
 * read with the flag argument true.
 */
package com.tencent.mtt.search.net.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

public final class VendorSDK_DataRsp
  extends h
{
  static byte[] defaultBytes = new byte[1];
  public int resultCode = 0;
  public String keyword = "";
  public String detail = "";
  public int flag = 0;
  public String extra = "";
  public byte[] data = null;
  
  static
  {
    defaultBytes[0] = 0;
  }
  
  @Override
  public void readFrom(f input)
  {
    this.resultCode = input.a(this.resultCode, 0, true);
    this.keyword = input.a(1, true);
    this.detail = input.a(2, false);
    this.flag = input.a(this.flag, 3, false);
    this.extra = input.a(4, false);
    // data is read with defaultBytes, a one-element zero array, as the first argument, and the
    // result is cast to byte[].
    this.data = ((byte[])input.a(defaultBytes, 5, false));
  }
  
  @Override
  public void writeTo(g output)
  {
    output.a(this.resultCode, 0);
    output.c(this.keyword, 1);
    // detail, extra and data are skipped when null; keyword is written unchecked.
    if (this.detail != null) {
      output.c(this.detail, 2);
    }
    output.a(this.flag, 3);
    if (this.extra != null) {
      output.c(this.extra, 4);
    }
    if (this.data != null) {
      output.a(this.data, 5);
    }
  }
}
