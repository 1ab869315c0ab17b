/*
 * Describes an area by numeric id, name, telephone code and an optional Android name, and
 * implements java.io.Serializable so instances can be written with standard Java serialization.
 */
package com.videogo.restful.bean.resp;

import java.io.Serializable;

/**
 * Data that GetAreaListResp reads from the server reply.
 */
public class AreaItem implements Serializable {

    private int id;
    private String name;
    private String telephoneCode;
    private String androidName;

    /**
     * No-arg constructor leaves id at 0 and every string null, for code that fills the item
     * through setters.
     */
    public AreaItem() {
    }

    /**
     * Delegates to the four-argument constructor with a null androidName, so items built this way
     * return null from getAndroidName.
     */
    public AreaItem(int id, String name, String telephoneCode) {
        this(id, name, telephoneCode, null);
    }

    public AreaItem(int id, String name, String telephoneCode, String androidName) {
        this.id = id;
        this.name = name;
        this.telephoneCode = telephoneCode;
        this.androidName = androidName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }

    public String getAndroidName() {
        return androidName;
    }

    public void setAndroidName(String androidName) {
        this.androidName = androidName;
    }
}
