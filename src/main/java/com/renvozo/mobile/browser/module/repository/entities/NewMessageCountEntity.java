/*
 * Holds three unread counts, for menu, tab and my, each as a String rather than a number. A caller
 * needing a number must parse it and handle a null or non-numeric value.
 */
package com.renvozo.mobile.browser.module.repository.entities;

public class NewMessageCountEntity {

  private String menu_unread;
  private String tab_unread;
  private String my_unread;

  public String getMenu_unread() {
    return menu_unread;
  }

  public void setMenu_unread(String menu_unread) {
    this.menu_unread = menu_unread;
  }

  public String getTab_unread() {
    return tab_unread;
  }

  public void setTab_unread(String tab_unread) {
    this.tab_unread = tab_unread;
  }

  public String getMy_unread() {
    return my_unread;
  }

  public void setMy_unread(String my_unread) {
    this.my_unread = my_unread;
  }

}
