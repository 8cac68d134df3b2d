package com.velbevio.weinicaishuicommonbusiness.common.db;

import org.litepal.crud.LitePalSupport;

/**
 * A key/value cache row (table Other): the image list JSON kept per reimbursement.
 */
public class Other extends LitePalSupport {
    /**
     * LitePal maps each field to a column of the same name, so renaming a field changes the stored
     * table.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
