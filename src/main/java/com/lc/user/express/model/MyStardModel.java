/*
 * Holds two text values, tv4 and tv5. Each is read and written through a plain getter and setter
 * with no checks, so either may be null.
 */
package com.lc.user.express.model;

public class MyStardModel {

    String tv4_stardand_item;

    public String getTv4_stardand_item() {
        return tv4_stardand_item;
    }

    public void setTv4_stardand_item(String tv4_stardand_item) {
        this.tv4_stardand_item = tv4_stardand_item;
    }

    public String getTv5_stardand_item() {
        return tv5_stardand_item;
    }

    public void setTv5_stardand_item(String tv5_stardand_item) {
        this.tv5_stardand_item = tv5_stardand_item;
    }

    String tv5_stardand_item;
}
