/*
 * fastjson bean for a current-weather answer whose description sits at results[i].now.text. A
 * reader picks an element of results and must handle a null or empty list and a missing now.
 */
package com.telriza.kit.entity;

import java.util.List;

/**
 * 实况天气：results[0].now.text 为天气现象，如 "晴"
 */
public class WeatherEntity {

    private List<ResultsBean> results;

    public static class ResultsBean {
        private NowBean now;

        public NowBean getNow() {
            return now;
        }

        public void setNow(NowBean now) {
            this.now = now;
        }
    }

    public static class NowBean {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }
}
