package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * A booking portal of one service type (plane, train, hotel), as listed by getPortalList.
 */
public class PortalBean {

    /**
     * Both fields stay null when the reply omits them, and nothing here checks that.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
