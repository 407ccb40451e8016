/*
 * One expert entry. It has no id, only a picture, name, job and url, all read-only Strings.
 */
package com.obleto.zsy.entity;

/**
 * 专家 (research.index.expertlist)
 */
public class ZhuanjiaModel {

    private String headerpic;
    private String expertname;
    private String job;
    private String url;

    public String getHeaderpic() {
        return headerpic;
    }

    public String getExpertname() {
        return expertname;
    }

    public String getJob() {
        return job;
    }

    public String getUrl() {
        return url;
    }
}
