/*
 * Carries three text values, tv1 to tv3, in package-private fields with public getters and
 * setters. Nothing is validated or defaulted, so each value is null until its setter runs, and
 * null is accepted.
 */
package com.lc.user.express.model;

public class MyStardandModel {

    public String getTv1_stardand_item() {
        return tv1_stardand_item;
    }

    public void setTv1_stardand_item(String tv1_stardand_item) {
        this.tv1_stardand_item = tv1_stardand_item;
    }

    public String getTv2_stardand_item() {
        return tv2_stardand_item;
    }

    public void setTv2_stardand_item(String tv2_stardand_item) {
        this.tv2_stardand_item = tv2_stardand_item;
    }

    public String getTv3_stardand_item() {
        return tv3_stardand_item;
    }

    public void setTv3_stardand_item(String tv3_stardand_item) {
        this.tv3_stardand_item = tv3_stardand_item;
    }

    String tv1_stardand_item;
    String tv2_stardand_item;
    String tv3_stardand_item;

}
