/*
 * Groups the item's nested beans as static classes; the outer class holds no state. Every nested
 * class implements Serializable, and every field declared here is a primitive, a String, a List or
 * another of these beans. An item can therefore be written with Java serialization, as long as the
 * lists it holds are serializable. None of the classes declares serialVersionUID, so the JVM
 * derives one from each class's members, and adding or renaming a field makes copies serialized
 * earlier unreadable.
 */
package com.renvozo.mobile.browser.module.news.bean;

import com.renvozo.mobile.browser.lib.common.entity.BaseReportEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The gson beans nested in a news flow item (NewsDetailBean): dislike reasons, app download,
 * bottom mark, thumbnails, videos, topic specials and the content providers report extras.
 */
public class NewsItemInner {

    /**
     * Two strings kept as received; either one is null when the JSON omits it.
     */
    public static class DislikeInfo implements Serializable {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

    /**
     * A download url with its description text; nothing is checked or parsed here.
     */
    public static class AppDownload implements Serializable {
        private String url;
        private String desc;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

    /**
     * Three values for the mark: text, color and icon url. Any of them may be missing, which gives
     * null or 0.
     */
    public static class BottomLeftMark implements Serializable {
        private String mark;
        /**
         * A long holds values up to 0xFFFFFFFF, such as 4278190080, which exceeds the int maximum
         * of 2147483647. Casting to int keeps the low 32 bits, which gives -16777216 for that
         * value.
         */
        private long markColor;
        private String markIconUrl;

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        /**
         * Returns the raw stored value, with no conversion to an Android color here.
         */
        public long getMarkColor() {
            return markColor;
        }

        public void setMarkColor(long markColor) {
            this.markColor = markColor;
        }

        public String getMarkIconUrl() {
            return markIconUrl;
        }

        public void setMarkIconUrl(String markIconUrl) {
            this.markIconUrl = markIconUrl;
        }

    }

    public static class Thumbnail implements Serializable {
        private String url;
        /**
         * The sizes default to 0 when absent, so a ratio such as width / height needs height
         * checked first; 640 / 0 in int division throws ArithmeticException.
         */
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

    }

    public static class Video implements Serializable {
        private String url;
        /**
         * A long, so values beyond the int range fit; it reads 0 when absent.
         */
        private long length;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns 0 when the JSON had no length, the same as a real zero.
         */
        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

    }

    /**
     * A topic block: its own title, link, image and topic text, plus a list of sub-items.
     */
    public static class Special implements Serializable {
        private String title;
        private String url;
        private String imageUrl;
        private String topic;
        /**
         * Null when the JSON has no sub-item list; each element is a SpecialSubItem.
         */
        private List<SpecialSubItem> subItems;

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

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        /**
         * May return null, so callers that iterate it must check first.
         */
        public List<SpecialSubItem> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<SpecialSubItem> subItems) {
            this.subItems = subItems;
        }

    }

    public static class SpecialSubItem implements Serializable {
        private String title;
        private String url;
        private String imageUrl;
        /**
         * Kept as the text received; no date parsing happens here.
         */
        private String publishTime;
        private String source;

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

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

    }

    /**
     * Holds three nested report objects side by side. Any of them is null when the item's extras
     * omit it, so read each one with a null check.
     */
    public static class ReportExtra implements Serializable {
        private Uc uc;
        private Inveno inveno;
        private Meitu meitu;

        public Uc getUc() {
            return uc;
        }

        public void setUc(Uc uc) {
            this.uc = uc;
        }

        public Inveno getInveno() {
            return inveno;
        }

        public void setInveno(Inveno inveno) {
            this.inveno = inveno;
        }

        public Meitu getMeitu() {
            return meitu;
        }

        public void setMeitu(Meitu meitu) {
            this.meitu = meitu;
        }


        public static class Uc implements Serializable {
            /**
             * itemType defaults to 0 and recoid to null when absent.
             */
            private int itemType;
            private String recoid;

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public String getRecoid() {
                return recoid;
            }

            public void setRecoid(String recoid) {
                this.recoid = recoid;
            }

        }

        public static class Inveno implements Serializable {
            /**
             * All seven values are strings, including serverTime, and they pass through unparsed.
             */
            private String cpack;
            private String upack;
            private String contentId;
            private String serverTime;
            private String contentType;
            private String scenario;
            private String uid;

            public String getCpack() {
                return cpack;
            }

            public void setCpack(String cpack) {
                this.cpack = cpack;
            }

            public String getUpack() {
                return upack;
            }

            public void setUpack(String upack) {
                this.upack = upack;
            }

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public String getServerTime() {
                return serverTime;
            }

            public void setServerTime(String serverTime) {
                this.serverTime = serverTime;
            }

            public String getContentType() {
                return contentType;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public String getScenario() {
                return scenario;
            }

            public void setScenario(String scenario) {
                this.scenario = scenario;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

        }

        public static class Meitu implements Serializable {
            /**
             * Wraps the ad report one level down, so reading it takes two null checks: one on this
             * object and one on its report.
             */
            private Report report;

            public Report getReport() {
                return report;
            }

            public void setReport(Report report) {
                this.report = report;
            }


            /** The ad fields of a news flow ad: the common ones plus page, entity type and sub position. */
            public static class Report extends BaseReportEntity.Report implements Serializable {
                /**
                 * The underscore names match the JSON keys directly. The superclass fields take
                 * part in Java serialization only if BaseReportEntity.Report is itself
                 * Serializable; otherwise they are skipped, and that class needs an accessible
                 * no-arg constructor.
                 */
                private String page_id;
                private String ad_entity_type;
                private int ad_sub_position;

                public String getPage_id() {
                    return page_id;
                }

                public void setPage_id(String page_id) {
                    this.page_id = page_id;
                }

                public String getAd_entity_type() {
                    return ad_entity_type;
                }

                public void setAd_entity_type(String ad_entity_type) {
                    this.ad_entity_type = ad_entity_type;
                }

                /**
                 * Returns 0 both for a missing value and for a real position 0.
                 */
                public int getAd_sub_position() {
                    return ad_sub_position;
                }

                public void setAd_sub_position(int ad_sub_position) {
                    this.ad_sub_position = ad_sub_position;
                }

            }
        }
    }
}
