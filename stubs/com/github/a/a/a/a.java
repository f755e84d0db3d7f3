// Stand-in for the string cipher that the app's StringDecryptor calls. It decodes nothing:
// a(text, key) hands the text back unchanged, so the app's hidden strings stay empty.
package com.github.a.a.a;

public class a {

    public String a(String text, String key) {
        return text;
    }
}
