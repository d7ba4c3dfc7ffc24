/*
 * Plain holder of module name, id and callback for PlatModel.initModel.
 */
package com.wellerex.platform;

public class PlatModelData {
    public String platModel = "";
    public int platID = 0;
    public int callback = 0;

    public PlatModelData() {
    }
}
