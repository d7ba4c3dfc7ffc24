/*
 * Contract for components that initialise themselves from the Android Application object.
 */
package com.wellerex.platform;

import android.app.Application;

public interface ApplicationInit {
    void init(Application application);
}
