package com.renvozo.mobile.browser.infoflow.data.entity.inveno;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.infoflow.adapter.InvenoContentMapper;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.IArticle;

import java.util.List;

/**
 * One page of Inveno articles; code "101" means the token has expired.
 */
public class InvenoArticles implements IArticle {
    private String code;
    private String server_time;
    private String upack;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getUpack() {
        return upack;
    }

    public void setUpack(String upack) {
        this.upack = upack;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public int size() {
        return data == null ? 0 : data.size();
    }

    /**
     * One article; its view type follows from content_type and display (InvenoContentMapper).
     */
    public static class Data implements MultiItemEntity {
        private String content_id;
        private String content_type;
        private String cpack;
        private String display;
        private String flag;
        private String publish_time;
        private String source;
        private String title;
        private String url;
        private List<ListImages> list_images;

        @Override
        public int getItemType() {
            return InvenoContentMapper.resolveItemType(this);
        }

        /**
         * Promoted content: the ad view types.
         */
        public boolean isAd() {
            return getItemType() >= InvenoContentMapper.ITEM_TYPE_VIDEO_AD
                    && getItemType() <= InvenoContentMapper.ITEM_TYPE_AD_DOWNLOAD_NO_IMG;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getCpack() {
            return cpack;
        }

        public void setCpack(String cpack) {
            this.cpack = cpack;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<ListImages> getList_images() {
            return list_images;
        }

        public void setList_images(List<ListImages> list_images) {
            this.list_images = list_images;
        }

        public static class ListImages {
            private String img_url;
            private int width;
            private int height;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
