package com.drarerix.android.Entity;

/**
 * 筛选的实体类
 */
public class ScreenEntity {
}
