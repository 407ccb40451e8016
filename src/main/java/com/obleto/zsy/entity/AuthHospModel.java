/*
 * Holds a hospital's application details, reached through getData: hospital name, licence number,
 * contact person and phone, area with its code, address, and logo and licence images. Images come
 * in pairs of similarly named fields, such as logo and logoImg, each with its own getter. Only
 * getters are defined.
 */
package com.obleto.zsy.entity;

/**
 * 医院认证申请资料 (auth.role.getmyapplyinfo, type 1)
 */
public class AuthHospModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String and is null when it is missing from the data.
     */
    public static class DataBean {

        private String hospital_name;
        private String licence_number;
        private String liaison;
        private String liaison_mobile;
        /**
         * area and area_code are stored separately, so a display name and its code can each be
         * read without looking the other up.
         */
        private String area;
        private String area_code;
        private String address;
        private String logo;
        /**
         * licence_image and licenceImage are distinct fields, each read through its own getter.
         */
        private String licence_image;
        private String logoImg;
        private String licenceImage;

        public String getHospital_name() {
            return hospital_name;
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

        public String getLicence_image() {
            return licence_image;
        }

        public String getLogoImg() {
            return logoImg;
        }

        public String getLicenceImage() {
            return licenceImage;
        }
    }
}
