package com.lc.user.express.model;

import java.util.List;

/**
 * Balance and one page of its entries, built by Gson from the balancedetail answer; field names
 * are the JSON keys (ispage 1: another page exists, nextpage: its number).
 */
public class AccountDetailsModel {

    private String account;
    private String ispage;
    private String nextpage;
    private List<ListBean> list;

    public String getAccount() {
        return account;
    }

    public String getIspage() {
        return ispage;
    }

    public String getNextpage() {
        return nextpage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String acount;
        private String type;
        private String posttime;

        public String getAcount() {
            return acount;
        }

        public String getType() {
            return type;
        }

        public String getPosttime() {
            return posttime;
        }
    }
}
