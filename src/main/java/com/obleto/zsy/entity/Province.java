/*
 * Top of the province-city-county tree. It holds a name and the list of its cities.
 */
package com.obleto.zsy.entity;

import java.util.ArrayList;

/**
 * 省份 (area.json); 选择器显示 toString()
 */
public class Province {

    private String name;
    /**
     * Null unless filled; each City in turn holds its own counties.
     */
    private ArrayList<City> area;

    public String getName() {
        return name;
    }

    public ArrayList<City> getArea() {
        return area;
    }

    @Override
    public String toString() {
        return name;
    }
}
