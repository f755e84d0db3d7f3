/*
 * Maps one row of the ORMLite table PREDBINFO, which has an integer key and one text column. The
 * class can also be serialized.
 */
package com.zalvivia.league.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "PREDBINFO")
public class PreDbInfo extends Object implements Serializable {

    private static final long serialVersionUID = 7465842988693239830L;


    /**
     * id = true makes this the primary key. It is not generated, so the caller must set it before
     * the row is saved.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    @DatabaseField
    private String preDetail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPreDetail() {
        return preDetail;
    }

    public void setPreDetail(String preDetail) {
        this.preDetail = preDetail;
    }
}
