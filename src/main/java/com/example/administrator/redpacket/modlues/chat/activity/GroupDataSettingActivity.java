/*
 * Lets the user edit an existing chat group, identified by the "group_id" intent extra, and send
 * the changes to the server. loadData fetches the group's current name, avatar, region,
 * join-validation mode and category, fills the form, and prefetches the city and town lists for
 * the saved region. It also loads the top-level province list. onClick opens dropdown popups for
 * category, validation mode and the province → city → town cascade; choosing a parent level clears
 * the lower levels and fetches the new children. The avatar comes from the album or the camera,
 * after a runtime permission request through AndPermission, and is compressed before it is shown.
 * The save button posts every field, plus the image file when one was chosen. The ID strings and
 * region lists are shared between the click handlers and the asynchronous callbacks, so each
 * region callback checks that its parent ID is still current before it writes.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.City;
import com.example.administrator.redpacket.modlues.chat.bean.GetCity;
import com.example.administrator.redpacket.modlues.chat.bean.GetGroupType;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.ImageCompressUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the BaseActivity hooks (layout id, view lookup, listeners, init, data load). onClick is
 * the single handler for every view registered in initEvent, including the photo sheet's buttons
 * and overlay.
 */
public class GroupDataSettingActivity extends BaseActivity implements View.OnClickListener {
    private String TAG="TAG";
    /**
     * These request codes are passed to startActivityForResult and checked in onActivityResult.
     * They are separate from the 100/101 permission request codes, which are matched only inside
     * the AndPermission listener.
     */
    private int CAMERA_REQUEST_CODE=3;
    private int ALBUM_REQUEST_CODE=2;
    /**
     * Camera photos are written here. openCamera creates the directory if it is missing, and the
     * file name is the current time in milliseconds plus ".png".
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath()+"/haocai/";
    ImageView ivHead;
    EditText etGroupName;
    /**
     * One-based join-validation mode that is sent as "validate" on save. It equals a checklist
     * index plus one, so the default 1 means the first label.
     */
    int checkPositon= 1;
    TextView tvAddType,tvProvince,tvCity,tvTown;
    /**
     * Holds the three validation labels added in init. Their order defines the mapping to
     * checkPositon, so reordering them changes the value the server receives.
     */
    List<String> checklist = new ArrayList<>();
    /**
     * Province choices are appended once, from the "0" parent request in loadData. The popup
     * adapters read these lists directly on every getView call.
     */
    List<City> proviceList = new ArrayList<>();
    /**
     * Cities for the current province. The list is cleared when a province is picked and refilled
     * by the sub-region callback for that province.
     */
    List<City> cityList = new ArrayList<>();
    /**
     * Towns for the current city. The list is cleared when either a province or a city is picked.
     */
    List<City> townList = new ArrayList<>();
    String qid;
    /**
     * Category id sent on save. It stays empty until qunInfo returns it or the user picks a
     * category.
     */
    String cateid = "";
    TextView tv_group_type;
    /**
     * Stays null until the Catelist request parses successfully. For that reason the category
     * popup's adapter tests it for null.
     */
    List<GetGroupType.GroupType> typeData;
    /**
     * Region IDs sent on save. A lower-level ID is reset to "" whenever its parent changes, so a
     * city or town from the previous parent is never submitted with the new one.
     */
    String provinceID,cityID,townID;
    private RelativeLayout photoIconGroup;
    private TextView tvAlbum;
    private TextView tvCameraChange;
    private TextView tvCancel;
    private LinearLayout cameraAnimBox;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_group_type:
                // The popup width copies the anchor view's width so the dropdown lines up under
                // it. Its height wraps the list of categories.
                final PopupWindow popupWindow = new PopupWindow(view.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
                View head = getLayoutInflater().inflate(R.layout.layout_group_type,
                        null);
                ListView listView  = head.findViewById(R.id.list_view);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Position indexes typeData directly because the adapter below renders
                        // typeData in the same order.
                        tv_group_type.setText(typeData.get(position).getCname());
                        popupWindow.dismiss();
                        cateid = typeData.get(position).getId();
                    }
                });
                listView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // Before the category list arrives, the popup opens with no rows instead
                        // of failing.
                        return typeData == null ? 0 : typeData.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        // Each row is inflated fresh without reusing the convertView. This works
                        // for the short lists shown here.
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview,
                                null);
                        textView.setText(typeData.get(position).getCname());
                        return textView;
                    }
                });
                // Outside touches are enabled and a background drawable is set, so that tapping
                // outside the popup dismisses it.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setContentView(head);
                popupWindow.showAsDropDown(view);
                break;
            // The cancel button and a tap on the dimmed overlay both slide the photo sheet away.
            // The overlay is hidden once the animation ends.
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.photo_icon_group:
                startExitAnim();
                break;
            case R.id.tv_camera_change:
                LogUtil.e(TAG, "onClick:tv_camera_change: " );
                 // Request code 101 sends a granted result to openCamera in the listener. Storage
                 // permissions are requested too, because the photo is written to external
                 // storage.
                 AndPermission.with(this)
                        .requestCode(101)
                        .permission(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .send();

                break;
            case R.id.tv_album:
                // Request code 100 sends a granted result to the album picker. Only storage access
                // is needed for it.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();

                break;
            case R.id.rl_town:
                // A fixed height of 250dp makes long region lists scroll inside the popup instead
                // of growing past the screen.
                final PopupWindow townPopupWindow = new PopupWindow(view.getWidth(), DeviceUtils.dip2px(250));
                View townHead = getLayoutInflater().inflate(R.layout.layout_group_type,
                        null);
                ListView lvTown = townHead.findViewById(R.id.list_view);
                lvTown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        townPopupWindow.dismiss();
                        // Town is the last level, so a pick here only records the name and ID and
                        // starts no further request.
                        tvTown.setText(townList.get(position).getCity());
                        townID = townList.get(position).getId();
                    }
                });
                lvTown.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return townList.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview,
                                null);
                        textView.setText(townList.get(position).getCity());
                        return textView;
                    }
                });
                townPopupWindow.setOutsideTouchable(true);
                townPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                townPopupWindow.setContentView(townHead);
                townPopupWindow.showAsDropDown(view);
                break;
            case R.id.rl_city:
                final PopupWindow cityPopupWindow = new PopupWindow(view.getWidth(), DeviceUtils.dip2px(250));
                View cityHead = getLayoutInflater().inflate(R.layout.layout_group_type,
                                null);
                ListView lvCity = cityHead.findViewById(R.id.list_view);
                lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Picking a city clears the town label, list and ID before the towns are
                        // fetched. Until the response arrives, the town popup shows an empty list.
                        cityPopupWindow.dismiss();
                        tvCity.setText(cityList.get(position).getCity());
                        tvTown.setText("");
                        townList.clear();
                        cityID = cityList.get(position).getId();
                        townID="";
                        // This snapshot of the chosen city is compared with cityID when the
                        // response arrives.
                        final String cid = cityID;
                        OkGo.post("https://api.server.example/api/region/getSubData.html").tag(this)
                                .params("pid",cityID).execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                s = StringUtil.decode(s);
                                LogUtil.i("tag",s);
                                GetCity getCity;
                                try {
                                    getCity = new Gson().fromJson(s,
                                            GetCity.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // Drops replies for a city that is no longer selected. For
                                // example, the user picks city A and then city B; A's reply
                                // arrives late with cid "A" while cityID is "B", so it is ignored
                                // and the list keeps B's towns.
                                if (!TextUtils.equals(cid, cityID)) {
                                    return;
                                }
                                // Clearing before adding replaces the list instead of appending to
                                // it. If the reply fails to parse, the return above leaves the
                                // list empty.
                                townList.clear();
                                townList.addAll(getCity.getData());
                            }
                        });
                    }
                });
                lvCity.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return cityList.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview,
                                null);
                        textView.setText(cityList.get(position).getCity());
                        return textView;
                    }
                });
                cityPopupWindow.setOutsideTouchable(true);
                cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                cityPopupWindow.setContentView(cityHead);
                cityPopupWindow.showAsDropDown(view);
                break;
            case R.id.rl_province:
                final PopupWindow provicePopupWindow = new PopupWindow(view.getWidth(), DeviceUtils.dip2px(250));
                View proHead = getLayoutInflater().inflate(R.layout.layout_group_type,
                                null);
                ListView proviceListView = proHead.findViewById(R.id.list_view);
                proviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Picking a province resets the city and town text, lists and IDs. The
                        // user must then choose a city and town again from the freshly fetched
                        // lists.
                        tvProvince.setText(proviceList.get(position).getCity());
                        provicePopupWindow.dismiss();
                        tvCity.setText("");
                        tvTown.setText("");
                        cityList.clear();
                        townList.clear();
                        provinceID = proviceList.get(position).getId();
                        // Snapshot of the chosen province, used for the same stale-reply check as
                        // the city handler.
                        final String pid = provinceID;
                        cityID = "";
                        townID="";
                        OkGo.post("https://api.server.example/api/region/getSubData.html").tag(this)
                                .params("pid",provinceID).execute(new StringCallback() {
                             @Override
                            public void onSuccess(String s, Call call, Response response) {
                                s = StringUtil.decode(s);
                                LogUtil.i("tag",s);
                                GetCity getCity;
                                try {
                                    getCity = new Gson().fromJson(s,
                                            GetCity.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // A reply for a province the user has already moved away from is
                                // discarded, so cityList only ever holds the current province's
                                // cities.
                                if (!TextUtils.equals(pid, provinceID)) {
                                    return;
                                }
                                cityList.clear();
                                cityList.addAll(getCity.getData());
                            }
                        });
                    }
                });
                proviceListView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return proviceList.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview,
                                null);
                        textView.setText(proviceList.get(position).getCity());
                        return textView;
                    }
                });
                provicePopupWindow.setOutsideTouchable(true);
                provicePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                provicePopupWindow.setContentView(proHead);
                provicePopupWindow.showAsDropDown(view);
                break;
            case R.id.tv_add_type:
                // Dropdown for the join-validation mode. It lists the three labels in checklist
                // order.
                final PopupWindow typepwWindow = new PopupWindow(view.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
                View typeHead = getLayoutInflater().inflate(R.layout.layout_group_type,
                        null);
                ListView typeLVList  = typeHead.findViewById(R.id.list_view);
                typeLVList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        tvAddType.setText(checklist.get(position));
                        typepwWindow.dismiss();
                        // Converts the zero-based row to the one-based mode. Tapping the second
                        // label (index 1) stores 2.
                        checkPositon = position+1;
                    }
                });
                typeLVList.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return checklist.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview,
                                null);
                        textView.setText(checklist.get(position));
                        return textView;
                    }
                });
                typepwWindow.setOutsideTouchable(true);
                typepwWindow.setBackgroundDrawable(new BitmapDrawable());
                typepwWindow.setContentView(typeHead);
                typepwWindow.showAsDropDown(view);
                break;
            case R.id.ll_group_head:
                showCamera();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // A progress dialog stays on screen until the save request's callback runs.
                final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
                spotsDialog.show();
                // The form fields are sent as they stand. A region ID can be "" if the user
                // changed a parent level without picking the child again.
                PostRequest request= OkGo.<String>post("https://api.server.example/api/qun/EditQun.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("qid", qid)
                        .params("validate", checkPositon+"")
                        .params("qname",etGroupName.getText().toString())
                        .params("province_id",provinceID)
                        .params("city_id",cityID)
                        .params("town_id",townID)
                        .params("cateid",cateid);
                // The image part is added only when setHeadImage has stored a compressed file
                // path. Otherwise the request carries no image.
                if (!TextUtils.isEmpty(head_path)) {
                    request.params("image", new File(head_path));
                }
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "requestChangeIcon:onSuccess: " +s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // The server's msg is shown to the user whatever its code value is.
                            spotsDialog.dismiss();
                            ToastUtil.showToast(GroupDataSettingActivity.this,
                                    msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network or HTTP failure, the dialog is closed and a generic error
                        // toast is shown.
                        spotsDialog.dismiss();
                        ToastUtil.showErrorToast(GroupDataSettingActivity.this);
                    }
                });
                break;
        }
    }
    public void showCamera() {
        // The overlay is made visible before the enter animation starts, so the animation plays on
        // a view that is already shown.
        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();
    }

    private void startExitAnim() {
        // Moves the sheet from its resting place down by its own full height (the last argument is
        // 1f).
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,
                TranslateAnimation.RELATIVE_TO_SELF,0f,
                TranslateAnimation.RELATIVE_TO_SELF,0f,
                TranslateAnimation.RELATIVE_TO_SELF,1f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the overlay only when the animation ends keeps the sheet visible while it
                // slides out.
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cameraAnimBox.startAnimation(translateAnimation);
    }

    private void startEnterAnim() {
        // The reverse of the exit animation: the sheet starts one full height below its place (the
        // fromY argument is 1f) and rises to rest over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,
                TranslateAnimation.RELATIVE_TO_SELF,0,
                TranslateAnimation.RELATIVE_TO_SELF,1f,
                TranslateAnimation.RELATIVE_TO_SELF,0f);
        translateAnimation.setDuration(500);
        cameraAnimBox.startAnimation(translateAnimation);
    }
    /**
     * Receives permission results that onRequestPermissionsResult forwards. requestCode tells the
     * album flow (100) apart from the camera flow (101).
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                LogUtil.e("tag", "PermissionListener: 相册");
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, ALBUM_REQUEST_CODE);
                // The overlay is hidden at once, with no exit animation, when the picker or camera
                // is launched.
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 101) {
                LogUtil.e("tag", "PermissionListener: 相机");
                openCamera();
                photoIconGroup.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 只要用户没有允许其中一个，就会走到这里。
            if (AndPermission.hasAlwaysDeniedPermission(GroupDataSettingActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    // 用默认的提示语。
                    AndPermission.defaultSettingDialog(GroupDataSettingActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(GroupDataSettingActivity.this, 101).show();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system permission result to AndPermission, which calls listener.onSucceed or
        // listener.onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }
    /**
     * Path of the photo the camera is writing. It is kept across activity recreation so that
     * onActivityResult can still find the file after the camera app returns.
     */
    private String cameraPath;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path here lets it survive if the activity is destroyed while the camera app
        // is in front.
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
    }

    private void openCamera(){
        // The literal "mounted" is the value of Environment.MEDIA_MOUNTED, so the camera opens
        // only when external storage is available.
        if(Environment.getExternalStorageState().equals("mounted")){
            cameraPath = SAVED_IMAGE_DIR_PATH+System.currentTimeMillis()+".png";
            Intent cameraIntent = new Intent();
            cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            File out = new File(SAVED_IMAGE_DIR_PATH);
            if (!out.exists()) {
                out.mkdirs();
            }
            out = new File(cameraPath);
            // Up to API 23 a plain file URI is passed to the camera. On newer versions a
            // FileProvider content URI is required, because exposing file URIs to other apps
            // throws on Android N and later.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(out);
            } else {
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), out);
            }
            // With EXTRA_OUTPUT set, the camera writes the full image into the file. The result
            // path therefore comes from cameraPath, not from the returned intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        }
        else{


            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode!= Activity.RESULT_OK){//resultCode不为RESULT_OK即用户没有进行拍摄或者从相册选择图片便返回了
            LogUtil.e(TAG, "NOTRESULT_OK: " );
            return;
        }
        else{
            if(requestCode == ALBUM_REQUEST_CODE){//ALBUM_REQUEST_CODE
                try {
                    // The album returns a content URI. The query below turns it into a file path
                    // by reading the MediaStore DATA column of the first row.
                    Uri originalUri = data.getData();
                    LogUtil.e(TAG, "onActivityResult: 从相册返回"+originalUri );
                    Cursor cursor = getContentResolver().query(originalUri, null,
                            null, null, null);
                    if (cursor != null) {
                        try {
                            // An empty cursor leaves the avatar unchanged, and the finally block
                            // still closes the cursor.
                            if (cursor.moveToFirst()) {
                                int index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                String albumPath = cursor.getString(index);
                                LogUtil.e(TAG, "albumPath="+albumPath );
                                setPath(albumPath);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                      e.printStackTrace();
                }

            }
            else if(requestCode == CAMERA_REQUEST_CODE) {//CAMERA_REQUEST_CODE
                LogUtil.e(TAG, "onActivityResult: 从相机返回"  );
                LogUtil.e(TAG, "cameraPath="+cameraPath );
                // 通知媒体库扫描新拍的照片
                File file = new File(cameraPath);
                // The scan broadcast uses the same file that the camera wrote to cameraPath.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
                // The captured photo then goes through the same compress-and-show path as an album
                // pick.
                setPath(cameraPath);

            }
        }
    }
    /**
     * Compresses the image at path and passes the compressed file's path to setHeadImage. If
     * compression fails, a toast is shown and head_path keeps its earlier value.
     */
    public void setPath(String path) {
        LogUtil.e(TAG, "cropImg: " + path);
        ImageCompressUtil.compressSingelPath(path,
                new ImageCompressUtil.CompressListener() {
                    @Override
                    public void compressSingelPathSuccessed(String path) {
                        super.compressSingelPathSuccessed(path);
                        LogUtil.e(TAG, "compressSingelPathSuccessed: " + path);
                        setHeadImage(path);

                    }

                    @Override
                    public void failed() {
                        super.failed();
                        ToastUtil.showToast(
                                GroupDataSettingActivity.this,
                                "压缩失败");
                    }
                });
    }
    /**
     * Path of the compressed avatar to upload. It stays empty until a compression succeeds, and
     * while empty the save request sends no image.
     */
    String head_path="";
    private void setHeadImage(final String path) {
        head_path = path;
        // Shows the local file as a circular image right away, before anything is uploaded.
        Glide.with(this).load(new File(path)).transform(new CircleTransform(this)).into(ivHead);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_data_setting;
    }

    @Override
    protected void findViews() {
        ivHead = findViewById(R.id.iv_head);
        etGroupName = findViewById(R.id.et_group_name);
        tvAddType = findViewById(R.id.tv_add_type);
        tvProvince = findViewById(R.id.tv_province);
        tvCity = findViewById(R.id.tv_city);
        tvTown = findViewById(R.id.tv_town);
        photoIconGroup = findViewById(R.id.photo_icon_group);
        tvAlbum = findViewById(R.id.tv_album);
        tvCameraChange = findViewById(R.id.tv_camera_change);
        tvCancel = findViewById(R.id.cancel_camera);
        cameraAnimBox = findViewById(R.id.camera_anim_box);
        tv_group_type = findViewById(R.id.tv_group_type);

    }

    @Override
    protected void initEvent() {
        // Every clickable view in the form and in the photo sheet routes to onClick, which tells
        // them apart by view id.
        findViewById(R.id.ll_group_head).setOnClickListener(this);
        findViewById(R.id.rl_province).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_town).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tvAddType.setOnClickListener(this);
        tv_group_type.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCameraChange.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // qid identifies the group in both the qunInfo load and the EditQun save.
        qid = getIntent().getStringExtra("group_id");
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // This order fixes the validate mapping: 1 is the first label, 2 the second, 3 the third.
        checklist.add("需验证");
        checklist.add("拒绝加入");
        checklist.add("允许加入");
    }

    @Override
    protected void loadData() {
        // Two independent requests start here: qunInfo for the group, and (below) the top-level
        // province list. A successful qunInfo response then starts the category request and the
        // city and town requests.
        OkGo.post("https://api.server.example/api/qun/qunInfo.html").tag(this).params("qid", qid)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Only a code of "0" fills the form. Any other code shows the server's
                            // msg and leaves the fields blank.
                            if (code.equals("0")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                etGroupName.setText(object.getString("qname"));
                                Glide.with(GroupDataSettingActivity.this).load(
                                        object.getString("headimg"))
                                        .transform(new CircleTransform(
                                                GroupDataSettingActivity.this))
                                        .into(ivHead);
                                tvProvince.setText(object.getString("province"));
                                tvCity.setText(object.getString("city"));
                                tvTown.setText(object.getString("town"));
                                provinceID = object.getString("province_id");
                                cityID = object.getString("city_id");
                                townID = object.getString("town_id");
                                // Snapshots of the loaded IDs. If the user picks a new province or
                                // city before the sub-region replies arrive, those replies are
                                // discarded.
                                final String pid = provinceID;
                                final String cid = cityID;
                                cateid = object.getString("cateid");
                                // The category list is fetched only after cateid is known, so the
                                // loop below can set the label for the group's current category.
                                OkGo.get("https://api.server.example/api/qun/Catelist.html").tag(this)
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                s = StringUtil.decode(s);
                                                LogUtil.i("tag", "onsuccess:" + s);
                                                GetGroupType getGroupType;
                                                try {
                                                    getGroupType = new
                                                            Gson().fromJson(s, GetGroupType.class);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                                typeData = getGroupType.getData();
                                                // Every entry is compared with cateid. If nothing
                                                // matches, the category label keeps its layout
                                                // default.
                                                for (int i = 0;i< typeData.size();i++){
                                                    if (typeData.get(i).getId().equals(cateid)){
                                                        tv_group_type.setText(typeData.get(i).getCname());
                                                    }
                                                }
                                            }
                                        });
                                // Prefetches the cities of the saved province, so the city popup
                                // works without the user picking the province again.
                                OkGo.post("https://api.server.example/api/region/getSubData.html").tag(this).params(
                                        "pid", provinceID).execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        s = StringUtil.decode(s);
                                        LogUtil.i("tag", s);
                                        GetCity getCity;
                                        try {
                                            getCity = new Gson().fromJson(s,
                                                    GetCity.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        if (!TextUtils.equals(pid, provinceID)) {
                                            return;
                                        }
                                        cityList.clear();
                                        cityList.addAll(getCity.getData());
                                    }
                                });
                                // Prefetches the towns of the saved city in the same way as the
                                // cities above.
                                OkGo.post("https://api.server.example/api/region/getSubData.html").tag(this).params(
                                        "pid", cityID).execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        s = StringUtil.decode(s);
                                        LogUtil.i("tag", s);
                                        GetCity getCity;
                                        try {
                                            getCity = new Gson().fromJson(s,
                                                    GetCity.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        if (!TextUtils.equals(cid, cityID)) {
                                            return;
                                        }
                                        townList.clear();
                                        townList.addAll(getCity.getData());
                                    }
                                });
                                // The server's one-based mode selects a label. For example, "3"
                                // gives checkPositon 3 and shows checklist index 2.
                                checkPositon = Integer.parseInt(object.getString("validate"));
                                tvAddType.setText(checklist.get(checkPositon - 1));
                            } else {
                                ToastUtil.showToast(GroupDataSettingActivity.this,
                                        msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupDataSettingActivity.this);
                    }
                });
        // Parent id "0" requests the top-level list, which is used as the province list.
        OkGo.post("https://api.server.example/api/region/getSubData.html").tag(this).params(
                "pid", "0").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.i("tag", s);
                GetCity getCity;
                try {
                    getCity = new Gson().fromJson(s,
                            GetCity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The provinces are appended without clearing first, so this list is filled only
                // by this single request in loadData.
                proviceList.addAll(getCity.getData());
            }
        });
    }
}
