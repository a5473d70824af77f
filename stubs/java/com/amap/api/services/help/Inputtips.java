// Stand-in for AMap's search SDK (not the real SDK): written from the app's calls.
// Suggests places from the seed file stubs/seed/places.json (relative to the working dir).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private static JSONArray places;

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with the seed places whose name or address holds the keyword, in the query's city. */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase();
        String city = cityName(query.city);
        JSONArray all = places();
        for (int i = 0; keyword.length() > 0 && i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            boolean inCity = city.length() == 0 || city.equals(cityName(p.optString("city")));
            boolean hit = p.optString("name").toLowerCase().contains(keyword)
                    || p.optString("address").toLowerCase().contains(keyword);
            if (inCity && hit) {
                tips.add(new Tip(p.optString("name"), p.optString("district"),
                        new LatLonPoint(p.optDouble("lat"), p.optDouble("lng"))));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** "北京市" and "北京" name the same city. */
    private static String cityName(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static synchronized JSONArray places() {
        if (places == null) {
            try {
                byte[] data = Files.readAllBytes(new File("stubs/seed/places.json").toPath());
                places = new JSONArray(new String(data, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException("cannot read stubs/seed/places.json", e);
            }
        }
        return places;
    }
}
