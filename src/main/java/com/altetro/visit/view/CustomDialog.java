/*
 * Builds an alert-style dialog from one fixed layout with an optional title, message or custom
 * view and up to three buttons, each made visible by its setter. The Builder constructs the dialog
 * up front and forwards each call straight to it, so create just returns that instance. Every
 * button click runs its optional listener and then dismisses the dialog.
 */
package com.altetro.visit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetro.visit.R;

public class CustomDialog extends Dialog {
    private TextView mTvTitle;
    private TextView mTvMessage;
    private ImageView mIvDivider;
    private Button mBtnPositive;
    private Button mBtnNegative;
    private Button mBtnNeutral;
    private FrameLayout mCustomContentView;


    protected CustomDialog(Context context) {
        // Only this constructor loads the layout and looks up the views that every setter below
        // writes to.
        super(context, R.style.ObscurationDialogStyle);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The layout goes in through the window rather than this class's setContentView, because
        // that override adds a child view instead of loading a layout.
        window.setContentView(R.layout.layout_custom_dialog);
        mCustomContentView = window.findViewById(R.id.layout_customDialog_customContent);
        mTvTitle = window.findViewById(R.id.tv_customDialog_title);
        mIvDivider = window.findViewById(R.id.tv_customDialog_divider);
        mTvMessage = window.findViewById(R.id.tv_customDialog_message);
        mBtnPositive = window.findViewById(R.id.btn_customDialog_positive);
        mBtnNegative = window.findViewById(R.id.btn_customDialog_negative);
        mBtnNeutral = window.findViewById(R.id.btn_customDialog_neutral);
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Overloads Dialog.setTitle for String arguments; a non-String CharSequence or a resource id
     * still goes to the Dialog versions and does not touch this title view.
     */
    public void setTitle(String title) {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
    }

    @Override
    public void setContentView(View view) {
        mTvTitle.setCompoundDrawables(null, null, null, null);
        mTvMessage.setVisibility(View.GONE);
        mIvDivider.setVisibility(View.VISIBLE);
        // Match-parent width and wrap-content height make the custom view span the frame and size
        // to its own content.
        mCustomContentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String message) {
        // A null message hides the message view and clears the title's compound drawables, the
        // same cleanup setContentView does; any other string, empty included, is shown with the
        // divider.
        if (message == null) {
            mTvTitle.setCompoundDrawables(null, null, null, null);
            mTvMessage.setVisibility(View.GONE);
        } else {
            mIvDivider.setVisibility(View.VISIBLE);
            mTvMessage.setVisibility(View.VISIBLE);
            mTvMessage.setText(message);
        }
    }

    /**
     * Text and listener are bound at call time, and calling again replaces the click handler. A
     * null listener is allowed, in which case the button just closes the dialog.
     */
    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        mBtnPositive.setVisibility(View.VISIBLE);
        mBtnPositive.setText(text);
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                // The dialog is dismissed after the listener returns, so a listener cannot keep it
                // open.
                CustomDialog.this.dismiss();
            }
        });
    }

    /**
     * Same contract as the positive button, reporting BUTTON_NEGATIVE.
     */
    public void setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
        mBtnNegative.setVisibility(View.VISIBLE);
        mBtnNegative.setText(text);
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                CustomDialog.this.dismiss();
            }
        });
    }

    /**
     * Same contract as the positive button, reporting BUTTON_NEUTRAL.
     */
    public void setNeutralButton(String text, final DialogInterface.OnClickListener listener) {
        mBtnNeutral.setVisibility(View.VISIBLE);
        mBtnNeutral.setText(text);
        mBtnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
                CustomDialog.this.dismiss();
            }
        });
    }

    /**
     * Unlike a builder that collects options and builds at the end, this one creates the dialog in
     * its constructor and applies each setter to it immediately.
     */
    public static class Builder{
        private CustomDialog mDialog;

        public Builder(Context context) {
            mDialog = new CustomDialog(context);
        }

        public Builder setTitle(String title){
            mDialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message){
            mDialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener){
            mDialog.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener){
            mDialog.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener){
            mDialog.setNeutralButton(text, listener);
            return this;
        }

        public Builder setContentView(View contentView) {
            mDialog.setContentView(contentView);
            return this;
        }

        /**
         * Sets Dialog's own cancel listener, which fires when the dialog is cancelled rather than
         * closed by one of the buttons.
         */
        public Builder setOnCancelListener(OnCancelListener listener) {
            mDialog.setOnCancelListener(listener);
            return this;
        }

        /**
         * Returns the same instance each time, so calling create twice yields one dialog, and
         * later setter calls still change it.
         */
        public CustomDialog create() {
            return mDialog;
        }
    }
}
