/*
 * Wraps one shared Gson that leaves out fields marked with the Ignore annotation when writing, and
 * offers static helpers that convert between objects and JSON held in strings, streams, files or
 * bytes. The string and object helpers turn null, empty or unparseable input into null. The
 * stream, file and byte helpers let parse errors reach the caller. formatJson pretty-prints with
 * org.json instead of Gson, and jsonToList builds its own plain Gson.
 */
package com.zalvivia.league.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvivia.league.StringDecryptor;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * The holder class is loaded only on the first getInstance call, and the JVM runs its static
     * initializer once, so the instance is created lazily without explicit locking.
     */
    private static class LazyHolder {
        private static JSONUtil INSTANCE = new JSONUtil();
    }
    public static JSONUtil getInstance() {
        return LazyHolder.INSTANCE;
    }
    private Gson mGson;
    private static int JSON_INDENT = 4;

    private JSONUtil(){
        // The strategy is registered for serialization only, so Ignore-annotated fields are
        // skipped when writing but still filled when parsing; shouldSkipClass returning false
        // excludes no whole type.
        mGson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Ignore.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    public Gson getGson(){
        return mGson;
    }

    public static String toJSON(Object object){
        if ( object == null){
            return null;
        }
        // A failure while serializing is printed and returns null, the same result as a null
        // object, so callers can't tell the two apart.
        try
        {
            return JSONUtil.getInstance().getGson().toJson(object);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T toObject(String json, Class<T> clazz)
    {
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        // Catching Throwable means malformed JSON, a type mismatch or even an Error all give null,
        // just like null or empty input.
        try
        {
            return JSONUtil.getInstance().getGson().fromJson(json, clazz);
        } catch (Throwable t)
        {
        }
        return null;
    }

    /**
     * A reflective Type, such as one from a Gson TypeToken, keeps generic element types for
     * targets like lists.
     */
    public static <T> T toObject(String json, Type clazz)
    {
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        try
        {
            return JSONUtil.getInstance().getGson().fromJson(json, clazz);
        } catch (Throwable t)
        {
        }
        return null;
    }

    public static <T> T toObject(InputStream json, Type clazz)
    {
        if (json == null)
        {
            return null;
        }
        // Parse failures propagate here, and the stream is left open for the caller to close.
        return JSONUtil.getInstance().getGson().fromJson(new InputStreamReader(json), clazz);
    }

    public static <T> T toObject(InputStream json, Class<T> clazz)
    {
        if (json == null)
        {
            return null;
        }
        return JSONUtil.getInstance().getGson().fromJson(new InputStreamReader(json), clazz);
    }

    public static <T> T toObject(Object object, Class<T> clazz)
    {
        if (object == null)
        {
            return null;
        }
        // Converts between types by serializing and re-parsing, so only fields matched by JSON
        // name carry over and Ignore-annotated fields are dropped.
        return toObject(toJSON(object), clazz);
    }

    public static <T> T toObject(File file, Class<T> clazz) throws IOException
    {
        if (file == null)
        {
            return null;
        }
        // Try-with-resources closes the reader even when parsing throws; FileNotFoundException and
        // Gson's unchecked parse exceptions reach the caller.
        try (FileReader reader = new FileReader(file))
        {
            return JSONUtil.getInstance().getGson().fromJson(reader, clazz);
        }
    }

    public static <T> T toObject(byte[] b, Class<T> clazz){
        if (b == null){
            return null;
        }
        // Bytes are decoded with the platform default charset, and parse errors are not caught.
        return JSONUtil.getInstance().getGson().fromJson(new String(b), clazz);
    }

    public void formatJson(String tag, String relBody)
    {
        if (TextUtils.isEmpty(relBody)){
            return;
        }
        try {
            // A leading prefix decides whether the text is parsed as an object or an array; other
            // text is skipped and any JSONException is swallowed.
            if (relBody.startsWith(StringDecryptor.decrypt("Eg=="))) {
                JSONObject jsonObject = new JSONObject(relBody);
                // Each nesting level is indented by JSON_INDENT, four spaces.
                String j = jsonObject.toString(JSON_INDENT);
                j = j.replace(StringDecryptor.decrypt("NUs="),StringDecryptor.decrypt("Rg==")) ;
            }else if (relBody.startsWith(StringDecryptor.decrypt("Mg=="))){
                JSONArray jsonArray = new JSONArray(relBody);
                String j = jsonArray.toString(JSON_INDENT);
                j = j.replace(StringDecryptor.decrypt("NUs="),StringDecryptor.decrypt("Rg=="));
            }
        }catch (JSONException e){
        }
    }

    public static <T> List<T> jsonToList(String jsonString, Class<? extends T[]> cls) {
        // A fresh default Gson parses the same way as the shared one, since the Ignore rule
        // affects only serialization.
        Gson gson = new Gson();
        T[] array = gson.fromJson(jsonString, cls);
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove on it throw
        // UnsupportedOperationException.
        return Arrays.asList(array);
    }
}
