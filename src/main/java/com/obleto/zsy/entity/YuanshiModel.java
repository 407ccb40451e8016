/*
 * One academician entry: an id, a picture reference and a name, all read-only Strings.
 */
package com.obleto.zsy.entity;

/**
 * 院士 (research.index.nalist)
 */
public class YuanshiModel {

    private String id;
    private String headerpic;
    private String realname;

    public String getId() {
        return id;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public String getRealname() {
        return realname;
    }
}
