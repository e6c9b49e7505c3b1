/*
 * fastjson bean mirroring a search answer nested as response.docs, where each doc carries only a
 * rain station id. Readers must check response and docs for null, since either is absent when the
 * JSON lacks that level. docs may also be empty.
 */
package com.telriza.kit.entity;

import java.util.List;

/**
 * 雨量站查询（Solr select）应答：response.docs[].rainfallId
 */
public class RainStationEntity {

    private ResponseBean response;

    public static class ResponseBean {
        private List<DocsBean> docs;

        public static class DocsBean {
            private String rainfallId;

            public String getRainfallId() {
                return rainfallId;
            }

            public void setRainfallId(String rainfallId) {
                this.rainfallId = rainfallId;
            }
        }

        public List<DocsBean> getDocs() {
            return docs;
        }

        public void setDocs(List<DocsBean> docs) {
            this.docs = docs;
        }
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }
}
