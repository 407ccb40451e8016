/*
 * Combines two read-only parts. Info holds the unit's image, name, address, mobile and
 * coordinates. Storageinfo holds the stored record's type and product names, the person's details
 * and the dates. Info is also reused by XibaoChucunDanweiModel, so changing its fields affects
 * both.
 */
package com.obleto.zsy.entity;

/**
 * 存储信息 (cellbank.bank.storageinfo)
 */
public class XibaoChucunInfoModel {

    private Info info;
    private Storageinfo storageinfo;

    public Info getInfo() {
        return info;
    }

    public Storageinfo getStorageinfo() {
        return storageinfo;
    }

    /**
     * 存储单位
     */
    public static class Info {

        private String image;
        private String name;
        private String address;
        private String mobile;
        /**
         * Latitude and longitude as text; Double.parseDouble throws on null or malformed values.
         */
        private String laty;
        private String lngx;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLaty() {
            return laty;
        }

        public String getLngx() {
            return lngx;
        }
    }

    /**
     * Storage record with type and product names, real name, sex, year, city, storage time and add
     * time, all as text.
     */
    public static class Storageinfo {

        private String typename;
        private String productname;
        private String realname;
        /**
         * Sex as text; nothing here maps it to a label.
         */
        private String sex;
        /**
         * Year as text, not an int.
         */
        private String year;
        private String cityname;
        private String storagetime;
        private String addtime;

        public String getTypename() {
            return typename;
        }

        public String getProductname() {
            return productname;
        }

        public String getRealname() {
            return realname;
        }

        public String getSex() {
            return sex;
        }

        public String getYear() {
            return year;
        }

        public String getCityname() {
            return cityname;
        }

        public String getStoragetime() {
            return storagetime;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
