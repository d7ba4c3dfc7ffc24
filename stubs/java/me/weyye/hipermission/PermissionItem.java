/*
 * Small working replacement for the permission dialog library's item (me.weyye.hipermission):
 * one permission with the name and icon that the dialog shows.
 */
package me.weyye.hipermission;

public class PermissionItem {
    public String permission;
    public String name;
    public int icon;

    public PermissionItem(String permission, String name, int icon) {
        this.permission = permission;
        this.name = name;
        this.icon = icon;
    }
}
