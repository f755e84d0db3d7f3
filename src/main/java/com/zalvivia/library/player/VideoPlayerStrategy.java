package com.zalvivia.library.player;

import android.os.Build;

/**
 * Chooses the player engine for VideoViewProxy. VideoViewProxy asks choosePlayer(fellBack) before
 * every open; fellBack is true after the first error. By default EXO is played and ORIGINAL is
 * the fallback.
 */
public abstract class VideoPlayerStrategy {

    public enum Player {
        IJK, EXO, ORIGINAL
    }

    /**
     * Whether this device has a player other than ORIGINAL, so that the user can choose one.
     */
    public static boolean canSelectPlayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public Player choosePlayer(boolean fellBack) {
        return getPlayer(fellBack);
    }

    /**
     * next: the player after the current one, once the current one failed.
     */
    public Player getPlayer(boolean next) {
        return next ? nextPlayer() : detectPlayer();
    }

    public Player detectPlayer() {
        return getDefaultPlayer();
    }

    public Player nextPlayer() {
        return getFallbackPlayer();
    }

    public Player getDefaultPlayer() {
        return isAdvancedPlayerSupported() ? Player.EXO : Player.ORIGINAL;
    }

    public Player getFallbackPlayer() {
        return Player.ORIGINAL;
    }

    public boolean forceExo() {
        return false;
    }

    public boolean forceOriginal() {
        return false;
    }

    public boolean supportsPip() {
        return false;
    }

    public boolean supportsBackgroundPlay() {
        return false;
    }

    /**
     * The engines other than ORIGINAL (EXO, IJK) need Android 4.1.
     */
    protected boolean isAdvancedPlayerSupported() {
        return canSelectPlayer();
    }

    protected boolean isExoSupported() {
        return isAdvancedPlayerSupported();
    }
}
