package com.example.newjizhenshihosptital.ndk;

/**
 * 进程守护的客户端（App 只声明了这个类型的字段，没有启用守护）。
 */
public class DaemonClient {
}
