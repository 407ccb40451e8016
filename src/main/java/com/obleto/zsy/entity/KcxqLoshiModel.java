/*
 * Data holder for realname, headerpic and title as Strings. Each accessor reads or writes its
 * field directly, without validation, so null and empty values are stored as given.
 */
package com.obleto.zsy.entity;

public class KcxqLoshiModel {

    private String realname;
    private String headerpic;
    private String title;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
