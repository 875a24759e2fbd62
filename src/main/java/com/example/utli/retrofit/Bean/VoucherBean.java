/*
 * Wraps a status string, a count and a list of Voucher records. Most Voucher accessors are plain,
 * but several setters normalize input as it arrives. payDate is reformatted for display, and the
 * literal text "null" becomes an empty string for details, payType and order_N. getMoney turns the
 * stored money text into a Double.
 */
package com.example.utli.retrofit.Bean;

import java.text.SimpleDateFormat;
import java.util.List;

public class VoucherBean {

    private String status;
    private int size;
    private List<Voucher> items;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Voucher> getItems() {
        return items;
    }

    public void setItems(List<Voucher> items) {
        this.items = items;
    }

    public static class Voucher {

        private int state;
        private String patient;
        private boolean role;
        private int order_sId;
        private String payDate;
        private String details;
        private String money;
        private String payType;
        private int payState;
        private int appealId;
        private String order_N;
        private int video_use;
        private String pre_time;
        private int doctorId;
        private int patientId;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getPatient() {
            return patient;
        }

        public void setPatient(String patient) {
            this.patient = patient;
        }

        public boolean isRole() {
            return role;
        }

        public void setRole(boolean role) {
            this.role = role;
        }

        public int getOrder_sId() {
            return order_sId;
        }

        public void setOrder_sId(int order_sId) {
            this.order_sId = order_sId;
        }

        public String getPayDate() {
            return payDate;
        }

        // Accepts epoch milliseconds or "yyyy-MM-dd HH:mm:ss"; keeps the old value if neither parses
        public void setPayDate(String payDate) {
            // The output form is month and day without leading zeros, followed by 24-hour hours
            // and minutes. Both formatters use the default locale and time zone, so the same input
            // can print differently on another device.
            SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Empty or literal "null" input clears the field to "". Otherwise the text must be
                // a whole number of milliseconds, and anything else throws and falls through to
                // the second parse. A real null also falls through, because Long.valueOf(null)
                // throws NumberFormatException.
                this.payDate = "".equals(payDate) || "null".equals(payDate) ? "" : sdf1.format(Long.valueOf(payDate));
                return;
            } catch (Exception e) {
                try {
                    // Null or unparseable text throws here too, and the catch returns without
                    // assigning.
                    this.payDate = sdf1.format(Long.valueOf(sdf2.parse(payDate).getTime()));
                    return;
                } catch (Exception e1) {
                    return;
                }


            }
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            // Only the literal text "null" becomes ""; an actual null reference is stored as null.
            this.details = "null".equals(details) ? "" : details;
        }

        // money is stored in cents
        public Double getMoney() {
            // Empty, "null" and null all give 0.0, since the int 0 is promoted to double. For
            // example, "1250" gives 12.5. Non-numeric text throws NumberFormatException, which is
            // not caught.
            return "".equals(money) || "null".equals(money) || money == null ? 0 : Double.valueOf(money) / 100;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            // Uses the same rule as setDetails, so a null reference passes through unchanged.
            this.payType = "null".equals(payType) ? "" : payType;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public int getAppealId() {
            return appealId;
        }

        public void setAppealId(int appealId) {
            this.appealId = appealId;
        }

        public String getOrder_N() {
            return order_N;
        }

        public void setOrder_N(String order_N) {
            // Literal "null" becomes "", while a null reference stays null.
            this.order_N = "null".equals(order_N) ? "" : order_N;
        }

        public int getVideo_use() {
            return video_use;
        }

        public void setVideo_use(int video_use) {
            this.video_use = video_use;
        }

        public String getPre_time() {
            return pre_time;
        }

        public void setPre_time(String pre_time) {
            this.pre_time = pre_time;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public int getPatientId() {
            return patientId;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }
    }
}
