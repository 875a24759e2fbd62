/*
 * Gson maps each top-level category to its id, its name and its sub-list l, whose entries carry
 * drugId and drugColumn. The bigColumn call returns a list of these.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 药店大分类及其小分类
 */
public class BigColumnBean {

    private int id;
    private String bigColumn;
    private List<LBean> l;

    public int getId() {
        return id;
    }

    public String getBigColumn() {
        return bigColumn;
    }

    public List<LBean> getL() {
        return l;
    }

    public static class LBean {

        private int drugId;
        private String drugColumn;

        public int getDrugId() {
            return drugId;
        }

        public String getDrugColumn() {
            return drugColumn;
        }
    }
}
