package com.renvozo.library.analytics.c;

/**
 * One event parameter row of t_param.
 */
public class ParamRecord {
    public String name;
    public String value;

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
