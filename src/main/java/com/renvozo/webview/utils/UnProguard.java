package com.renvozo.webview.utils;

/**
 * Proguard Json用类的父接口, 如果是Proguard模式, 继承该接口可以把当前类设置成不被混淆的、非inline的
 */
public interface UnProguard {
}
