/*
 * Builds each dialog from the my_dialog layout, or from a bare ImageView for images, then passes
 * it to show, which replaces any dialog this instance holds. The listener and the resid it returns
 * are read at click time, so they can change while a dialog is open. The input field stays
 * readable through getLeavingAMessage until the next text dialog starts.
 */
package com.example.utli;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;

/**
 * The app's dialogs. One instance shows one dialog at a time: a new startDialog replaces the one
 * shown. Buttons close the dialog before the listener hears of them; stopDialog closes it without
 * telling the listener.
 */
public class MyDialog {

    /**
     * A type with no special handling gets the plain message with OK and Cancel. That includes
     * Type_two, and Type_ten when it is passed to the text overload.
     */
    public enum Dialog_Type {
        Type_one,   // 加载中
        Type_two,   // 确定、取消
        Type_four,  // 输入框
        Type_six,   // 提示，一个按钮
        Type_ten    // 图片
    }

    public interface OnDialogClickListener {
        void OnDialogOk(int resid);

        void OnDialogCancel();
    }

    private Dialog dialog;
    private EditText input;
    private OnDialogClickListener listener;
    /**
     * A caller-chosen int returned unchanged in OnDialogOk, so one listener can tell its dialogs
     * apart.
     */
    private int resid;

    public void setOnDialogClickListener(OnDialogClickListener listener, int resid) {
        this.listener = listener;
        this.resid = resid;
    }

    public void startDialog(Context context, String msg, boolean cancelable, Dialog_Type type) {
        // The short overloads pass a null title and null button texts, so the title view hides.
        startDialog(context, null, msg, null, null, cancelable, type);
    }

    public void startDialog(Context context, String title, String msg, boolean cancelable, Dialog_Type type) {
        startDialog(context, title, msg, null, null, cancelable, type);
    }

    /**
     * Type_ten: 显示图片，点击关闭；关闭后以图片的资源名记下已看过（如 home_page_prompt）
     */
    public void startDialog(Context context, int imageRes, boolean cancelable, Dialog_Type type) {
        // type is not read here; the image dialog always has no buttons and is shown full-width.
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDialog();
                // The flag is stored only after a tap on the image. A back-key or outside-touch
                // close skips it and calls OnDialogCancel instead.
                SystemUtils.save(v.getResources().getResourceEntryName(imageRes), "true");
            }
        });
        show(context, image, cancelable, true);
    }

    /**
     * Type_four 的 msg 是输入框的提示；ok、cancel 为 null 时按钮为“确定”“取消”
     */
    public void startDialog(Context context, String title, String msg, String ok, String cancel,
                            boolean cancelable, final Dialog_Type type) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
        setText((TextView) view.findViewById(R.id.my_dialog_title), title);
        // Reset so that getLeavingAMessage returns null once a non-input dialog replaces an input
        // one.
        input = null;
        if (type == Dialog_Type.Type_four) {
            input = (EditText) view.findViewById(R.id.my_dialog_input);
            input.setVisibility(View.VISIBLE);
            input.setHint(msg);
        } else {
            setText((TextView) view.findViewById(R.id.my_dialog_message), msg);
        }
        // Loading dialog: a spinner and no buttons. With cancelable false the user cannot close
        // it, so the caller must call stopDialog.
        if (type == Dialog_Type.Type_one) {
            view.findViewById(R.id.my_dialog_progress).setVisibility(View.VISIBLE);
            view.findViewById(R.id.my_dialog_buttons).setVisibility(View.GONE);
        } else {
            Button okButton = (Button) view.findViewById(R.id.my_dialog_ok);
            okButton.setText(ok == null ? "确定" : ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stopDialog clears the dialog field before the listener runs, so the listener
                    // may start a new dialog on this instance.
                    stopDialog();
                    if (listener == null) return;
                    // A notice has nothing to confirm: closing it is its cancel.
                    if (type == Dialog_Type.Type_six) listener.OnDialogCancel();
                    else listener.OnDialogOk(resid);
                }
            });
            Button cancelButton = (Button) view.findViewById(R.id.my_dialog_cancel);
            // A notice shows only its OK button.
            if (type == Dialog_Type.Type_six) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setText(cancel == null ? "取消" : cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopDialog();
                        if (listener != null) listener.OnDialogCancel();
                    }
                });
            }
        }
        // The loading dialog keeps its wrap-content width; every other type gets the full-width
        // handling.
        show(context, view, cancelable, type != Dialog_Type.Type_one);
    }

    /**
     * Type_four 输入的内容
     */
    public String getLeavingAMessage() {
        return input == null ? null : input.getText().toString();
    }

    public void stopDialog() {
        // With nothing shown, or the dialog already hidden, this only clears the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void setText(TextView textView, String text) {
        // A null or empty text hides the view instead of leaving a blank line.
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private void show(Context context, View view, boolean cancelable, boolean fullWidth) {
        // Replacing a shown dialog uses dismiss, which does not fire the old dialog's cancel
        // listener.
        stopDialog();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // With false, neither the back key nor an outside touch cancels, so OnDialogCancel then
        // comes only from the buttons.
        dialog.setCancelable(cancelable);
        // Back key or a touch outside: the user's cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.OnDialogCancel();
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (fullWidth) {
            // For full-width dialogs, window sizing is left to MyDialogGlobalLayoutListener, which
            // runs on the view's layout passes.
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new MyDialogGlobalLayoutListener(this, view, window.getAttributes(), context, window));
        }
        dialog.show();
    }
}
