/*
 * Holds one hospital search result as plain data: id, name, photo, sheng, shi, address, tel and
 * info strings plus two coordinates, each read and written through an unchecked getter and setter
 * pair.
 */
package com.drarerix.android.Entity;

/**
 * 医院的实体类（搜索结果）
 */
public class HospitalEntity {

    /**
     * Every string is null until its setter runs; setters store null or empty values unchanged.
     */
    private String hospitalId, hospital, photo, sheng, shi, address, tel, hospitalInfo;

    /**
     * Default to 0.0 when never set, so an unset position reads back as 0, 0 rather than as
     * missing.
     */
    private double latitude, longitude;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHospitalInfo() {
        return hospitalInfo;
    }

    public void setHospitalInfo(String hospitalInfo) {
        this.hospitalInfo = hospitalInfo;
    }

    /**
     * Returns the stored value as is; nothing here keeps it within a valid latitude range.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
