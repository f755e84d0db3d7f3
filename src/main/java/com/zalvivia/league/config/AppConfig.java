/*
 * Holds app-wide values as static fields: the userAgent string that RetrofitNewAdapter's header
 * interceptor attaches to every request, a shared Long zero, a set of fixed strings and a mutable
 * mode. All of them are initialized when the class first loads.
 */
package com.zalvivia.league.config;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.ChannelUtil;
import com.zalvivia.league.util.DeviceUtils;

public class AppConfig {

    /**
     * Built once at class load from fixed text, the channel, the app version and a suffix chosen
     * by DeviceUtils.isTablet. It reflects the application that ApplicationHolder supplies at that
     * moment.
     */
    public static String userAgent = StringDecryptor.decrypt("")  + ChannelUtil.getChannel() + StringDecryptor.decrypt("") + ChannelUtil.getVersion() + StringDecryptor.decrypt("") + StringDecryptor.decrypt(DeviceUtils.isTablet(ApplicationHolder.getApplication())?"":"");

    public static final Long defaultLong = 0L;

    public static final String valueAlpha = StringDecryptor.decrypt("");

    public static final String valueCharlie = StringDecryptor.decrypt("");

    public static final String valueEcho = StringDecryptor.decrypt("");

    public static final String valueFoxtrot = StringDecryptor.decrypt("");

    public static final String valueGolf = StringDecryptor.decrypt("");

    public static final String valueHotel = StringDecryptor.decrypt("");

    public static final String valueJuliett = StringDecryptor.decrypt("");

    public static final String valueKilo = StringDecryptor.decrypt("");

    public static final String valueLima = StringDecryptor.decrypt("");

    public static final String valueMike = StringDecryptor.decrypt("");

    public static final String valueNovember = StringDecryptor.decrypt("");

    public static final String valueOscar = StringDecryptor.decrypt("");

    public static final String valuePapa = StringDecryptor.decrypt("");

    public static final String valueQuebec = StringDecryptor.decrypt("");

    public static final String valueRomeo = StringDecryptor.decrypt("");

    public static int mode = 2;

}
