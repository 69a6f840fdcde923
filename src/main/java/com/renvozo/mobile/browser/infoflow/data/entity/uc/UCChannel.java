/*
 * Mirrors a channel list response: a wrapper holding a list of Channel records, each a plain bean
 * of flags, integers and strings with a getter and setter per field. UCHelper.parseChannel reads
 * only id and name from each record.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.uc;

import java.util.List;

public class UCChannel {

    /**
     * Null until set; UCHelper.parseChannel iterates it directly, so a null list throws there.
     */
    private List<UCChannel.Channel> channel;

    public List<UCChannel.Channel> getChannel() {
        return channel;
    }

    public void setChannel(List<UCChannel.Channel> channel) {
        this.channel = channel;
    }

    /**
     * Field names are snake_case with no annotations, and the boolean accessors keep the field's
     * own prefix, giving names such as isIs_default for is_default.
     */
    public static class Channel {

        private boolean is_subscribed;
        private int force_insert_time;
        private boolean is_fixed;
        private int id;
        private String name;
        /**
         * Stays 0 when never set, as does every int field here; the boolean fields default to
         * false.
         */
        private int status;
        private String op_mark;
        private int op_mark_etm;
        private String op_mark_type;
        private int op_mark_stm;
        private boolean is_default;
        private boolean force_insert;
        /**
         * Wildcard lists accept any element type, so callers must cast elements themselves.
         */
        private List<?> bubbles;
        private List<?> sub_channels;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isIs_default() {
            return is_default;
        }

        public void setIs_default(boolean is_default) {
            this.is_default = is_default;
        }

        public boolean isIs_fixed() {
            return is_fixed;
        }

        public void setIs_fixed(boolean is_fixed) {
            this.is_fixed = is_fixed;
        }

        public String getOp_mark_type() {
            return op_mark_type;
        }

        public void setOp_mark_type(String op_mark_type) {
            this.op_mark_type = op_mark_type;
        }

        public String getOp_mark() {
            return op_mark;
        }

        public void setOp_mark(String op_mark) {
            this.op_mark = op_mark;
        }

        public int getOp_mark_stm() {
            return op_mark_stm;
        }

        public void setOp_mark_stm(int op_mark_stm) {
            this.op_mark_stm = op_mark_stm;
        }

        public int getOp_mark_etm() {
            return op_mark_etm;
        }

        public void setOp_mark_etm(int op_mark_etm) {
            this.op_mark_etm = op_mark_etm;
        }

        public boolean isForce_insert() {
            return force_insert;
        }

        public void setForce_insert(boolean force_insert) {
            this.force_insert = force_insert;
        }

        public int getForce_insert_time() {
            return force_insert_time;
        }

        public void setForce_insert_time(int force_insert_time) {
            this.force_insert_time = force_insert_time;
        }

        public boolean isIs_subscribed() {
            return is_subscribed;
        }

        public void setIs_subscribed(boolean is_subscribed) {
            this.is_subscribed = is_subscribed;
        }

        public List<?> getSub_channels() {
            return sub_channels;
        }

        public void setSub_channels(List<?> sub_channels) {
            this.sub_channels = sub_channels;
        }

        public List<?> getBubbles() {
            return bubbles;
        }

        public void setBubbles(List<?> bubbles) {
            this.bubbles = bubbles;
        }
    }
}
