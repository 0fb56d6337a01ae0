/*
 * Wraps a search result with two lists: SearchGroupBean entries under qun and SearchPerson1Bean
 * entries under person. Each list stays null until it is set.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetSearchPersonAndGroupBean {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both fields are package-private, so code in the same package can bypass the accessors.
         */
        List<SearchGroupBean> qun;
        List<SearchPerson1Bean> person;

        public List<SearchGroupBean> getQun() {
            return qun;
        }

        public void setQun(List<SearchGroupBean> qun) {
            this.qun = qun;
        }

        public List<SearchPerson1Bean> getPerson() {
            return person;
        }

        public void setPerson(List<SearchPerson1Bean> person) {
            this.person = person;
        }

    }
}
