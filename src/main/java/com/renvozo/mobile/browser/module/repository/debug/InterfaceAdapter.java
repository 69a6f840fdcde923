/*
 * Turns every method declared on IBrowserRepository, found by reflection, into one list entry
 * wrapped in an InterfaceDomain, and all entries share the one TextView for output. The list is
 * filled once in the constructor and never changes. getView makes a full-width Button for an entry
 * and lets that entry set the label and click handler. Item ids are simply the positions.
 */
package com.renvozo.mobile.browser.module.repository.debug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.repository.IBrowserRepository;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class InterfaceAdapter extends BaseAdapter {

  private final List<InterfaceDomain> mData = new ArrayList<>();

  InterfaceAdapter(TextView tvShowBody) {
    initData(mData, tvShowBody);
  }

  private void initData(List<InterfaceDomain> data, TextView tvShowBody) {
    // getDeclaredMethods gives the methods in no guaranteed order, so the order of the buttons may
    // differ between runs or builds.
    Method[] methods = IBrowserRepository.class.getDeclaredMethods();
    for (Method method : methods) {
      InterfaceDomain domain = new InterfaceDomain(method, tvShowBody);
      data.add(domain);
    }
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public InterfaceDomain getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is not reused, so each call builds a new Button and binds it again.
    Button button = new Button(parent.getContext());
    button.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    InterfaceDomain domain = getItem(position);
    domain.bindView(button);
    return button;
  }
}
