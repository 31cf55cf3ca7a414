// Stand-in for BasePopup 2.x's QuickPopupConfig: gravity, outside-dismiss and click bindings for a QuickPopupBuilder.
package razerdp.basepopup;

import android.view.Gravity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class QuickPopupConfig {
    int gravity = Gravity.CENTER;
    boolean outSideDismiss = true;
    final Map<Integer, Object[]> clicks = new LinkedHashMap<>();

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig outSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public QuickPopupConfig dismissOnOutSideTouch(boolean dismiss) {
        return outSideDismiss(dismiss);
    }

    /** Clicking the view with this id calls the listener, then dismisses the popup if asked. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.put(viewId, new Object[]{listener, dismissWhenClick});
        return this;
    }
}
