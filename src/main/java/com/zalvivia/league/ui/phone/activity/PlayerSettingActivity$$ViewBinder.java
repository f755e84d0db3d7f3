/*
 * Connects PlayerSettingActivity's view fields to the views in its layout, and releases them
 * again. ButterKnife.bind calls bind after the content view is set, and each field is looked up by
 * its resource id. findRequiredView fails when an id is not found, so every listed view must exist
 * in the layout. castView converts each found view to the field's declared type, so a layout view
 * of the wrong class fails when binding rather than later. unbind sets the same ten fields back to
 * null so the activity no longer holds those views.
 */
package com.zalvivia.league.ui.phone.activity;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class PlayerSettingActivity$$ViewBinder<T extends com.zalvivia.league.ui.phone.activity.PlayerSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mPlayerSelectToggleButton = finder.castView(finder.findRequiredView(source, R.id.player_select_toggle, StringDecryptor.decrypt("")), R.id.player_select_toggle, StringDecryptor.decrypt(""));
        target.mWifiControllerToggleButton = finder.castView(finder.findRequiredView(source, R.id.wifi_switch, StringDecryptor.decrypt("")), R.id.wifi_switch, StringDecryptor.decrypt(""));
        target.mCacheControllerToggleButton = finder.castView(finder.findRequiredView(source, R.id.cache_switch, StringDecryptor.decrypt("")), R.id.cache_switch, StringDecryptor.decrypt(""));
        // mPlayerSelectView is declared as a plain View, so it needs no cast; the activity only
        // shows or hides it.
        target.mPlayerSelectView = finder.findRequiredView(source, R.id.player_select_view, StringDecryptor.decrypt(""));
        target.mSoundToggleButton = finder.castView(finder.findRequiredView(source, R.id.setting_sound_enable, StringDecryptor.decrypt("")), R.id.setting_sound_enable, StringDecryptor.decrypt(""));
        target.settingCleanCache = finder.castView(finder.findRequiredView(source, R.id.setting_clean_cache, StringDecryptor.decrypt("")), R.id.setting_clean_cache, StringDecryptor.decrypt(""));
        target.playerSettingSoundLayout = finder.castView(finder.findRequiredView(source, R.id.player_setting_sound_layout, StringDecryptor.decrypt("")), R.id.player_setting_sound_layout, StringDecryptor.decrypt(""));
        target.settingContainer = finder.castView(finder.findRequiredView(source, R.id.setting_container, StringDecryptor.decrypt("")), R.id.setting_container, StringDecryptor.decrypt(""));
        target.cacheSizeTitle = finder.castView(finder.findRequiredView(source, R.id.cache_clear_size_title, StringDecryptor.decrypt("")), R.id.cache_clear_size_title, StringDecryptor.decrypt(""));
        target.mSettingUnlock = finder.castView(finder.findRequiredView(source, R.id.setting_unlock, StringDecryptor.decrypt("")), R.id.setting_unlock, StringDecryptor.decrypt(""));
    }

    @Override
    public void unbind(T target) {
        // This mirrors bind field for field; a field added to bind without a matching line here
        // keeps its view after unbinding.
        target.mPlayerSelectToggleButton = null;
        target.mWifiControllerToggleButton = null;
        target.mCacheControllerToggleButton = null;
        target.mPlayerSelectView = null;
        target.mSoundToggleButton = null;
        target.settingCleanCache = null;
        target.playerSettingSoundLayout = null;
        target.settingContainer = null;
        target.cacheSizeTitle = null;
        target.mSettingUnlock = null;
    }
}
