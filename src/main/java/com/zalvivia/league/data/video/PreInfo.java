/*
 * Serializable, read-only holder of a status code and a list of PreItemInfo entries.
 */
package com.zalvivia.league.data.video;

import java.io.Serializable;
import java.util.List;

/**
 * 视频的预览图（vsample）：status 为 1 时 item 可用
 */
public class PreInfo implements Serializable {
    private int status;
    private List<PreItemInfo> item;

    public int getStatus() {
        return status;
    }

    public List<PreItemInfo> getItem() {
        return item;
    }
}
