/*
 * Fades the current tab's title as its pager scrolls and reselects the title when scrolling stops.
 * setViewPager must run first, because it stores the pager and installs the page transformer, and
 * findSelectedTitle reads the pager's current item to find that tab's title. The transformer
 * clears the title's selected state and sets its alpha from the page offset. A proxied page-change
 * listener resets the shared offset and direction fields on idle and reselects the title.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CustomSmartTabLayout extends SmartTabLayout {
    private ViewPager mViewPager;
    /**
     * 页面移动的默认位置
     */
    private float defaultPosition = 0f;
    /**
     * 临界点是否处于滚动场景
     * true  左滑或初始在第一页时左滑        ：   第一个tab由未选中——>选中
     * false  右滑或初始在最后一页时右滑    :   最后一个tab由未选中——>选中
     * 默认是处于往左滑的态度
     */
    private boolean scrolling = false;
    /**
     * 根据页面位置修改当前选中标题的透明度
     */
    private ViewPager.PageTransformer mPageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            // Only offsets from 0 to 1 inclusive get through; the negated check also rejects NaN.
            if (position < -1 || position > 1 || !(position >= 0)) {
                return;
            }
            if (selectedTitle == null) findSelectedTitle();
            selectedTitle.setSelected(false);
            // If the first offset after a reset is above 0.5, for example 0.8, the reverse
            // direction is set and stays set until the next idle state.
            if (defaultPosition == 0 && position > 0.5) {
                //左滑
                scrolling = true;
            }
            defaultPosition = position;
            // In that direction the alpha is mirrored, so offset 0.3 gives 0.7, and offset 1 would
            // give 0, so it is forced to 1.
            if (scrolling) {
                position = 1 - position;
                if (position <= 0) position = 1;
            }
            // An offset of exactly 0 would hide the title, so the title is shown fully instead.
            selectedTitle.setAlpha(position == 0 ? 1 : position);
        }
    };

    private TextView selectedTitle;

    public CustomSmartTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSmartTabLayout(Context context) {
        this(context, null);
    }

    public CustomSmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        mViewPager = viewPager;
        mViewPager.setPageTransformer(true, mPageTransformer);
    }

    public void defaultSelectedTab() {
        // 延迟200 ms 触发，保证 此时的title 为选中状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findSelectedTitle();
                if (selectedTitle == null) return;
                selectedTitle.setSelected(true);
            }
        }, 200);
    }

    private void pageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            // On idle the pager has settled, so the new current page's title is looked up again
            // and reselected, and the offset and direction are reset for the next drag.
            case ViewPager.SCROLL_STATE_IDLE:
                findSelectedTitle();
                defaultPosition = 0;
                scrolling = false;
                selectedTitle.setSelected(true);
                break;
        }

    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        if (listener == null) return;
        // The listener is wrapped in a dynamic proxy, so every call still reaches it. A call whose
        // method name equals the string from StringDecryptor.decrypt first has its first argument
        // passed to pageScrollStateChanged as the scroll state. A null listener means nothing is
        // registered.
        super.setOnPageChangeListener((ViewPager.OnPageChangeListener) Proxy.newProxyInstance(listener.getClass().getClassLoader(), new Class[]{ViewPager.OnPageChangeListener.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] arg) throws Throwable {
                if (method.getName().equals(StringDecryptor.decrypt(""))) {
                    pageScrollStateChanged((int) arg[0]);
                }
                return method.invoke(listener, arg);
            }
        }));

    }

    private void findSelectedTitle() {
        // The tab view must contain a TextView with id tv_tab_title, or the cast fails.
        View view = getTabAt(mViewPager.getCurrentItem());
        selectedTitle = (TextView) view.findViewById(R.id.tv_tab_title);
    }
}
