package com.zalvivia.league;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.util.UnlockUtil;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/** Test state for the profile, unlock-gate and settings tests: each test starts on a fresh app. */
public final class GateFixture {
    private GateFixture() {
    }

    /** Drops the singletons an earlier test's app left behind and empties the preferences. */
    public static void fresh() throws Exception {
        CleanStart.set(AppPreferences.class, "instance", null);
        CleanStart.set(UnlockUtil.class, "instance", null);
        CleanStart.set(LocalDatabaseHelper.class, "_instance", null);
        CleanStart.set(EventBus.class, "defaultInstance", null);
        CleanStart.set(DebouncingOnClickListener.class, "enabled", true); // a click of a past test
        RetrofitNewAdapter.API_BASE_URL = "http://127.0.0.1:1/";
        prefs().edit().clear().commit();
    }

    /** The app's one preferences file (its name and every key are hidden, so all are ""). */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /** Answers the parental question the way a person does: reads "a × b = ?" and types the product. */
    public static void answer(Dialog dialog, boolean right) {
        String[] factors = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString()
                .replace("= ?", "").split("×");
        int product = Integer.parseInt(factors[0].trim()) * Integer.parseInt(factors[1].trim());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(String.valueOf(right ? product : product + 1));
        dialog.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
