/*
 * Builds the account tab. It shows the login state and loads the balance, coupon count, points,
 * service phone and avatar from the server. Taps open other screens, and rows that need an account
 * send logged-out users to LoginActivity. Replacing the avatar is a chain of activity results: the
 * camera (request 1) or gallery (request 0) supplies a Uri, startPhotoZoom crops it into a bitmap
 * (request 2), and upLoadHead sends that bitmap Base64-encoded. Other screens reload this one
 * through the static onReFresh hook, which initView sets and onDestroy clears.
 */
package com.lc.user.express.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lc.user.express.BaseFragment;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetMy;
import com.lc.user.express.httpserver.PostHeadPic;
import com.lc.user.express.ordering.ManageUsedRouteActivity;
import com.lc.user.express.ordermanagement.OrderManagementFragment;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.utils.image.ImageManager;
import com.lc.user.express.view.RoundedImageView;
import com.lc.user.express.view.SelectPicPopupWindow;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {

    /**
     * Root view, kept so that initTopView and the getMyData callback can look up the summary
     * TextViews after inflation.
     */
    private View view;
    private TextView tv_login, tv_phone, tv_public;
    private SelectPicPopupWindow menuWindow;
    /**
     * Uri of the image to crop. It is set before the camera launches because the request 1 result
     * is read from this field. The gallery result for request 0 replaces it.
     */
    private Uri photouri;
    private RoundedImageView riv_head;
    private MyFragment myFragment;
    /**
     * Static hook that re-runs initTopView and getMyData. It is null until initView runs and again
     * after onDestroy, so callers must null-check it, as MyIntegralActivity does.
     */
    public static OnReFresh onReFresh = null;
    /**
     * Number dialed by the service row. It stays empty until getMyData succeeds, and that callback
     * fills it whether or not the user is logged in.
     */
    private String servicePhone = "";
    private FragmentManager fragmentManager;
    FragmentTransaction transaction;
    /**
     * Full avatar address: the server base plus the relative path from GetMy. It is also the key
     * evicted from the image caches.
     */
    private String picUrl;
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        setTitle("我的");
        initView(view);
        // Runs after initView because its callback writes into views that initView found.
        getMyData();
        return view;
    }

    /**
     * Binds the header and row views, sends their clicks to onClick, draws the header for the
     * current login state and publishes onReFresh.
     */
    private void initView(View v) {
        tv_login = (TextView) v.findViewById(R.id.tv_login);
        tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        riv_head = (RoundedImageView) v.findViewById(R.id.riv_head);
        riv_head.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_accout)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_coupon)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_integral)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_route)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_fee_stardand)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_user_agreement)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_about)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.my_service)).setOnClickListener(this);
        tv_public = (TextView) v.findViewById(R.id.tv_public);
        tv_public.setOnClickListener(this);
        initTopView();
        // The hook captures this instance's views; a newer instance overwrites it.
        onReFresh = new OnReFresh() {
            @Override
            public void onRefresh() {
                initTopView();
                getMyData();
            }
        };
    }

    /**
     * Switches the header between two forms by the stored login flag. Logged out shows only the
     * login prompt and blanks the summary values. Logged in shows the name, avatar and logout
     * button. It fetches nothing itself.
     */
    private void initTopView() {
        if (!AppContext.myPreferences.getIsLogin()) {
            ((TextView) view.findViewById(R.id.tv_balance)).setText("");
            ((TextView) view.findViewById(R.id.tv_coupon)).setText("");
            ((TextView) view.findViewById(R.id.tv_integral)).setText("");
            tv_login.setVisibility(View.VISIBLE);
            tv_phone.setVisibility(View.GONE);
            riv_head.setVisibility(View.GONE);
            tv_public.setVisibility(View.GONE);
        } else {
            tv_login.setVisibility(View.GONE);
            tv_phone.setVisibility(View.VISIBLE);
            riv_head.setVisibility(View.VISIBLE);
            tv_phone.setText(AppContext.myPreferences.getUserName());
            tv_public.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                // Logout is offered only to a logged-in user; a logged-out tap just gets a toast.
                if (!AppContext.myPreferences.getIsLogin()) {
                    GetToast.useString(getActivity(), "您还未登录");
                } else {
                    new AffirmDialog(getActivity(), "您确定要退出该账户吗？", "取消", "确认", R.style.MyDialog) {
                        @Override
                        protected void onYesClick() {
                            // Later login checks read these cleared values, so every guarded row
                            // below sends the user to login after logout.
                            AppContext.myPreferences.setIsLogin(false);
                            AppContext.myPreferences.setUid("");
                            AppContext.myPreferences.setUserName("");
                            // Asks the order screen to refresh, if its static hook is set, after
                            // the uid has been cleared.
                            if (OrderManagementFragment.onRefreshOrderData != null) {
                                OrderManagementFragment.onRefreshOrderData.onRefresh();
                            }
                            // Redraws the header in its logged-out form.
                            initTopView();
                            JPushInterface.stopPush(getActivity());//停止极光的推送
                        }
                    }.show();

                }
                break;
            case R.id.riv_head:
                // The popup's buttons are handled by itemsOnClick, which starts the camera or the
                // gallery.
                menuWindow = new SelectPicPopupWindow(activity, itemsOnClick, "上传照片");
                menuWindow.showAtLocation(view.findViewById(R.id.ll_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //点击头像拍照
                break;
            case R.id.tv_login:
                show(LoginActivity.class);
                break;

            case R.id.my_accout:
                // The account, coupon, points and route rows need a session; without one they open
                // LoginActivity with TYPE_LOGIN.
                if (!AppContext.myPreferences.getIsLogin()) show(LoginActivity.class, LoginActivity.TYPE_LOGIN);
                else show(AccountBalanceActivity.class);
                break;
            case R.id.my_coupon:
                if (!AppContext.myPreferences.getIsLogin()) {
                    show(LoginActivity.class, LoginActivity.TYPE_LOGIN);
                } else {
                    show(MyCouponActivity.class);
                }
                break;
            case R.id.my_integral:
                if (!AppContext.myPreferences.getIsLogin()) {
                    show(LoginActivity.class, LoginActivity.TYPE_LOGIN);
                } else {
                    show(MyIntegralActivity.class);
                }
                break;
            case R.id.my_route:
                if (!AppContext.myPreferences.getIsLogin()) {
                    show(LoginActivity.class, LoginActivity.TYPE_LOGIN);
                } else {
                    show(ManageUsedRouteActivity.class);
                }
                break;
            case R.id.my_fee_stardand:
                // The fee standard, agreement and about pages open whatever the login state.
                show(MyStardandActivity.class);
                break;
            case R.id.my_user_agreement:
                show(MyUserAgreement.class);
                break;
            case R.id.my_about:
                show(AboutUsActivity.class);
                break;
            case R.id.my_service:
                new AffirmDialog(getActivity(), "正在为您联系168客服", "取消", "呼叫", R.style.MyDialog) {
                    @Override
                    protected void onYesClick() {
                        // servicePhone is still empty if getMyData has not yet succeeded.
                        PublicMethod.callPhone(activity, servicePhone);
                    }
                }.show();
                break;
        }
    }

    /**
     * Fetches the summary for the stored uid, which logout sets to an empty string. The login flag
     * is read again inside the callback, so a logout during the request keeps the header blank.
     */
    private void getMyData() {
        new GetMy(AppContext.myPreferences.getUid(), new AsyCallBack<GetMy.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetMy.Info info) throws Exception {
                if (AppContext.myPreferences.getIsLogin()) {
                    ((TextView) view.findViewById(R.id.tv_balance)).setText(TextUtils.isEmpty(info.balance) ? "" : info.balance + "元");
                    ((TextView) view.findViewById(R.id.tv_coupon)).setText(TextUtils.isEmpty(info.coupon_number) ? "" : info.coupon_number + "张");
                    ((TextView) view.findViewById(R.id.tv_integral)).setText(info.integral);
                    servicePhone = info.telephone;
                    picUrl = "http://203.0.113.10:802/" + info.picUrl;
                    // Evicts the address from the memory and disk caches so an image changed on
                    // the server under the same address is downloaded again.
                    ImageManager.from(activity).mMemoryCache.remove(picUrl);
                    ImageManager.from(activity).clearCache(picUrl, getActivity());
                    riv_head.setTag(null);
                    ImageManager.from(getActivity()).displayImage(riv_head, picUrl, R.mipmap.head_default);
                } else {
                    // When logged out, only the service phone is taken, so the service row still
                    // has a number.
                    servicePhone = info.telephone;
                }
            }
        }).execute(activity);
    }

    /**
     * Handles the photo popup buttons, dismissing the menu first for any button.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:    // 拍照

                    // The camera writes into a file under ImageManager.UPLOAD_PIC, so it needs the
                    // SD card; the gallery branch has no such check.
                    if (PublicMethod.isSdcardAvailable()) {
                        String photoPath = createFilename();
                        // Kept in photouri because the request 1 result is read from this field,
                        // not from the returned Intent.
                        photouri = Uri.fromFile(new File(photoPath));
                        Intent captureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                photouri);
                        startActivityForResult(captureintent, 1);
                    } else {
                        GetToast.useString(getActivity(), "SD卡不可用");
                    }
                    break;
                case R.id.btn_pick_photo:       // 相册
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }


        }
    };


    /**
     * Returns UPLOAD_PIC followed by a yyyyMMdd_hhmmss timestamp and ".jpg". It creates the
     * directory first so the camera app has somewhere to write.
     */
    private String createFilename() {
        File file = new File(ImageManager.UPLOAD_PIC);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filename = ImageManager.UPLOAD_PIC
                + DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        return filename;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, and the avatar stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 0, gallery: the picked image's Uri comes back in data.
                case 0:
                    if (data != null) {
                        photouri = data.getData();
                        startPhotoZoom(photouri);
                    }
                    break;
                // Request 1, camera: the photo is at the Uri chosen before launch.
                case 1:
                    if (photouri != null) {
                        startPhotoZoom(photouri);
                    }
                    break;
                // Request 2, crop: with return-data true, the bitmap arrives as the "data" extra.
                case 2:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = bundle.getParcelable("data");
                        upLoadHead(bitmap);
                    }
                    break;
            }
        }

    }

    /**
     * 裁剪图片为200x200
     */
    private void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop returned inline as a bitmap rather than saved to a file; the result
        // comes back as request 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * 图片转成string
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 80. Base64.DEFAULT wraps the returned string with line breaks every 76
        // characters.
        bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private void upLoadHead(final Bitmap bitmap) {
        // Sends the uid with the encoded image. The header shows the local bitmap only after
        // success, so a failed upload keeps the old avatar.
        new PostHeadPic(AppContext.myPreferences.getUid(), Bitmap2StrByBase64(bitmap),
                new AsyCallBack<Object>() {
                    @Override
                    public void onSuccess(String toast, int type, Object o) throws Exception {
                        riv_head.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onEnd(String toast, int type) throws Exception {
                        super.onEnd(toast, type);
                        // Shows the server's message once the request ends.
                        GetToast.useString(activity, toast);
                    }
                }).execute(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static hook stops other screens from calling into this destroyed fragment's
        // views.
        onReFresh = null;
    }

    /**
     * Callback other screens use to make this fragment reload its header.
     */
    public interface OnReFresh {
        void onRefresh();
    }
}
