/*
 * Holds a city with its list of counties; toString returns the name, so a widget that renders
 * objects through toString shows the city name.
 */
package com.obleto.zsy.entity;

import java.util.ArrayList;

/**
 * 城市 (city.json, area.json 及热门城市); 选择器显示 toString()
 */
public class City {

    private String id;
    private String name;
    private String ucfirst;
    /**
     * Nested county list; it stays null unless filled, so check it before iterating.
     */
    private ArrayList<County> area;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUcfirst() {
        return ucfirst;
    }

    public ArrayList<County> getArea() {
        return area;
    }

    @Override
    public String toString() {
        return name;
    }
}
