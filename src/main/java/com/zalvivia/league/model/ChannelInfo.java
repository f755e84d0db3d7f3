/*
 * Channel entry with a name, selected count, label and optional extra, plus thirteen public key
 * constants, each taken from StringDecryptor.decrypt.
 */
package com.zalvivia.league.model;

import com.zalvivia.league.StringDecryptor;

public class ChannelInfo {

    /**
     * The keys are set during class initialisation, so an exception from decrypt surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    public static final String KEY_M = StringDecryptor.decrypt("");
    public static final String KEY_A = StringDecryptor.decrypt("");
    public static final String KEY_B = StringDecryptor.decrypt("");
    public static final String KEY_C = StringDecryptor.decrypt("");
    public static final String KEY_D = StringDecryptor.decrypt("");
    public static final String KEY_E = StringDecryptor.decrypt("");
    public static final String KEY_F = StringDecryptor.decrypt("");
    public static final String KEY_G = StringDecryptor.decrypt("");
    public static final String KEY_H = StringDecryptor.decrypt("");
    public static final String KEY_I = StringDecryptor.decrypt("");
    public static final String KEY_J = StringDecryptor.decrypt("");
    public static final String KEY_K = StringDecryptor.decrypt("");
    public static final String KEY_L = StringDecryptor.decrypt("");

    /**
     * name, selectedCount and label are fixed at construction; extra stays public and mutable.
     */
    public final String name;
    public final int selectedCount;
    public final String label;

    public ChannelInfo(String name, int selectedCount, String label) {
        this.name = name;
        this.selectedCount = selectedCount;
        this.label = label;
    }

    /**
     * Left null by the three-argument constructor.
     */
    public String extra;

    public ChannelInfo(String name, int selectedCount, String label, String extra) {
        this.name = name;
        this.selectedCount = selectedCount;
        this.label = label;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
