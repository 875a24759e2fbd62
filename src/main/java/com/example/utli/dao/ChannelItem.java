/*
 * Serializable holder of one int id, so it can be put in Intent extras.
 */
package com.example.utli.dao;

import java.io.Serializable;

/**
 * 资讯栏目，id 为栏目分类的 id。
 */
public class ChannelItem implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
