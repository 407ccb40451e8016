/*
 * Read-only expert card with avatar, name, job, source, main_reward text and a link; all six
 * fields are Strings with no setters.
 */
package com.obleto.zsy.entity;

/**
 * 首页专家
 */
public class HomeZhuanjiaModel {

    private String headerpic;
    private String expertname;
    private String job;
    private String source;
    private String main_reward;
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

    public String getSource() {
        return source;
    }

    public String getMain_reward() {
        return main_reward;
    }

    public String getUrl() {
        return url;
    }
}
