/*
 * Process-wide singleton over one private SharedPreferences file that holds app settings and small
 * cached state. Each key string comes from StringDecryptor: static keys when the class
 * initializes, and the last three when the single instance is built. Every setter writes through
 * apply(), which updates memory at once and saves to disk asynchronously. Every getter supplies a
 * default for an absent key. getInstance keeps the preferences of the first context it receives
 * and ignores later contexts.
 */
package com.zalvivia.league;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.util.ChannelUtil;
import com.zalvivia.league.util.JSONUtil;
import com.zalvivia.library.player.VideoPlayerStrategy;

public class AppPreferences {
    private static AppPreferences instance;

    /**
     * Public keys can be used by callers with the generic key-based boolean accessors further
     * down, which accept any key.
     */
    public static final String keyUserId = StringDecryptor.decrypt("");
    public static final String keyPlayCount = StringDecryptor.decrypt("");
    public static final String keyLastUpdate = StringDecryptor.decrypt("");
    private static final String keyMobileDataWarning = StringDecryptor.decrypt("");
    public static final String keySearchHistory = StringDecryptor.decrypt("");
    public static final String keyFirstLaunchTime = StringDecryptor.decrypt("");
    private static final String keyProxyCache = StringDecryptor.decrypt("");
    private static final String keyCycleMode = StringDecryptor.decrypt("");
    private static final String keyMaxCount = StringDecryptor.decrypt("");
    public static final String keyLastTab = StringDecryptor.decrypt("");
    public static final String keyAdCount = StringDecryptor.decrypt("");
    private static final String keyDuration = StringDecryptor.decrypt("");
    private static final String keyLastDate = StringDecryptor.decrypt("");
    private static final String keySleepMode = StringDecryptor.decrypt("");
    private static final String keyBedTime = StringDecryptor.decrypt("");
    private static final String keyWakeUpTime = StringDecryptor.decrypt("");
    private static final String keyRestInterval = StringDecryptor.decrypt("");
    private static final String keyLastSeen = StringDecryptor.decrypt("");
    private static final String keySequenceStart = StringDecryptor.decrypt("");
    private static final String keySequenceEnd = StringDecryptor.decrypt("");
    private static final String keyLocationRequested = StringDecryptor.decrypt("");
    private static final String keyDeviceJson = StringDecryptor.decrypt("");
    private static final String keyDeviceSavedTime = StringDecryptor.decrypt("");
    private static final String keySdcardStorage = StringDecryptor.decrypt("");
    private static final String keyPlayerType = StringDecryptor.decrypt("");
    private static final String keyImageSchemas = StringDecryptor.decrypt("");
    private static final String keyAutoPlay = StringDecryptor.decrypt("");
    private static final String keyLastVideoId = StringDecryptor.decrypt("");
    private static final String keyPlayMode = StringDecryptor.decrypt("");
    private static final String keyDefaultSource = StringDecryptor.decrypt("");
    private static final String keyChannel = StringDecryptor.decrypt("");
    private static final String keyLastPlayedVideo = StringDecryptor.decrypt("");
    private static final String keySpare = StringDecryptor.decrypt("");
    private static final String keyDefinition = StringDecryptor.decrypt("");
    private static final String keyLastTime = StringDecryptor.decrypt("");
    private static final String keyExpireTime = StringDecryptor.decrypt("");
    private static final String keyMarked = StringDecryptor.decrypt("");
    private static final String keyEyeMode = StringDecryptor.decrypt("");
    private static final String keyParentLock = StringDecryptor.decrypt("");
    private final String keyPrivacyAgreed =  StringDecryptor.decrypt("");
    private final String keySdkInitAllowed = StringDecryptor.decrypt("");
    private final String keyPermissionPending =  StringDecryptor.decrypt("");
    /**
     * 1800000 ms is 30 minutes, the validity window used by isCacheValid.
     */
    private final long cacheTimeout = 1800000;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(StringDecryptor.decrypt(""), Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy creation so concurrent first calls share a single instance.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public boolean isMobileDataWarningOn() {
        // Defaults to true, so the warning is on until it is turned off explicitly.
        return prefs.getBoolean(keyMobileDataWarning, true);
    }

    public void setMobileDataWarningOn(boolean on) {
        prefs.edit().putBoolean(keyMobileDataWarning, on).apply();
    }

    public void setDefinition(String definition){
        prefs.edit().putString(keyDefinition, definition).apply();
    }

    public String getDefinition(){
        return prefs.getString(keyDefinition, StringDecryptor.decrypt(""));
    }

    public void setPlayCount(int playCount) {
        prefs.edit().putInt(keyPlayCount, playCount).apply();
    }

    /**
     * Takes a boxed Long; passing null throws a NullPointerException when it is unboxed.
     */
    public void setLastUpdate(Long lastUpdate) {
        prefs.edit().putLong(keyLastUpdate, lastUpdate).apply();
    }

    public String getSearchHistory() {
        // Returns null, not an empty string, when no history has been saved.
        return prefs.getString(keySearchHistory, null);
    }

    public void setSearchHistory(String history) {
        prefs.edit().putString(keySearchHistory, history).apply();
    }

    public void setFirstLaunchTime(long firstLaunchTime) {
        prefs.edit().putLong(keyFirstLaunchTime, firstLaunchTime).apply();
    }

    public long getFirstLaunchTime() {
        // -1 marks a first launch time that has never been recorded.
        return prefs.getLong(keyFirstLaunchTime, -1);
    }

    public boolean isProxyCacheEnabled() {
        return prefs.getBoolean(keyProxyCache, true);
    }

    public void setProxyCacheEnabled(boolean enabled) {
        prefs.edit().putBoolean(keyProxyCache, enabled).apply();
    }

    public int getCycleMode() {
        // The default of 12 matches the value App writes at every main-process start.
        return prefs.getInt(keyCycleMode, 12);
    }

    public void setCycleMode(int cycleMode) {
        prefs.edit().putInt(keyCycleMode, cycleMode).apply();
    }

    public void setMaxCount(int maxCount) {
        prefs.edit().putInt(keyMaxCount, maxCount).apply();
    }

    public void setDuration(long duration) {
        prefs.edit().putLong(keyDuration, duration).apply();
    }

    public int getLastTab() {
        return prefs.getInt(keyLastTab, 0);
    }

    public void setLastTab(int tab) {
        prefs.edit().putInt(keyLastTab, tab).apply();
    }

    public int getAdCount() {
        return prefs.getInt(keyAdCount, 0);
    }

    public long getRestInterval() {
        return prefs.getLong(keyRestInterval, 0);
    }

    public void setRestInterval(long restInterval) {
        prefs.edit().putLong(keyRestInterval, restInterval).apply();
    }

    public boolean isSleepModeOn() {
        return prefs.getBoolean(keySleepMode, false);
    }

    public void setSleepModeOn(boolean on) {
        prefs.edit().putBoolean(keySleepMode, on).apply();
    }

    public long getBedTime() {
        // 75600000 ms equals 21 hours.
        return prefs.getLong(keyBedTime, 75600000);
    }

    public void setBedTime(long bedTime) {
        prefs.edit().putLong(keyBedTime, bedTime).apply();
    }

    public long getWakeUpTime() {
        // 21600000 ms equals 6 hours.
        return prefs.getLong(keyWakeUpTime, 21600000);
    }

    public void setWakeUpTime(long wakeUpTime) {
        prefs.edit().putLong(keyWakeUpTime, wakeUpTime).apply();
    }

    public long getLastSeen() {
        return prefs.getLong(keyLastSeen, -1);
    }

    public void setLastSeen(long lastSeen) {
        prefs.edit().putLong(keyLastSeen, lastSeen).apply();
    }

    public long getSeqB() {
        // Both sequence values default to 1 when unset.
        return prefs.getLong(keySequenceEnd, 1);
    }

    public long getSeqA() {
        return prefs.getLong(keySequenceStart, 1);
    }

    public String getLastDate(){
        return prefs.getString(keyLastDate, "");
    }

    public void setLastDate(String date) {
        prefs.edit().putString(keyLastDate, date).apply();
    }

    public String getImageSchemasJson(){
        return prefs.getString(keyImageSchemas, "");
    }

    public void setDeviceJson(String deviceJson){
        prefs.edit().putString(keyDeviceJson, deviceJson).apply();
    }

    public String getDeviceJson(){
        return prefs.getString(keyDeviceJson, "");
    }

    public void setDeviceSavedTime(long savedTime){
        prefs.edit().putLong(keyDeviceSavedTime, savedTime).apply();
    }

    public long getDeviceSavedTime(){
        return prefs.getLong(keyDeviceSavedTime, 0);
    }

    public boolean isSdcardStorage() {
        return prefs.getBoolean(keySdcardStorage, false);
    }

    public void setSdcardStorage(boolean onSdcard) {
        prefs.edit().putBoolean(keySdcardStorage, onSdcard).apply();
    }

    public boolean isAutoPlay(){
        return prefs.getBoolean(keyAutoPlay, true);
    }

    public void setAutoPlay(boolean isAutoPlay) {
        prefs.edit().putBoolean(keyAutoPlay, isAutoPlay).apply();
    }

    public void setFlagN(boolean marked) {
        prefs.edit().putBoolean(keyMarked, marked).apply();
    }

    public boolean isOriginalPlayer(){
        // An unset type defaults to the EXO name, so the result is false. Any stored string other
        // than the exact ORIGINAL enum name also gives false.
        String playerType = prefs.getString(keyPlayerType, VideoPlayerStrategy.Player.EXO.name());
        return VideoPlayerStrategy.Player.ORIGINAL.name().equals(playerType);
    }

    public void setPlayerType(String value) {
        // Stores the raw string; only the exact ORIGINAL name makes isOriginalPlayer true.
        prefs.edit().putString(keyPlayerType, value).apply();
    }

    public String getLastVideoId(){
        return prefs.getString(keyLastVideoId, "");
    }

    public void setLastVideoId(String id) {
        prefs.edit().putString(keyLastVideoId, id).apply();
    }

    public int getPlayMode(){
        return prefs.getInt(keyPlayMode, 0);
    }

    public void setPlayMode(int mode) {
        prefs.edit().putInt(keyPlayMode, mode).apply();
    }

    public boolean isBooleanByKey(String key) {
        // Absent keys read as false; isFlagSetForKey behaves the same way.
        return prefs.getBoolean(key, false);
    }

    public void setBooleanByKey(String key, boolean state) {
        prefs.edit().putBoolean(key, state).apply();
    }

    public void setDefaultSource(String source) {
        prefs.edit().putString(keyDefaultSource, source).apply();
    }

    public String getDefaultSource(){
        return prefs.getString(keyDefaultSource, StringDecryptor.decrypt(""));
    }

    public String getChannel() {
        // When the stored value, or the default for a missing key, equals the comparison string,
        // the channel comes from ChannelUtil and is saved. Later calls then return the saved value
        // without another lookup.
        String channel = prefs.getString(keyChannel, StringDecryptor.decrypt(""));
        if (StringDecryptor.decrypt("").equals(channel)) {
            channel = ChannelUtil.getChannel();
            prefs.edit().putString(keyChannel, channel).apply();
        }
        return channel;
    }

    public VideoModel getLastPlayedVideo() {
        VideoModel video = null;
        try {
            // A missing or empty entry returns null. A JSON parse failure is caught and also
            // returns null, so callers must handle null.
            String json = prefs.getString(keyLastPlayedVideo, "");
            if (!TextUtils.isEmpty(json)) {
                video = JSONUtil.toObject(json, VideoModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video;
    }

    public void setLastPlayedVideo(VideoModel model) {
        // Serialized with the same JSONUtil that getLastPlayedVideo uses to read it back.
        prefs.edit().putString(keyLastPlayedVideo, JSONUtil.toJSON(model)).apply();
    }

    public void setLastTime(long time) {
        prefs.edit().putLong(keyLastTime, time).apply();
    }

    public long getLastTime() {
        return prefs.getLong(keyLastTime, 0);
    }

    public void setBooleanForKey(String key, boolean state) {
        prefs.edit().putBoolean(key, state).apply();
    }

    public boolean isFlagSetForKey(String key) {
        return prefs.getBoolean(key, false);
    }

    public void removeKey(String key) {
        // Exceptions from the editor are caught and logged, so a failed removal is not reported to
        // the caller.
        try {
            prefs.edit().remove(key).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivacyAgreed(boolean agreed) {
        prefs.edit().putBoolean(keyPrivacyAgreed, agreed).apply();
    }

    public boolean isPrivacyAgreed() {
        return prefs.getBoolean(keyPrivacyAgreed, false);
    }

    public void setSdkInitAllowed(boolean sdkInitAllowed) {
        prefs.edit().putBoolean(keySdkInitAllowed, sdkInitAllowed).apply();
    }

    public boolean isSdkInitAllowed() {
        // Defaults to false; App starts SDK init only after this has been set to true.
        return prefs.getBoolean(keySdkInitAllowed, false);
    }

    public boolean isParentLockOn() {
        // Defaults to true, so the lock is on until it is turned off explicitly.
        return prefs.getBoolean(keyParentLock, true);
    }

    public void setParentLockOn(boolean on) {
        prefs.edit().putBoolean(keyParentLock, on).apply();
    }

    public void setExpireTime(long expireTime) {
        // The stored value is treated by isCacheValid as the start of the 30-minute window.
        prefs.edit().putLong(keyExpireTime, expireTime).apply();
    }

    public boolean isCacheValid() {
        long now = System.currentTimeMillis();
        long lastTime = prefs.getLong(keyExpireTime, 0);
        // Valid only when a nonzero time is stored and no more than 30 minutes have passed. With a
        // stored time of 1000000 and now at 2800000, the difference is 1800000 and the cache is
        // valid; 1 ms later it is not. A stored time in the future gives a negative difference,
        // which also counts as valid.
        return lastTime != 0 && (now - lastTime <= cacheTimeout);
    }

    public boolean isEyeMode() {
        return prefs.getBoolean(keyEyeMode, false);
    }

    public void setEyeMode(boolean on) {
        prefs.edit().putBoolean(keyEyeMode, on).apply();
    }

    public boolean isPermissionPending() {
        // Defaults to false when never set.
        return prefs.getBoolean(keyPermissionPending, false);
    }

    public void setPermissionPending(boolean pending) {
        prefs.edit().putBoolean(keyPermissionPending, pending).apply();
    }

    public void setLocationRequested(boolean locationRequested) {
        prefs.edit().putBoolean(keyLocationRequested, locationRequested).apply();
    }
}
