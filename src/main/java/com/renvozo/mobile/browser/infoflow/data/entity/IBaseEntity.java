package com.renvozo.mobile.browser.infoflow.data.entity;

/**
 * FeedsToken,InvenoToken,FeedsChoice,UCChannels 以及所有的 IResponse的子类
 * 都有自己的一套验证数据有效性的方法isValidate
 */
public interface IBaseEntity {
	/**
	 * Each entity decides for itself when its parsed data is complete enough to use.
	 */
	boolean isValidate();
}
