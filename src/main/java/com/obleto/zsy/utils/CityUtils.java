/*
 * Reads a text file from the app's assets into one string, for example the province, city and
 * district data.
 */
package com.obleto.zsy.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 省市区数据 (assets)
 */
public class CityUtils {

    /**
     * Joins the asset's lines without line breaks; returns "" on any error.
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            // The bytes are decoded as UTF-8 explicitly, so Chinese text does not depend on the
            // platform's default charset.
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder result = new StringBuilder();
            String line;
            // readLine drops the line terminators, so the lines "a" and "b" come back as "ab".
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            bufReader.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
