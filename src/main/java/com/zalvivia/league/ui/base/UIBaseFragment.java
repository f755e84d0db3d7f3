package com.zalvivia.league.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.util.ToastUtils;

/**
 * Base of all fragments: the host activity, the visibility callbacks (shown as a tab or a pager page)
 * and the data refresh hook.
 */
public class UIBaseFragment extends Fragment {
    protected FragmentActivity mActivity;
    protected Fragment mFragment;
    // true until the fragment has been visible once
    protected boolean firstVisibile = true;
    private VisibilityListener listener;

    public interface VisibilityListener {
        void onVisibile();
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    // pager pages
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    // tabs shown and hidden by a fragment transaction
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    public void onVisible() {
        initImmersionBar();
        if (firstVisibile) {
            onLazyAfterView();
        }
        if (listener != null) {
            listener.onVisibile();
        }
        firstVisibile = false;
    }

    public void onInvisible() {
    }

    // the first time the fragment is visible with its view created
    public void onLazyAfterView() {
    }

    public void initImmersionBar() {
    }

    public void flushData() {
    }

    public void showToast(ApiErrorMessage errorMessage) {
        ToastUtils.showShort(errorMessage);
    }
}
