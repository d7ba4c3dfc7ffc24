/*
 * Small working replacement for the permission dialog library's callback (me.weyye.hipermission).
 */
package me.weyye.hipermission;

public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
