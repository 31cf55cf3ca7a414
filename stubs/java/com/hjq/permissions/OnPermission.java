// Stand-in for the XXPermissions library's OnPermission (old API): the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** isAll: every requested permission was granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** quick: at least one of them was denied for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
