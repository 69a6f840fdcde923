/*
 * Holds one servant list entry: a code, a list of names, and level and version fields that default
 * to 8. writeTo and readFrom use tags 0 to 3 in the same order, and names is skipped on write when
 * null.
 */
package com.tencent.common.d.timeout.protocol;

import com.i.f;
import com.i.g;
import com.i.h;

import java.util.ArrayList;

public final class ServantListInfo extends h implements Cloneable {
    static ArrayList<String> cache_names;
    public int code = 0;
    public int level = 8;
    public ArrayList<String> names = null;
    public int version = 8;

    @Override
    public void writeTo(g _os) {
        _os.a(this.code, 0);
        if (this.names != null) {
            _os.a(this.names, 1);
        }
        _os.a(this.level, 2);
        _os.a(this.version, 3);
    }

    @Override
    public void readFrom(f _is) {
        this.code = _is.a(this.code, 0, false);
        // The shared list is created on the first read with one empty string, and then reused.
        if (cache_names == null) {
            cache_names = new ArrayList();
            cache_names.add("");
        }
        this.names = (ArrayList) _is.a((Object) cache_names, 1, false);
        this.level = _is.a(this.level, 2, false);
        this.version = _is.a(this.version, 3, false);
    }
}
