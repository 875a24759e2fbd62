/*
 * One static flag shared across the process, false until assigned.
 */
package com.example.newjizhenshihosptital;

//引导页标识：首页显示过提示图后置为 false
public class GuidePage {
    public static boolean isFromGuidePage;
}
