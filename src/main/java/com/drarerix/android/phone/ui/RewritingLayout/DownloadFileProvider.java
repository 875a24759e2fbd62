package com.drarerix.android.phone.ui.RewritingLayout;

import android.support.v4.content.FileProvider;

/**
 *
 * 这个对象是一个ContentProvider对象。
 */
public class DownloadFileProvider extends FileProvider {
}
