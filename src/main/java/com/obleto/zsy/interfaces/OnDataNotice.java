/*
 * Abstract callback whose upData hooks are empty by default; subclasses override what they need.
 */
package com.obleto.zsy.interfaces;

public abstract class OnDataNotice {

    public void upData(){}

    public void upData(String s){}
}
