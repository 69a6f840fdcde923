package com.renvozo.mobile.browser.infoflow.data.api.param;

import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;

import java.util.List;

/**
 * Body of a UC dislike: the reasons the user picked.
 */
public class Infos {
    private List<Info> infos;

    public List<Info> getInfos() {
        return infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    public static class Info {
        private int type;
        private int code;
        private String msg;

        public Info(UCArticles.ADetails.DislikeInfos dislikeInfos) {
            this.type = dislikeInfos.getType();
            this.code = dislikeInfos.getCode();
            this.msg = dislikeInfos.getMsg();
        }
    }
}
