/*
 * Small working replacement for the permission dialog library (me.weyye.hipermission): checks the
 * items, and while any is missing shows a dialog that asks the system for them.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private static final int REQUEST_CODE = 0x5050;
    private final Activity mActivity;
    private List<PermissionItem> mItems = new ArrayList<PermissionItem>();
    private String mTitle;
    private String mMessage;

    private HiPermission(Activity activity) {
        mActivity = activity;
    }

    public static HiPermission create(Context context) {
        return new HiPermission((Activity) context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        mItems = items;
        return this;
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String message) {
        mMessage = message;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<PermissionItem> missing = new ArrayList<PermissionItem>();
        StringBuilder names = new StringBuilder(mMessage);
        for (PermissionItem item : mItems) {
            if (mActivity.checkSelfPermission(item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item);
                names.append("\n").append(item.name);
            }
        }
        if (missing.isEmpty()) {
            for (int position = 0; position < mItems.size(); position++) {
                callback.onGuarantee(mItems.get(position).permission, position);
            }
            callback.onFinish();
            return;
        }
        final String[] permissions = new String[missing.size()];
        for (int position = 0; position < missing.size(); position++) {
            permissions[position] = missing.get(position).permission;
        }
        // Nothing here reports the system's answer after OK: no onGuarantee, onDeny or onFinish
        // follows, unlike the library, whose own permission activity reports each grant or denial
        // and then calls onFinish.
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setIcon(missing.get(0).icon)
                .setMessage(names.toString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> mActivity.requestPermissions(permissions, REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    for (int position = 0; position < permissions.length; position++) {
                        callback.onDeny(permissions[position], position);
                    }
                    callback.onClose();
                })
                .show();
    }
}
