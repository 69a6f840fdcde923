package com.renvozo.mobile.browser.infoflow.data.entity;

import android.text.TextUtils;

import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoHelper;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCHelper;

import java.util.List;

/**
 * The channel list of one content provider (flow id), in the app's own form.
 */
public class FeedsChannel implements IBaseEntity {
    private String flowId;
    private List<Channel> channel;

    /**
     * Fills this object from a UC or Inveno channel answer; any other object leaves it unchanged.
     */
    public FeedsChannel valueOf(Object cpObject) {
        if (cpObject instanceof UCChannel) {
            UCHelper.parseChannel(this, (UCChannel) cpObject);
        } else if (cpObject instanceof InvenoChannel) {
            InvenoHelper.parseChannel(this, (InvenoChannel) cpObject);
        }
        return this;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public List<Channel> getChannel() {
        return channel;
    }

    public void setChannel(List<Channel> channel) {
        this.channel = channel;
    }

    @Override
    public boolean isValidate() {
        return !TextUtils.isEmpty(flowId) && channel != null && !channel.isEmpty();
    }

    public static class Channel {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
