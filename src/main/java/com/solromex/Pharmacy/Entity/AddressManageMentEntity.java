/*
 * Holds one delivery address (region, recipient name, phone and detailed address) and whether it
 * is the default, with a getter and setter per field. It is Serializable, so it can be put into an
 * Intent or Bundle.
 */
package com.solromex.Pharmacy.Entity;

import java.io.Serializable;

/**
 * 收货地址的实体类
 */
public class AddressManageMentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address, name, phone, detailedAddress;

    /**
     * Capitalised because default is a Java keyword; its getter is isDefault().
     */
    private boolean Default;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean Default) {
        this.Default = Default;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }
}
