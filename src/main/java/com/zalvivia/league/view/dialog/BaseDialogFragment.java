/*
 * Restores a dialog fragment's hidden or shown state after recreation and lets subclasses block
 * the back key. onSaveInstanceState stores whether the fragment is hidden. onCreate reads that
 * flag back and commits a transaction that hides the fragment again, or shows it when getAutoShow
 * allows. onViewCreated makes the fragment the dialog's key listener, so onKey checks backEnable.
 */
package com.zalvivia.league.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.UiUtils;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Set in onCreate, so subclasses may use it only from onCreate onward, which includes
     * onCreateView.
     */
    protected UiUtils resolution;

    private static final String STATE_SAVE_IS_HIDDEN = StringDecryptor.decrypt("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolution = UiUtils.getInstance(getContext());
        setStyle(STYLE_NO_TITLE, R.style.CacheClearDialog);
        // Runs only on recreation. If the saved flag is absent, getBoolean yields false and the
        // show branch is taken.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                if (getAutoShow())
                    ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // A failure is printed and swallowed, so the bundle may lack the flag, which onCreate
            // then reads as not hidden.
            outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getAutoShow() {
        return true;
    }

    public boolean backEnable() {
        return true;
    }

    /**
     * Returning true consumes the back key so the dialog stays open; other keys return false and
     * get default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnable()) {
            return true;
        }
        return false;
    }


}
