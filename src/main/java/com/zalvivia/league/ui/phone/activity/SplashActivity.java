/*
 * goNext opens MainActivity and finishes only when canJump is already set; otherwise it just sets
 * canJump, so the next call moves on.
 */
package com.zalvivia.league.ui.phone.activity;

import android.os.Bundle;

public class SplashActivity extends BaseSplashActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void goNext() {
        if (canJump) {
            MainActivity.launch(activity);
            finish();
        } else
            canJump = true;
    }

}
