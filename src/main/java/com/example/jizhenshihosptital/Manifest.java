/*
 * Declares two custom permission name constants, each prefixed with the app's package, as plain
 * strings other code can reference.
 */
package com.example.jizhenshihosptital;

public final class Manifest {

  public static final class permission {
    /**
     * 允许一个程序接收到推送消息
     */
    public static final String JPUSH_MESSAGE="com.example.jizhenshihosptital.permission.JPUSH_MESSAGE";
    /**
     * 小米推送（Xiaomi PUSH）权限
     */
    public static final String MIPUSH_RECEIVE="com.example.jizhenshihosptital.permission.MIPUSH_RECEIVE";
  }
}
