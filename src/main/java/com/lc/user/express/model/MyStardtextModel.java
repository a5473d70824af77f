/*
 * Wraps a single text value behind a getter and setter, and it stays null until set.
 */
package com.lc.user.express.model;

public class MyStardtextModel {

    String text_list_stardand;

    public String getText_list_stardand() {
        return text_list_stardand;
    }

    public void setText_list_stardand(String text_list_stardand) {
        this.text_list_stardand = text_list_stardand;
    }
}
