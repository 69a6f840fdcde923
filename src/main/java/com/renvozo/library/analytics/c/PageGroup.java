package com.renvozo.library.analytics.c;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one session.
 */
public class PageGroup {
    public String sessionId;
    public List<PageRecord> pages = new ArrayList<>();
}
