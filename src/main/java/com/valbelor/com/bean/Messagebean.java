/*
 * Carries the user's messages as DataBean.message_list, each entry a message_id and a content
 * string. The DataBean and the list are both null until set, and an absent list and an empty one
 * are separate states a caller has to tell apart.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * The user's messages.
 */
public class Messagebean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<MessageListBean> message_list;

        public List<MessageListBean> getMessage_list() {
            return message_list;
        }

        public void setMessage_list(List<MessageListBean> message_list) {
            this.message_list = message_list;
        }

        public static class MessageListBean {

            /**
             * message_id is a String, so ids are matched with equals rather than ==.
             */
            private String message_id;
            private String content;

            public String getMessage_id() {
                return message_id;
            }

            public void setMessage_id(String message_id) {
                this.message_id = message_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
