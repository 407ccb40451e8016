/*
 * Data holder for one time entry in an appointment listing. It holds timestr, buttonstr, isappoint
 * and datetime, all as Strings with plain getters and setters.
 */
package com.obleto.zsy.entity;

public class YuyueCenterListModel {

    private String timestr;
    private String buttonstr;
    /**
     * isappoint is a String, not a boolean, so callers must compare its text; this class defines
     * no allowed values for it.
     */
    private String isappoint;
    private String datetime;

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getButtonstr() {
        return buttonstr;
    }

    public void setButtonstr(String buttonstr) {
        this.buttonstr = buttonstr;
    }

    public String getIsappoint() {
        return isappoint;
    }

    public void setIsappoint(String isappoint) {
        this.isappoint = isappoint;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
