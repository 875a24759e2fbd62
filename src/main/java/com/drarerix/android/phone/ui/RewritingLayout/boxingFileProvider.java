/*
 * Empty FileProvider subclass; every behaviour is inherited unchanged.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.support.v4.content.FileProvider;

public class boxingFileProvider extends FileProvider {

}
