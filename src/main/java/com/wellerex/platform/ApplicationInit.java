package com.wellerex.platform;

import android.app.Application;

/**
 * Single hook that receives the Application; each implementation decides what to set up.
 */
public abstract interface ApplicationInit {
    void init(Application application);
}
