package com.tencent.mtt.base.wup.codec;

import com.i.f;
import com.i.h;

import java.nio.ByteBuffer;

public class WupDecoder
{
  // Returns null when the buffer is missing, empty, or cannot be decoded
  public static <T extends h> T decode(Class<T> type, ByteBuffer buffer)
  {
    h struct = null;
    // A buffer at position 0 counts as empty, whatever its limit is.
    if ((buffer != null) && (buffer.position() != 0))
    {
      try
      {
        struct = (h)type.newInstance();
        f in = new f(buffer);
        in.a("UTF-8");
        struct.readFrom(in);
      }
      catch (Throwable e)
      {
        struct = null;
      }
    }
    return (T)struct;
  }
}
