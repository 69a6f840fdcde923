/*
 * Sends a WupPacket through the inherited TaskSender send method.
 */
package com.tencent.mtt.base.wup;

import com.tencent.common.task.TaskSender;

public class GuidSender extends TaskSender {
	public boolean send(WupPacket wupPacket) {
		return super.send(wupPacket);
	}
}
