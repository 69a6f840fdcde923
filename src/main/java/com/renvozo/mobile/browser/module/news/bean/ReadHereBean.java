/*
 * Empty marker type; NewsItem.newInstance wraps it as the read-here row.
 */
package com.renvozo.mobile.browser.module.news.bean;

public class ReadHereBean {
}
