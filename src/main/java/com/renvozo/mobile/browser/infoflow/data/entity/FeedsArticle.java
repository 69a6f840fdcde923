/*
 * Wraps one fetched batch of articles from either provider as an untyped object. valueOf picks the
 * parsing helper by the runtime type of the raw response and passes this wrapper to it. size()
 * counts the held object through IArticle.
 */
package com.renvozo.mobile.browser.infoflow.data.entity;

import com.renvozo.mobile.browser.infoflow.data.entity.basic.IArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoHelper;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCHelper;

/**
 * 每次获取的全部的文章列表
 * <p>
 * 列表中的成员，必须实现 {@link IArticle}
 */
public class FeedsArticle implements IBaseEntity {
	// the provider's article object, treated as an IArticle
	private Object articles;

	@Override
	public boolean isValidate() {
		return articles != null;
	}

	/**
	 * Any other type, including null, leaves the wrapper unchanged; returns this so that calls can
	 * be chained.
	 */
	public FeedsArticle valueOf(Object cpObject, String channelName) {
		if (cpObject instanceof UCArticles) {
			UCHelper.parseArticles(this, ((UCArticles) cpObject), channelName);
		} else if (cpObject instanceof InvenoArticles) {
			InvenoHelper.parseArticles(this, ((InvenoArticles) cpObject));
		}
		return this;
	}

	public void setCpDataObject(Object articles) {
		this.articles = articles;
	}

	public Object getCpDataObject() {
		return articles;
	}

	public int size() {
		if (isValidate()) {
			// The cast needs the held object to implement IArticle; anything else throws
			// ClassCastException.
			return ((IArticle) articles).size();
		}
		return 0;
	}
}
