// Stand-in for the app's server (not the real one): the plain state classes of ReplacementServer.
package stubserver;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seed records (City, Van, Driver) and what requests create (User, Order, ...); tests read them directly. */
public final class State {

    private State() {
    }

    public static class City {
        public String areaid, classname;
        public double lat, lng;
    }

    public static class Price {
        public String price, unit, cost;
    }

    public static class Van {
        public String id, cartype, load, wide, high, picurl;
        @SerializedName("long")
        public String length;
        /** Price per city, by areaid; a van is offered only in the cities listed. */
        public Map<String, Price> prices;
    }

    public static class Driver {
        public String driverid, name, avatar, mobile, license, areaid;
        public double star, lat, lng;
        public int isfreemove, number, ratings;

        public String point() {
            return lat + "," + lng;
        }
    }

    public static class Card {
        public String name, bankcard, banktype, mobile;
    }

    public static class Coupon {
        public String id, account, startime, endtime;
        public boolean used;
    }

    /** One balance movement: acount is signed ("+100", "-45.5"). */
    public static class Detail {
        public String acount, type, posttime;
    }

    public static class Route {
        public String id, title;
        public List<Map<String, String>> addresses = new ArrayList<>();
    }

    public static class User {
        public String userid, mobile, picurl = "", paypwd = "";
        public double balance;
        public int integral;
        public Card card;
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Detail> details = new ArrayList<>();
        public final Map<String, Route> routes = new LinkedHashMap<>();
    }

    public static class Order {
        public String orderid, userid, cid, areaid, datetime, posttime, saycontent, couponid, backmoney;
        public String driverid, content = "";
        /** account: fare after the coupon; the user pays account + tip. */
        public double account, tip, couponmoney;
        public int datetype, payttime, paytype, ismove, isbackorder, isbackmoney, checkinfo, star;
        public boolean paid, autoSelect, deleted;
        /** Drivers who grabbed the order while it was dispatching (status 0). */
        public final List<String> grabbed = new ArrayList<>();
        public List<Map<String, String>> addresses = new ArrayList<>();
    }

    public static class Recharge {
        public String orderNo, userid;
        public double money;
        public boolean paid;
    }
}
