/*
 * Paged two-column grid of goods for the category id passed as the "id" extra, with pull-down
 * refresh and load-more. One GetGoods request object is reused: getData sets the type id and page,
 * then executes it with a what code. The shared callback uses that code to decide whether to
 * replace or append rows. The ispage and nextpage values from each response decide whether the
 * next load-more fetches another page, and tapping a cell opens FunitureNameActivity with the
 * goods name and id.
 */
package com.lc.user.express.ordering;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.FurnitureAdapter;
import com.lc.user.express.httpserver.GetGoods;
import com.lc.user.express.model.FurnitureModel;
import com.lc.user.express.view.pull.PullToRefreshBase;
import com.lc.user.express.view.pull.PullToRefreshGridView;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class FurnitureChild2Activity extends BaseSecondActivity {

    private PullToRefreshGridView pgv;

    private FurnitureAdapter furnitureAdapter;

    private List<FurnitureModel> list = new ArrayList<>();

    /**
     * The callback relies on pgv and furnitureAdapter being set in onCreate before the first
     * response. A what of 0 means a page-1 reload that clears list first, and 1 means append. For
     * example, the first load uses page 1 and what 0; if the response has ispage 1 and nextpage 2,
     * the next pull-up requests page 2 with what 1.
     */
    private GetGoods getGoods = new GetGoods("", 1, new AsyCallBack<GetGoods.Info>() {
        @Override
        public void onSuccess(String toast, int what, GetGoods.Info info) throws Exception {
            if (what == 0) {
                //下拉刷新
                list.clear();
            }
            list.addAll(info.dataList);
            furnitureAdapter.updateListView(list);
            ispage = info.ispage;
            nextpage = info.nextpage;
            // Both indicators are closed whichever load ran, because the same callback serves both
            // refresh and load-more.
            pgv.onPullDownRefreshComplete();
            pgv.onPullUpRefreshComplete();
        }
    });

    /**
     * Page number the next load-more asks for, taken from the latest response.
     */
    private int nextpage;

    /**
     * Equals 1 when the response reports a further page; any other value makes pull-up just close
     * the indicators.
     */
    private int ispage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_furniture_child2);
        setTitle(getIntent().getStringExtra("name"));
        pgv = (PullToRefreshGridView) findViewById(R.id.gv);
        // The first load shows the progress dialog (diaShow true); later refresh and load-more
        // calls pass false.
        getData(1, true, 0);
        pgv.setPullLoadEnabled(false);
        pgv.setScrollLoadEnabled(true);
        pgv.setPullRefreshEnabled(true);
        pgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                getData(1, false, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (ispage == 1){
                    getData(nextpage, false, 1);
                } else {
                    try {
                        pgv.onPullDownRefreshComplete();
                        pgv.onPullUpRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        GridView gv = pgv.getRefreshableView();
        gv.setNumColumns(2);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        furnitureAdapter = new FurnitureAdapter(cnt, list, 3);
        gv.setAdapter(furnitureAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("title", list.get(position).getName());
                bundle.putString("goodsid", list.get(position).getId());
                show(FunitureNameActivity.class, bundle);
            }
        });
    }

    private void getData(int page, boolean diaShow, int what) {
        // The type id is read from the intent on every call, so each page belongs to the same
        // category.
        getGoods.typeid = getIntent().getStringExtra("id");
        getGoods.page = page;
        getGoods.execute(cnt, diaShow, what);
    }
}
