/*
 * Holds two public string constants, named for language and country, whose values come from
 * StringDecryptor.decrypt.
 */
package com.zalvivia.league.util.language;

import com.zalvivia.league.StringDecryptor;

public class Constants {
    public static final String SP_LANGUAGE = StringDecryptor.decrypt("");
    public static final String SP_COUNTRY = StringDecryptor.decrypt("");
}
