/*
 * Changes SmartTabLayout indicator settings by reflection. Each method reads a declared field of
 * the tab layout, then either writes a field of the object that field holds or, for colors, calls
 * a method on an object one level deeper. The field and method names come from
 * StringDecryptor.decrypt. Any failure is caught and printed, and the call has no further effect.
 */
package com.zalvivia.league.view.search;

import com.zalvivia.league.StringDecryptor;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SmartTabLayoutUtil {
    /**
     * getDeclaredField looks only at the exact runtime class, so a subclass of SmartTabLayout
     * would not find the field; only a stack trace would be printed.
     */
    public static void setIndicatorThickness(SmartTabLayout tab,int height){
        try {
            Field fld = tab.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            fld.setAccessible(true);
            Object stripObj = fld.get(tab);
            Field f = stripObj.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            f.setAccessible(true);
            // Field.set unboxes the Integer, so the target field must be an int or a wider
            // primitive, otherwise an exception is caught below.
            f.set(stripObj,height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setIndicatorWidth(SmartTabLayout tab,int width){
        try {
            Field fld = tab.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            fld.setAccessible(true);
            Object stripObj = fld.get(tab);
            Field f = stripObj.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            f.setAccessible(true);
            f.set(stripObj, width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setIndicatorCornerRadius(SmartTabLayout tab, int corner){
        try {
            Field fld = tab.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            fld.setAccessible(true);
            Object stripObj = fld.get(tab);
            Field f = stripObj.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            f.setAccessible(true);
            f.set(stripObj, corner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes one level deeper than the other setters: it reads an object held by stripObj and calls
     * its method that takes int[], passing colors as that one argument.
     */
    public static void setIndicatorColors(SmartTabLayout tab, int[] colors){
        try {
            Field fld = tab.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            fld.setAccessible(true);
            Object stripObj = fld.get(tab);
            Field f = stripObj.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            f.setAccessible(true);
            Object indicator = f.get(stripObj);
            Method method = indicator.getClass().getDeclaredMethod(StringDecryptor.decrypt(""), int[].class);
            method.setAccessible(true);
            method.invoke(indicator,new Object[]{colors});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
