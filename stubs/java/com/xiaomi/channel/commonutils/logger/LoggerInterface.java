// Stand-in for Xiaomi push's LoggerInterface: a log the push library writes to.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
