/*
 * Picks which video player engine to use, and moves on to other engines when one fails. getPlayer
 * sends a first request to detectPlayer and sends a retry to nextPlayer once a player is current.
 * detectPlayer honours a saved user choice from Hawk. Otherwise it fills availablePlayers in a
 * fixed order and takes the head of that list, and nextPlayer steps along the same list. Both
 * paths share the list and currentPlayer as instance state, and the IJK engine's native library is
 * loaded on demand by both.
 */
package com.zalvivia.league.ui.phone.player;

import android.text.TextUtils;
import android.util.Log;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.IjkHelper;
import com.zalvivia.library.player.VideoPlayerStrategy;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class PlayerChooser
extends VideoPlayerStrategy {
    /**
     * Ordered candidates built by detectPlayer. The list is kept across calls, so the contains
     * checks stop a repeated detection from adding a player twice.
     */
    private List<VideoPlayerStrategy.Player> availablePlayers = new ArrayList<VideoPlayerStrategy.Player>();
    private static final String TAG = StringDecryptor.decrypt("");
    /**
     * Last player handed out. It is null until detectPlayer sets it, and nextPlayer steps from it.
     */
    private VideoPlayerStrategy.Player currentPlayer;

    // Devices whose brand or product matches a listed keyword skip the IJK player.
    public static boolean isBlacklistedDevice() {
        // Both sides are lowercased, so the match ignores case and is partial: a keyword found
        // anywhere inside the brand or the product counts.
        String brand = DeviceUtils.getBrand().toLowerCase();
        String product = DeviceUtils.getProduct().toLowerCase();
        for (String keyword : new String[]{StringDecryptor.decrypt("")}) {
            if (!brand.contains(keyword = keyword.toLowerCase()) && !product.contains(keyword)) continue;
            return true;
        }
        return false;
    }

    /**
     * This strategy offers neither picture-in-picture nor background playback.
     */
    @Override
    public boolean supportsPip() {
        return false;
    }

    @Override
    public boolean supportsBackgroundPlay() {
        return false;
    }

    @Override
    public VideoPlayerStrategy.Player getPlayer(boolean next) {
        // A fresh request, or a retry before anything was picked, restarts detection; only a retry
        // with a current player advances.
        if (!next || this.currentPlayer == null) {
            return this.detectPlayer();
        }
        return this.nextPlayer();
    }

    @Override
    public VideoPlayerStrategy.Player detectPlayer() {
        int playerIndex;
        // A choice saved under a fixed Hawk key wins over detection; an unset or empty value falls
        // through to detection.
        String chosenPlayer = Hawk.get(StringDecryptor.decrypt(""), "");
        if (!TextUtils.isEmpty(chosenPlayer)) {
            playerIndex = -1;
            // The hashCode switch works as a string switch: each case confirms with equals, and an
            // unknown value leaves playerIndex at -1 and falls through to detection.
            switch (chosenPlayer.hashCode()) {
                case 100892: {
                    if (!chosenPlayer.equals(StringDecryptor.decrypt(""))) break;
                    playerIndex = 1;
                    break;
                }
                case 104298: {
                    if (!chosenPlayer.equals(StringDecryptor.decrypt(""))) break;
                    playerIndex = 0;
                    break;
                }
                case 1379043793: {
                    if (!chosenPlayer.equals(StringDecryptor.decrypt(""))) break;
                    playerIndex = 2;
                    break;
                }
            }
            // These returns leave currentPlayer and availablePlayers untouched, so a later
            // getPlayer(true) still goes through detectPlayer if nothing was detected before.
            switch (playerIndex) {
                case 0: {
                    return VideoPlayerStrategy.Player.IJK;
                }
                case 1: {
                    return VideoPlayerStrategy.Player.EXO;
                }
                case 2: {
                    return VideoPlayerStrategy.Player.ORIGINAL;
                }
            }
        }
        // The array order sets the preference order of availablePlayers, and each branch adds its
        // player at most once.
        for (String playerName : new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}) {
            // IJK is skipped on blacklisted devices. When it would head the list, its native
            // library is loaded first and IJK is dropped if that fails; later in the list it is
            // added unchecked and nextPlayer checks it instead.
            if (TextUtils.equals(playerName, StringDecryptor.decrypt("")) && !this.availablePlayers.contains(VideoPlayerStrategy.Player.IJK)) {
                if (isBlacklistedDevice()) continue;
                if (this.availablePlayers.isEmpty()) {
                    if (!IjkHelper.isSoLoaded) {
                        IjkHelper.loadIjkSoLibrary();
                    }
                    if (!IjkHelper.isSoLoaded) continue;
                    this.availablePlayers.add(VideoPlayerStrategy.Player.IJK);
                    continue;
                }
                this.availablePlayers.add(VideoPlayerStrategy.Player.IJK);
                continue;
            }
            // EXO joins only when isExoSupported agrees.
            if (TextUtils.equals(playerName, StringDecryptor.decrypt("")) && this.isExoSupported() && !this.availablePlayers.contains(VideoPlayerStrategy.Player.EXO)) {
                this.availablePlayers.add(VideoPlayerStrategy.Player.EXO);
                continue;
            }
            if (!TextUtils.equals(playerName, StringDecryptor.decrypt("")) || this.availablePlayers.contains(VideoPlayerStrategy.Player.ORIGINAL)) continue;
            this.availablePlayers.add(VideoPlayerStrategy.Player.ORIGINAL);
        }
        // With no candidate, chooseFallbackPlayer picks EXO or ORIGINAL without adding it to the
        // list, so nextPlayer then finds index -1 and returns ORIGINAL.
        if (!this.availablePlayers.isEmpty()) {
            this.currentPlayer = this.availablePlayers.get(0);
        } else {
            this.currentPlayer = this.chooseFallbackPlayer();
        }
        return this.currentPlayer;
    }

    @Override
    public VideoPlayerStrategy.Player nextPlayer() {
        // Example: with the list [EXO, IJK, ORIGINAL] and EXO current, the index is 0, so IJK is
        // tried next. At the last index, or for a player not in the list, the result is ORIGINAL.
        int index = this.availablePlayers.indexOf(this.currentPlayer);
        if (index >= this.availablePlayers.size() - 1 || index == -1) {
            this.currentPlayer = VideoPlayerStrategy.Player.ORIGINAL;
        } else {
            VideoPlayerStrategy.Player player = this.availablePlayers.get(index + 1);
            if (player == VideoPlayerStrategy.Player.IJK) {
                if (!IjkHelper.isSoLoaded) {
                    IjkHelper.loadIjkSoLibrary();
                }
                if (IjkHelper.isSoLoaded) {
                    this.currentPlayer = VideoPlayerStrategy.Player.IJK;
                } else {
                    // IJK could not be loaded: skip past it
                    int failedIndex = this.availablePlayers.indexOf(player);
                    // In the same example, an IJK that fails to load at index 1 moves on to
                    // ORIGINAL at index 2; a failing IJK in the last slot also yields ORIGINAL.
                    if (failedIndex >= this.availablePlayers.size() - 1 || failedIndex == -1) {
                        this.currentPlayer = VideoPlayerStrategy.Player.ORIGINAL;
                    } else {
                        this.currentPlayer = this.availablePlayers.get(failedIndex + 1);
                    }
                }
            } else {
                this.currentPlayer = player;
            }
        }
        return this.currentPlayer;
    }

    /**
     * Reached only when detection found nothing; it logs which engine it settled on.
     */
    private VideoPlayerStrategy.Player chooseFallbackPlayer() {
        VideoPlayerStrategy.Player player;
        if (this.isExoSupported()) {
            player = VideoPlayerStrategy.Player.EXO;
            Log.e(TAG, StringDecryptor.decrypt(""));
        } else {
            player = VideoPlayerStrategy.Player.ORIGINAL;
            Log.e(TAG, StringDecryptor.decrypt(""));
        }
        return player;
    }
}
