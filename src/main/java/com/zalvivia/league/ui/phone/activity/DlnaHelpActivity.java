/*
 * Shows a DLNA help screen. It binds the step text view, sets the top bar title, shows the back
 * button and fills the step text with the app's name.
 */
package com.zalvivia.league.ui.phone.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.util.DeviceUtils;

public class DlnaHelpActivity extends UIBaseActivity {

    @Bind(R.id.dlna_step_text)
    TextView dlnaStepText;

    private static final String HELP_KEY_PRIMARY = StringDecryptor.decrypt("");
    private static final String HELP_KEY_SECONDARY = StringDecryptor.decrypt("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_help);

        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        setTopBarTitle(R.string.title_dlna_help);
        setBackVisible(true);

        // The app name is the only format argument, so the resource's placeholder must accept a
        // string.
        dlnaStepText.setText(String.format(getString(R.string.video_dlna_third_content), DeviceUtils.getAppName(activity)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
