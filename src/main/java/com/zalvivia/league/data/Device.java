/*
 * Holds the device identity and keeps one process-wide current instance. getCurrent loads it
 * lazily from JSON in AppPreferences, falling back to a default that carries only the local device
 * id. setCurrent replaces the instance and saves its JSON together with the save time.
 */
package com.zalvivia.league.data;

import android.text.TextUtils;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.JSONUtil;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Device implements Serializable {
    String id;
    String udid;
    String created_at;
    String ip;
    long server_time;
    /**
     * Shared cache for getCurrent; being static, it is not part of a serialized Device.
     */
    private static Device current;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    /**
     * Only udid is set; the other fields keep their null or zero defaults.
     */
    public static Device getDefault() {
        Device self = new Device();
        self.setUdid(DeviceUtils.getDeviceId(ApplicationHolder.getApplication()));
        return self;
    }

    /**
     * Removes two StringDecryptor substrings from a third and reads no package data.
     */
    public static String getAppVersion() {
        return StringDecryptor.decrypt("").replace(StringDecryptor.decrypt(""), "").replace(StringDecryptor.decrypt(""), "");
    }

    /**
     * A parse failure is printed and falls through to the default, which is then cached, so
     * preferences are not read again.
     */
    public static Device getCurrent() {
        if (current == null) {
            try {
                String json = AppPreferences.getInstance(ApplicationHolder.getApplication()).getDeviceJson();
                if (!TextUtils.isEmpty(json)) {
                    current = JSONUtil.toObject(json, Device.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (current == null)
            current = getDefault();
        return current;
    }

    /**
     * Passing null clears the cache but leaves the saved JSON, so the next getCurrent reloads the
     * last saved device.
     */
    public static void setCurrent(Device current) {
        Device.current = current;
        if (current != null) {
//            记录设备数据
            AppPreferences.getInstance(ApplicationHolder.getApplication()).setDeviceJson(JSONUtil.toJSON(current));
//            记录更新的时间
            AppPreferences.getInstance(ApplicationHolder.getApplication()).setDeviceSavedTime(System.currentTimeMillis());
        }
    }


}
