/*
 * Reusable title bar that inflates R.layout.title_layout into itself and exposes a back area, a
 * title, right-side text or image, back text and an optional spinner. It listens for clicks and
 * spinner selections on its children and forwards each one to a single optional callback. When
 * that callback is null, the event is ignored. The setters switch the right side between text and
 * spinner by toggling visibility, so callers pick one mode through setText(String) or setSpinner.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;

import java.util.List;

/**
 * 公共标题
 *
 */
@SuppressLint("InflateParams")
public class TitleLayout extends RelativeLayout implements OnClickListener,
		OnItemSelectedListener {
	private LinearLayout back;

	private TextView title, right_text, back_text;

	private ImageView right_image;// 标题右边图标

	private Spinner title_spinner;

	/**
	 * The four-argument RelativeLayout constructor needs API 21. Like every other constructor, it
	 * ends in init.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Inflates R.layout.title_layout with a null parent, so its root layout params are
	 * dropped when the view is added. The layout must contain all six ids, or the listener calls
	 * below throw NullPointerException in every constructor.
	 */
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.title_layout, null);
		title = (TextView) view.findViewById(R.id.title_text);
		right_text = (TextView) view.findViewById(R.id.title_right_text);
		back = (LinearLayout) view.findViewById(R.id.title_back);

		back_text = (TextView) view.findViewById(R.id.title_back_text);
		title_spinner = (Spinner) view.findViewById(R.id.title_spinner);
		right_image = (ImageView) view.findViewById(R.id.title_right_image);

		back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		title_spinner.setOnItemSelectedListener(this);
		right_image.setOnClickListener(this);

		// The inflated root becomes this view's only child, so every lookup and listener refers to
		// views inside it.
		addView(view);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Only back, right text and right image were given this listener in
		// init, and any other id falls through with no effect.
		switch (v.getId()) {
		case R.id.title_back:// 返回
			if (backListener != null)
				backListener.onBackListener();
			break;
		case R.id.title_right_text:// 标题右文字监听
			if (textListener != null)
				textListener.onTextListener();
			break;
		case R.id.title_right_image:// 标题右边图标监听
			if (ImageListener != null)
				ImageListener.onImageListener();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long l) {// 监听按钮状态
		// Passes the adapter position. The spinner also reports the initial selection made in
		// setSpinner, so a listener set beforehand receives that middle index.
		if (spinnerListener != null)
			spinnerListener.onSpinnerListener(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	public void setSpinner(Context context, List<String> courses) {
		// Shows the spinner, fills it from courses through the subconversationlist row layout and
		// hides the right text, so the spinner takes the right text's place.
		title_spinner.setVisibility(VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.subconversationlist, courses);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(adapter);
		right_text.setVisibility(GONE);
		// The division is done in integers before 0.5 is added, and the cast truncates, so the
		// result is size / 2 rounded down. For example, 5 items gives 2 + 0.5 and selects 2, and 4
		// items also selects 2. An empty list passes 0.
		title_spinner.setSelection((int) (courses.size() / 2 + 0.5));
	}

	/**
	 * 标题
	 * 
	 */
	public void setTitle(int resid) {
		title.setText(resid);
	}

	/**
	 * 标题
	 * 
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * Shows the right text but leaves the spinner's visibility as it is; the String overload below
	 * also hides the spinner.
	 */
	public void setText(int resid) {
		right_text.setText(resid);
		right_text.setVisibility(VISIBLE);
	}

	public void setText(String text) {
		right_text.setText(text);
		right_text.setVisibility(VISIBLE);
		title_spinner.setVisibility(GONE);
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE for the right text only.
	 */
	public void setTextVisibility(int Visibility) {
		right_text.setVisibility(Visibility);
	}

	public void setBackText(int resid) {
		back_text.setText(resid);
		back_text.setVisibility(VISIBLE);
	}
	public String getText() {
		// right_text is set in init, so after construction this returns the text shown, or an
		// empty string when none has been set.
		return right_text != null?right_text.getText().toString():"";
	}
	public void setImage(int resid) {
		// Shows the right image from a drawable resource; the Bitmap overload below does the same
		// from a bitmap.
		right_image.setImageResource(resid);
		right_image.setVisibility(VISIBLE);
	}

	public void setImage(Bitmap Bitmap) {
		right_image.setImageBitmap(Bitmap);
		right_image.setVisibility(VISIBLE);
	}

	public void setBackText(String text) {
		back_text.setText(text);
		back_text.setVisibility(VISIBLE);
	}

	/**
	 * 设置返回键里第一个子控件的可见性
	 * 
	 */
	public void setBackImageVisibility(int Visibility) {
		// Changes only the first child of the back area. If that area has no children, getChildAt
		// returns null and the exception is swallowed.
		try {
			if (back != null)
				back.getChildAt(0).setVisibility(Visibility);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置返回键的可见性
	 * 
	 */
	public void setBackVisibility(int Visibility) {
		// Hides or shows the whole back area, its click target included.
		back.setVisibility(Visibility);
	}

	/**
	 * 返回键 接口
	 */
	public interface OnBackListener {
		public void onBackListener();
	}

	/**
	 * 标题右文字 接口
	 */
	public interface OnTextListener {
		public void onTextListener();
	}

	/**
	 * 标题右边图标 接口
	 */
	public interface OnImageListener {
		public void onImageListener();
	}

	/**
	 * 下来按钮。接口
	 * 
	 */
	public interface OnSpinnerListener {
		public void onSpinnerListener(int position);
	}

	/**
	 * Each event type holds one listener: a later setter call replaces the earlier one, and null
	 * turns forwarding off.
	 */
	private OnBackListener backListener;

	public void setOnBackListener(OnBackListener backListener) {
		// BaseActivity implements OnBackListener by finishing itself, so passing the activity here
		// makes the back area close the screen.
		this.backListener = backListener;
	}

	/**
	 * Receives clicks on the right text.
	 */
	private OnTextListener textListener;

	public void setOnTextListener(OnTextListener textListener) {
		this.textListener = textListener;
	}

	/**
	 * Receives clicks on the right image.
	 */
	private OnImageListener ImageListener;

	public void setOnImageListener(OnImageListener ImageListener) {
		this.ImageListener = ImageListener;
	}

	/**
	 * Receives spinner selections as positions, including the one made in setSpinner.
	 */
	private OnSpinnerListener spinnerListener;

	public void setOnSpinnerListener(OnSpinnerListener spinnerListener) {
		this.spinnerListener = spinnerListener;
	}
}
