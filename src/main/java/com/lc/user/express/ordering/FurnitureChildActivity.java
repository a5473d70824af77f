/*
 * Shows the child categories of one furniture category in a grid. The title and the request id
 * come from the launching intent, and a GetHome request fills the list shared with the adapter.
 * Tapping a cell opens FurnitureChild2Activity with that cell's name and id.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.FurnitureAdapter;
import com.lc.user.express.httpserver.GetHome;
import com.lc.user.express.model.FurnitureModel;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 家具-家具子页面
 */

public class FurnitureChildActivity extends BaseSecondActivity {
    private GridView gv;
    private FurnitureAdapter furnitureAdapter;
    /**
     * Backing list handed to the adapter; getData appends to it and is only called from onCreate,
     * so it is filled once per screen.
     */
    private List<FurnitureModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_furniture_child);
        setTitle(getIntent().getStringExtra("name"));
        gv = (GridView) findViewById(R.id.gv);

        furnitureAdapter = new FurnitureAdapter(cnt, list, 2);
        gv.setAdapter(furnitureAdapter);

        getData();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes this same list, which matches what the grid shows because
                // the adapter was given this list.
                bundle.putString("name", list.get(position).getName());
                bundle.putString("id", list.get(position).getId());
                show(FurnitureChild2Activity.class, bundle);
            }
        });
    }

    private void getData() {
        new GetHome(getIntent().getStringExtra("id"), new AsyCallBack<GetHome.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetHome.Info info) throws Exception {
                // Appends rather than replaces; since the list starts empty, the grid ends up
                // showing exactly the returned items.
                list.addAll(info.dataList);
                furnitureAdapter.updateListView(list);
            }
        }).execute(cnt);
    }
}
