// Stand-in for BasePopup 2.x's BasePopupWindow: the content from onCreateContentView shown full-screen over a dim background, on android.widget.PopupWindow.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context mContext;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private int popupGravity = Gravity.CENTER;
    private int maxHeight;
    boolean outSideDismiss = true;

    public BasePopupWindow(Context context) {
        this(context, 0);
    }

    /** With a layout id, that layout is the content instead of onCreateContentView's. */
    BasePopupWindow(Context context, int layoutId) {
        mContext = context;
        mContentView = layoutId != 0 ? createPopupById(layoutId) : onCreateContentView();
        mContentView.setClickable(true);
        FrameLayout root = new FrameLayout(context) {
            @Override
            protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
                if (maxHeight > 0) {
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, MeasureSpec.getSize(heightSpec)), MeasureSpec.AT_MOST);
                }
                super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
            }
        };
        root.setBackgroundColor(0x8f000000);
        root.setOnClickListener(v -> {
            if (outSideDismiss) {
                dismiss();
            }
        });
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        root.addView(mContentView, lp instanceof FrameLayout.LayoutParams ? lp : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public abstract View onCreateContentView();

    /** Inflates the layout with a FrameLayout parent's layout params, not attached. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /** Shows in the window of the Activity this popup was made with. */
    public void showPopupWindow() {
        if (!(mContext instanceof Activity)) {
            throw new IllegalStateException("BasePopupWindow needs an Activity context, or an anchor view, to show");
        }
        showPopupWindow(((Activity) mContext).getWindow().getDecorView());
    }

    /** Shows in the anchor's window, laid out as showPopupWindow() does. */
    public void showPopupWindow(View anchorView) {
        ((FrameLayout.LayoutParams) mContentView.getLayoutParams()).gravity = popupGravity;
        mPopupWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
