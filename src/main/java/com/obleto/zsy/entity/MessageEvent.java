/*
 * Mutable event object that carries download progress, two download-finished flags, an event code
 * and a recycler value. Every field has a getter and setter that move the value in and out without
 * checks.
 */
package com.obleto.zsy.entity;

public class MessageEvent {

    private boolean downLoadEnd;
    private boolean isOtherDownloadEnd;
    /**
     * downLoadPro and event start at -1, so an object that is never given progress or a code
     * reports -1 rather than 0. Both booleans start false.
     */
    private int downLoadPro = -1;
    private int event = -1;
    /**
     * This field is public as well as having accessors, so it can be changed directly or through
     * setRecyclerUpDown. It defaults to 0.
     */
    public int recyclerUpDown;

    public int getDownLoadPro() {
        return downLoadPro;
    }

    public void setDownLoadPro(int downLoadPro) {
        this.downLoadPro = downLoadPro;
    }

    public boolean isDownLoadEnd() {
        return downLoadEnd;
    }

    public void setDownLoadEnd(boolean downLoadEnd) {
        this.downLoadEnd = downLoadEnd;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getRecyclerUpDown() {
        return recyclerUpDown;
    }

    public void setRecyclerUpDown(int recyclerUpDown) {
        this.recyclerUpDown = recyclerUpDown;
    }

    public boolean isOtherDownloadEnd() {
        return isOtherDownloadEnd;
    }

    public void setOtherDownloadEnd(boolean otherDownloadEnd) {
        isOtherDownloadEnd = otherDownloadEnd;
    }
}
