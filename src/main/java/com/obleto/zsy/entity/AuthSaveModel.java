/*
 * Holds a storage organisation's application details, reached through getData: name, licence
 * number, contact person and phone, area with its code, address, and logo and licence images. It
 * has the same layout as the hospital form, except that the organisation's name is in name rather
 * than hospital_name. Only getters are defined.
 */
package com.obleto.zsy.entity;

/**
 * 存储机构认证申请资料 (auth.role.getmyapplyinfo, type 5)
 */
public class AuthSaveModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String and is null when it is missing.
     */
    public static class DataBean {

        private String name;
        private String licence_number;
        private String liaison;
        private String liaison_mobile;
        /**
         * area and area_code are stored apart, so a display name and its code can each be read
         * directly.
         */
        private String area;
        private String area_code;
        private String address;
        /**
         * logo and logoImg, like licence_image and licenceImage, are distinct fields each with its
         * own getter.
         */
        private String logo;
        private String logoImg;
        private String licence_image;
        private String licenceImage;

        public String getName() {
            return name;
        }

        public String getLicence_number() {
            return licence_number;
        }

        public String getLiaison() {
            return liaison;
        }

        public String getLiaison_mobile() {
            return liaison_mobile;
        }

        public String getArea() {
            return area;
        }

        public String getArea_code() {
            return area_code;
        }

        public String getAddress() {
            return address;
        }

        public String getLogo() {
            return logo;
        }

        public String getLogoImg() {
            return logoImg;
        }

        public String getLicence_image() {
            return licence_image;
        }

        public String getLicenceImage() {
            return licenceImage;
        }
    }
}
