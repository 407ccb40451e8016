/*
 * Leaf of the province-city-county tree; toString returns name, which is null if never set.
 */
package com.obleto.zsy.entity;

/**
 * 区县 (area.json); 选择器显示 toString()
 */
public class County {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
