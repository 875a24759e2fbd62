/*
 * Shows short custom toasts from anywhere through the static show method. It reuses one Toast
 * built on App.context and inflates R.layout.my_toast afresh for each message.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jizhenshihosptital.R;
import com.example.utli.LOG;

import io.rong.imkit.ui.App;

public class MyToast extends Toast {

	public MyToast(Context context) {
		super(context);
	}
    /**
     * One shared instance: a new call swaps in a new view on the same toast rather than queuing a
     * second toast.
     */
    private static Toast toast;
	public static void show(CharSequence text) {
		// Any exception in the body, including one from a null App.context, is dropped, so show
		// never throws.
		try {
			if (toast == null) {// 只出现一个toast，解决toast连续的问题
				toast = new Toast(App.context);
			}
			LayoutInflater inflater = (LayoutInflater) App.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 渲染器，用来将 xml转换为view或菜单资源
			View layout = inflater.inflate(R.layout.my_toast, null);
			///my_toast xml文件写了一个居中的布局即可，也可重写。
			TextView textView = (TextView) layout.findViewById(R.id.text0);// 找到布局上的view
			textView.setText(text);

			toast.setView(layout);
			// Bottom-centered, raised 100 pixels from the bottom edge, with no horizontal offset.
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);//设置显示的位置
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
			LOG.I(text.toString());
		} catch (Exception e) {
		}
	}

}
