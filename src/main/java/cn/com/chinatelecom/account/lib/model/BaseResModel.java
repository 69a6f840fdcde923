/*
 * Base for response models: result starts at -7999, with its matching description in msg.
 */
package cn.com.chinatelecom.account.lib.model;

import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

public class BaseResModel{
	public int result = -7999;
	public String msg = StateCodeDescription.getCodeDescription(result);
}
