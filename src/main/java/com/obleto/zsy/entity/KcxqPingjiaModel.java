/*
 * Read-only review with the reviewer's avatar and mobile, the time, the content and a score.
 */
package com.obleto.zsy.entity;

/**
 * 课程评价 (score 为数字文本)
 */
public class KcxqPingjiaModel {

    private String headerpic;
    private String mobile;
    private String addtime;
    private String content;
    /**
     * Kept as a String; Integer.parseInt or Double.parseDouble throws on blank or non-numeric
     * text.
     */
    private String score;

    public String getHeaderpic() {
        return headerpic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getScore() {
        return score;
    }
}
