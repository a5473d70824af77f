/*
 * Screen for creating or editing a saved route made of one start address followed by one or more
 * destination addresses. The intent flags choose the mode: TYPE_ADD starts with a blank start row
 * and a blank destination row, and TYPE_EDIT fetches the route's addresses using the "routeId"
 * extra. Tapping a row opens SearchAddrActivity and remembers that row in tposition, and the
 * static onAddrChange hook later copies a chosen address into that row. Saving checks the name and
 * every address, then posts the list as JSON to the add or update request. On a "1" result it
 * calls the refresh hooks of the two route list screens and closes.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.AddrAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetAddrAdd;
import com.lc.user.express.httpserver.GetAddrInfo;
import com.lc.user.express.httpserver.GetAddrUpdate;
import com.lc.user.express.model.AddrModel;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddUsedRouteActivity extends BaseSecondActivity {
    //标志：新增路线
    public static final int TYPE_ADD = 0x00000011;

    //标志：修改路线
    public static final int TYPE_EDIT = 0x00000012;

    private EditText et_route_name;

    private TextView tv_add_end_addr;

    private ListView lv;

    private AddrAdapter adapter;

    /**
     * Rows shown by the adapter: index 0 is the start and indexes 1 and up are destinations; the
     * same list object is passed back to the adapter after each change.
     */
    private List<AddrModel> list = new ArrayList<>();

    /**
     * Row that the last tap opened a search for; it stays -1 until the first tap, and while it is
     * -1 onAddrChange ignores results.
     */
    private int tposition = -1;//操作中的item位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_used_route);
        // Any flag value other than TYPE_ADD gets the edit title, but saving only acts for
        // TYPE_ADD or TYPE_EDIT.
        setTitle(getIntent().getFlags() == TYPE_ADD ? "新增常用路线" : "修改常用路线");
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_public).setOnClickListener(this);

        //路线名
        et_route_name = (EditText) findViewById(R.id.et_route_name);

        //添加目的地按钮(listview添加底部视图)
        View bottomView = LayoutInflater.from(cnt).inflate(R.layout.rooter_add_used_route, null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) bottomView);
        //添加目的地
        tv_add_end_addr = (TextView) bottomView.findViewById(R.id.tv_add_end_addr);
        tv_add_end_addr.setOnClickListener(this);

        //列表
        lv = (ListView) findViewById(R.id.lv);
        // The footer holds the add-destination button and is not selectable; no header view is
        // added, so the positions the item listeners receive index straight into list.
        lv.addFooterView(bottomView, null, false);
        adapter = new AddrAdapter(cnt, list, true);
        lv.setAdapter(adapter);

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //长按删除当前目的地
                deleteAddr(position);
                // Returning true consumes the long press, so the same touch does not also fire the
                // item click that opens the search screen.
                return true;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //记住当前位置
                tposition = position;
                Bundle bundle = new Bundle();
                bundle.putSerializable("addr", (Serializable) list.get(position));
                // Row 0 searches for a start (TYPE_S) and every later row for a destination
                // (TYPE_E); the tapped row's model goes along under "addr".
                if (position == 0) {
                    //起点
                    show(SearchAddrActivity.class, SearchAddrActivity.TYPE_S, bundle);
                } else {
                    //目的地
                    show(SearchAddrActivity.class, SearchAddrActivity.TYPE_E, bundle);
                }
            }
        });
        // The hook lives in a static field so another screen can hand back a picked address; it
        // overwrites the fields of the row at tposition instead of replacing the object, then
        // redraws.
        onAddrChange = new OnAddrChange() {
            @Override
            public void onAddr(AddrModel addrModel) {
                if (tposition != -1) {
                    list.get(tposition).setAddr(addrModel.getAddr());
                    list.get(tposition).setDistrict(addrModel.getDistrict());
                    list.get(tposition).setLat(addrModel.getLat());
                    list.get(tposition).setLng(addrModel.getLng());
                    list.get(tposition).setName(addrModel.getName());
                    list.get(tposition).setMobile(addrModel.getMobile());
                    list.get(tposition).setPoint(addrModel.getPoint());
                    adapter.updateListView(list);
                }
            }
         };
    }

    private void initData() {
        // Edit mode leaves list empty here and fills it only when getAddrData's response arrives,
        // so the list first draws with no rows.
        if (getIntent().getFlags() == TYPE_EDIT) {
            getAddrData();
            et_route_name.setText(getIntent().getStringExtra("routename"));
            // Puts the cursor after the prefilled route name.
            et_route_name.setSelection(et_route_name.getText().toString().length());
        } else {
            //起点
            AddrModel addrModel01 = new AddrModel();
            // An empty address string marks a row as unfilled, and ifcommit rejects the save until
            // a search fills it.
            addrModel01.setAddr("");
            list.add(addrModel01);
            //添加目的地
            AddrModel addrModel02 = new AddrModel();
            addrModel02.setAddr("");
            list.add(addrModel02);
        }
        adapter.updateListView(list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                //保存
                if (ifcommit()) {
                    // If the flags match neither mode, a save that passes the checks does nothing.
                    if (getIntent().getFlags() == TYPE_ADD) {
                        //新增常用路线
                        addCommit();
                    } else if (getIntent().getFlags() == TYPE_EDIT) {
                        //编辑常用路线
                        updateCommit();
                    }
                }
                break;
            case R.id.tv_add_end_addr:
                //添加目的地
                AddrModel addrModel = new AddrModel();
                addrModel.setAddr("");
                // Appends a blank destination after the existing ones; it must be filled before
                // ifcommit allows saving.
                list.add(addrModel);
                adapter.updateListView(list);
                break;
            default:
                break;
        }
    }

    //删除目的地
    private void deleteAddr(final int position) {
        //起点不能删除，至少要有一个目的地
        if (position != 0 && list.size() > 2)
            new AffirmDialog(cnt, "确定删除该目的地吗？", "取消", "确定", R.style.MyDialog) {
                // The dialog opens only for a non-start row while list holds more than two rows.
                // For example, a start plus two destinations (size 3) allows one delete, leaving
                // size 2, after which long presses do nothing.
                @Override
                protected void onYesClick() {
                    list.remove(position);
                    adapter.updateListView(list);
                }
            }.show();
    }

    /**
     * Checks the route name first, then each row in order, and stops at the first problem with a
     * single toast.
     */
    private boolean ifcommit() {
        if (!TextUtils.isEmpty(et_route_name.getText().toString().trim())) {
            for (int i=0; i<list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).getAddr())) {
                    GetToast.useString(cnt, "请完善路线信息");
                    return false;
                }
            }
        } else {
            GetToast.useString(cnt, "请输入路线名称,方便记忆");
            return false;
        }
        return true;
    }

    //新增路线
    private void addCommit() {
        // Posts the uid, the trimmed name and the rows serialized by GetAddrAdd.addrListTojson. A
        // result equal to the string "1" refreshes whichever route list screens have registered
        // hooks, then closes this screen.
        new GetAddrAdd(AppContext.myPreferences.getUid(), et_route_name.getText().toString().trim(),
                GetAddrAdd.addrListTojson(list), new AsyCallBack<Object>() {
                    @Override
                    public void onSuccess(String toast, int what, Object o) throws Exception {
                        if ("1".equals(o)) {
                            if (SelectUsedRouteActivity.onRefreshView != null)
                                SelectUsedRouteActivity.onRefreshView.onRefresh();
                            if (ManageUsedRouteActivity.onRefreshView != null)
                                ManageUsedRouteActivity.onRefreshView.onRefresh();
                            finish();
                        }
                    }

                    @Override
                    public void onEnd(String toast, int what) throws Exception {
                        super.onEnd(toast, what);
                        // The toast text given to onEnd is shown here, separately from the "1"
                        // check in onSuccess.
                        GetToast.useString(cnt, toast);
                    }
                }).execute(cnt);
    }

    //更新路线
    private void updateCommit() {
        // Same flow as addCommit, but it also sends the "routeId" extra to identify the route
        // being updated, and it reuses GetAddrAdd.addrListTojson for the rows.
        new GetAddrUpdate(AppContext.myPreferences.getUid(), getIntent().getStringExtra("routeId"),
                et_route_name.getText().toString().trim(),
                GetAddrAdd.addrListTojson(list),
                new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int what, Object o) throws Exception {
                if ("1".equals(o)) {
                    if (ManageUsedRouteActivity.onRefreshView != null)
                        ManageUsedRouteActivity.onRefreshView.onRefresh();
                    if (SelectUsedRouteActivity.onRefreshView != null)
                        SelectUsedRouteActivity.onRefreshView.onRefresh();
                    finish();
                }
            }

            @Override
            public void onEnd(String toast, int what) throws Exception {
                super.onEnd(toast, what);
                GetToast.useString(cnt, toast);
            }
        }).execute(cnt);
    }

    //加载已有路线的地址
    private void getAddrData() {
        new GetAddrInfo(AppContext.myPreferences.getUid(), getIntent().getStringExtra("routeId"),
                new AsyCallBack<GetAddrInfo.Info>() {
            @Override
            public void onSuccess(String toast, int what, GetAddrInfo.Info info) throws Exception {
                // Appends rather than replaces, so each response adds its rows after whatever list
                // already holds.
                list.addAll(info.dataList);
                adapter.updateListView(list);
            }
            }).execute(cnt);
    }

    /**
     * Static, so it outlives the instance: it is set in initView and nulled in onDestroy, which
     * drops its reference to this screen's list and adapter.
     */
    public static OnAddrChange onAddrChange = null;

    public interface OnAddrChange {
        void onAddr(AddrModel addrModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onAddrChange = null;
    }
}
