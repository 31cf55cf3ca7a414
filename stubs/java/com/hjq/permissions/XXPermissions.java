// Stand-in for the XXPermissions library's XXPermissions (old API): hands on to Android's runtime permissions.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final int REQUEST_CODE = 1024;
    private final Activity activity;
    private String[] permissions = new String[0];
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks again after a denial, until the user grants or denies for good. */
    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public void request(OnPermission call) {
        if (isHasPermission(activity, permissions)) {
            call.hasPermission(new ArrayList<>(Arrays.asList(permissions)), true);
        } else if (activity instanceof FragmentActivity) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = permissions;
            fragment.constant = constant;
            fragment.call = call;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
        } else {
            // A plain Activity gets the system dialog in this stub, but its OnPermission is never
            // called; the library hands the result to the callback for any Activity.
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            // Every permission is checked with checkSelfPermission in this stub, while the library
            // checks special permissions such as SYSTEM_ALERT_WINDOW or REQUEST_INSTALL_PACKAGES
            // through their own system calls.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Headless fragment that asks for the permissions and hands the answer to the OnPermission. */
    @SuppressWarnings("deprecation")
    public static class PermissionFragment extends Fragment {
        String[] permissions;
        boolean constant;
        OnPermission call;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (call == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length == 0) {
                // the request was cancelled (another one was pending): no answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
            }
            if (denied.isEmpty()) {
                call.hasPermission(granted, true);
            } else {
                boolean quick = false;
                boolean askAgain = false;
                for (String permission : denied) {
                    if (shouldShowRequestPermissionRationale(permission)) {
                        askAgain = true;
                    } else {
                        quick = true;
                    }
                }
                if (constant && askAgain) {
                    requestPermissions(this.permissions, REQUEST_CODE);
                    return;
                }
                call.noPermission(denied, quick);
                if (!granted.isEmpty()) {
                    call.hasPermission(granted, false);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
