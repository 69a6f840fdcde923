/*
 * Response model whose params field is filled by DomainChecker.buildParams at construction.
 */
package cn.com.chinatelecom.account.lib.model;

import cn.com.chinatelecom.account.lib.manage.DomainChecker;

public class DomailListModel extends BaseResModel {
	public String params = DomainChecker.buildParams();
}
