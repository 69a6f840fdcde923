package com.renvozo.mobile.browser.infoflow.data.entity.basic;

/**
 * 实现此接口目的没有，只是为了标记FeedsArticles的article
 */
public interface IArticle {
	/**
	 * @return - 文章的数量
	 */
	int size();
}
