/*
 * fastjson bean for the home page news answer, holding two lists under the keys yjyb and ztzz
 * whose items share the NewsData shape. Either list is null when its key is missing from the JSON,
 * so readers must check it before iterating.
 */
package com.telriza.kit.entity;

import java.util.List;

/**
 * 首页轮播新闻：yjyb（预警预报）和 ztzz（整体智治）两组；NewsData 也是新闻列表的一行（来源、发布时间）
 */
public class NewsEntity {

    private List<NewsData> yjyb;
    private List<NewsData> ztzz;

    /**
     * Shared by both carousel groups and by news list rows; fields absent from a given answer stay
     * null.
     */
    public static class NewsData {
        private String name;
        /**
         * The upper-case name mirrors the JSON key as the server sends it.
         */
        private String OSS_PATH;
        private String htmlUrl;
        private String source;
        /**
         * The publish time is kept as the raw server string and is not parsed into a date here.
         */
        private String departTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOSS_PATH() {
            return OSS_PATH;
        }

        public void setOSS_PATH(String OSS_PATH) {
            this.OSS_PATH = OSS_PATH;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getDepartTime() {
            return departTime;
        }

        public void setDepartTime(String departTime) {
            this.departTime = departTime;
        }
    }

    public List<NewsData> getYjyb() {
        return yjyb;
    }

    public void setYjyb(List<NewsData> yjyb) {
        this.yjyb = yjyb;
    }

    public List<NewsData> getZtzz() {
        return ztzz;
    }

    public void setZtzz(List<NewsData> ztzz) {
        this.ztzz = ztzz;
    }
}
