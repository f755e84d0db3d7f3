/*
 * Decides which player kind VideoViewProxy builds. When the advanced player is not supported,
 * every method answers ORIGINAL. Otherwise the force flags are checked first, then a fell-back
 * request gets getFallbackPlayer (ORIGINAL) and a normal one gets getDefaultPlayer (EXO). Both
 * force flags return false here, so by default only support and fellBack decide.
 */
package com.zalvivia.library.player;

public class DefaultPlayerStrategy extends VideoPlayerStrategy {
    @Override
    public Player choosePlayer(boolean fellBack) {
        if (!isAdvancedPlayerSupported()) {
            //不支持时返回原生媒体播放器
            return Player.ORIGINAL;
        }
        // forceExo is tested before forceOriginal, so if both returned true, EXO would win.
        if (forceExo()) {
            //强制使用exo播放
            return Player.EXO;
        }
        if (forceOriginal()) {
            //强制使用原生播放器
            return Player.ORIGINAL;
        }
        if (fellBack) {
            //回退后使用备用播放器
            return getFallbackPlayer();
        }
        return getDefaultPlayer();//正常播放流程
    }

    @Override
    public Player getDefaultPlayer() {
        if (!isAdvancedPlayerSupported()) {
            //不支持时返回原生媒体播放器
            return Player.ORIGINAL;
        }
        //默认支持时使用exo播放
        return Player.EXO;
    }

    @Override
    public Player getFallbackPlayer() {
        if (!isAdvancedPlayerSupported()) {
            //不支持时返回原生媒体播放器
            return Player.ORIGINAL;
        }
        return Player.ORIGINAL;
    }

    @Override
    public boolean forceExo() {
        //根据需求设置
        return false;
    }

    @Override
    public boolean forceOriginal() {
        //根据需求设置
        return false;
    }
}
