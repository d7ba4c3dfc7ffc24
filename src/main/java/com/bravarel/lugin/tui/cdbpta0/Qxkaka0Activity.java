/*
 * Shows one layout resource as the activity's content when it is created. waitBriefly runs an
 * empty ten-step loop and changes no state.
 */
package com.bravarel.lugin.tui.cdbpta0;

import android.app.Activity;
import android.os.Bundle;

import com.wellerex.game.R;

public class Qxkaka0Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tucek_com_bravarel_lugin_tui_cdbpta0_activity_qxkaka0);
    }

    void waitBriefly() {
        for (int i = 0; i < 10; i++) {
        }
    }

}
