/*
 * Carries two parallel lists, ZhiCheng items and KeMu items, each with its own count, plus an int
 * status. getZhiChengs and getKeMus reduce those item lists to their text fields. Each reuses one
 * cached list, so a derived list reflects the items only as they were at the latest call.
 */
package com.example.utli.retrofit.Bean;

import java.util.ArrayList;
import java.util.List;

public class GetAuthenticationInfoBean {

    private int status;
    private int size_1;
    private int size_2;
    private List<ZhiCheng> items_1;
    private List<KeMu> items_2;
    /**
     * Derived caches with no setters; only getZhiChengs and getKeMus fill them.
     */
    private List<String> zhiChengs;
    private List<String> keMus;

    public List<String> getZhiChengs() {
        // With no items the result is null rather than an empty list, so callers must check before
        // iterating.
        if (items_1 == null) return null;
        // The same list instance is cleared and refilled on every call, so a list obtained earlier
        // changes under its holder. For example, with two ZhiCheng items the result holds two
        // names in item order. If setItems_1 is then given one item and this is called again, that
        // earlier reference now holds one name.
        if (zhiChengs == null) {
            zhiChengs = new ArrayList<>();
        } else {
            zhiChengs.clear();
        }
        for (int i = 0; i < items_1.size(); i++) {
            // A null element in items_1 makes this throw NullPointerException, while a null
            // zhiCheng text is added as null.
            zhiChengs.add(items_1.get(i).getZhiCheng());
        }
        return zhiChengs;
    }

    public List<String> getKeMus() {
        // Works the same way as getZhiChengs, using items_2 and the keMus cache.
        if (items_2 == null) return null;
        if (keMus == null) {
            keMus = new ArrayList<>();
        } else {
            keMus.clear();
        }
        for (int i = 0; i < items_2.size(); i++) {
            keMus.add(items_2.get(i).getKeMu());
        }
        return keMus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSize_1() {
        return size_1;
    }

    public void setSize_1(int size_1) {
        this.size_1 = size_1;
    }

    public int getSize_2() {
        return size_2;
    }

    public void setSize_2(int size_2) {
        this.size_2 = size_2;
    }

    public List<ZhiCheng> getItems_1() {
        return items_1;
    }

    public void setItems_1(List<ZhiCheng> items_1) {
        this.items_1 = items_1;
    }

    public List<KeMu> getItems_2() {
        return items_2;
    }

    public void setItems_2(List<KeMu> items_2) {
        this.items_2 = items_2;
    }

    public static class ZhiCheng {

        private int zhiChengId;
        private String zhiCheng;

        public int getZhiChengId() {
            return zhiChengId;
        }

        public void setZhiChengId(int zhiChengId) {
            this.zhiChengId = zhiChengId;
        }

        public String getZhiCheng() {
            return zhiCheng;
        }

        public void setZhiCheng(String zhiCheng) {
            this.zhiCheng = zhiCheng;
        }
    }

    public static class KeMu {

        private int keMuId;
        private String keMu;

        public int getKeMuId() {
            return keMuId;
        }

        public void setKeMuId(int keMuId) {
            this.keMuId = keMuId;
        }

        public String getKeMu() {
            return keMu;
        }

        public void setKeMu(String keMu) {
            this.keMu = keMu;
        }
    }
}
