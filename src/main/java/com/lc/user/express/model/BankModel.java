package com.lc.user.express.model;

/**
 * Bank name in the bank picker; choosed marks the picked one.
 */
public class BankModel {

    private String name;
    private boolean choosed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setIsChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
