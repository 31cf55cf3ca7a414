// Stand-in for BasePopup 2.x's QuickPopupBuilder: a BasePopupWindow from a layout id and a QuickPopupConfig.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class QuickPopupBuilder {
    private final Context context;
    private int contentViewLayoutId;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int resId) {
        contentViewLayoutId = resId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config;
        return this;
    }

    public BasePopupWindow show() {
        BasePopupWindow popup = new BasePopupWindow(context, contentViewLayoutId) {
            @Override
            public View onCreateContentView() {
                return null;
            }
        };
        popup.setPopupGravity(config.gravity);
        popup.outSideDismiss = config.outSideDismiss;
        for (Map.Entry<Integer, Object[]> click : config.clicks.entrySet()) {
            View.OnClickListener listener = (View.OnClickListener) click.getValue()[0];
            boolean dismiss = (Boolean) click.getValue()[1];
            popup.findViewById(click.getKey()).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    popup.dismiss();
                }
            });
        }
        popup.showPopupWindow();
        return popup;
    }
}
