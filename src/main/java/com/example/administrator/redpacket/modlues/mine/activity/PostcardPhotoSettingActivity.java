/*
 * Lets the user manage two grids of card photos, the first capped at 5 and the second at 9, and
 * keeps each grid in step with the server by uploading, replacing and deleting images by 1-based
 * slot. Photos come from the TakePhoto gallery picker or from the system camera after a runtime
 * permission check, and both sources end in takeSuccess or onActivityResult. Shared fields
 * list_type, add and changePostion record which grid and which slot the pending pick is for, so
 * they must be set by a grid click before the bottom sheet opens. Each list keeps one placeholder
 * entry at its end while under its cap; the adapter shows it as the add tile.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.adapter.PostcardPhotoAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the library's takeSuccess, takeFail and takeCancel callbacks arrive
 * here after onPickMultiple.
 */
public class PostcardPhotoSettingActivity extends TakePhotoActivity implements View.OnClickListener {
    RecyclerView recycler_view;
    RecyclerView recycler_view_2;
    /**
     * Obtained from getTakePhoto in findViews and reused for every gallery pick.
     */
    private TakePhoto takePhoto;
    private Uri imageUri;
    private RelativeLayout iconGroup;
    private LinearLayout animBox;
    /**
     * Absolute file the camera writes to; it is kept across recreation because the camera app may
     * run while this activity is destroyed.
     */
    private String cameraPath;
    private static final int location_request_code = 0x04;
    private String TAG = "tag";
    /**
     * Passed to startActivityForResult for the camera and matched by case 3 in onActivityResult,
     * so the two values must stay equal.
     */
    private int CAMERA_REQUEST_CODE = 0x03;
    /**
     * Directory for camera photos on external storage; openCamera creates it on demand before each
     * shot.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory()
            .getPath()
            + "/haocai/"; // 拍照路径
    TextView tvAlbum, tvCamera, tvCancel,tv_content,et_title;
    String title="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved camera path is restored before anything else so that onActivityResult, which
        // can follow a recreation, still finds the file.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        // Order matters: views are looked up before listeners and adapters use them, and init adds
        // the placeholders that loadData later moves to the end.
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    /**
     * Caps for the first and second grid; the placeholder entry is not counted against them.
     */
    int limit=5,limit_2=9;
    protected void findViews() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        recycler_view =findViewById(R.id.recycler_view);
        recycler_view_2 =findViewById(R.id.recycler_view_2);
        iconGroup = findViewById(R.id.photo_icon_group);
        animBox = findViewById(R.id.camera_anim_box);
        tvAlbum = findViewById(R.id.tv_album);
        tvCamera = findViewById(R.id.tv_camera);
        tvCancel = findViewById(R.id.cancel_camera);
        // Every view looked up here is used by initEvent and init, so this must run first.
        takePhoto = getTakePhoto();
    }

    /**
     * Uploads path.get(index) and, when that request finishes either way, calls itself with index
     * + 1, so files go up one at a time in list order until the end of path. The server slot is
     * index + 1; for path [a,b,c,d] started at 2, c goes to slot 3 and then d to slot 4.
     */
    public void moreSubmit(final List<String> path, final String type, final int index) {
        // Each step of the chain shows and dismisses its own progress dialog.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(PostcardPhotoSettingActivity.this);
        dialog.show();
        PostRequest request = OkGo.post("https://mp.cardservice.example/api/Business_card/upImage.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("image", new File(path.get(index)))
                .params("index", "" + (index + 1))
                .params("type", type);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);

                LogUtil.e("tag", "rpid onSuccess: " + decode);
                Gson gson = new Gson();
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(decode);
                    ToastUtil.showToast(PostcardPhotoSettingActivity.this, jsonObject.getString("msg"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Continues the chain only after this upload succeeds, so uploads never overlap.
                if (index+1 < path.size()){
                    moreSubmit(path, type,index+1);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e("tag", "onError: ");
                dialog.dismiss();
                // A failed upload does not stop the chain; the next file is still sent, and the
                // error toast is shown after it is started.
                if (index+1<path.size()){
                    moreSubmit(path,type,index+1);
                }
                ToastUtil.showErrorToast(PostcardPhotoSettingActivity.this);
            }
        });
    }

    /**
     * Uploads one file to an explicit slot; index is already the 1-based slot as a string, unlike
     * moreSubmit which adds one itself.
     */
    public void submit(String path, String type, String index) {
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(PostcardPhotoSettingActivity.this);
        dialog.show();
        PostRequest request = OkGo.post("https://mp.cardservice.example/api/Business_card/upImage.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("image", new File(path))
                .params("index", index)
                .params("type", type);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e("tag", "rpid onSuccess: " + decode);
                Gson gson = new Gson();
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(decode);
                    ToastUtil.showToast(PostcardPhotoSettingActivity.this, jsonObject.getString("msg"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e("tag", "onError: ");
                dialog.dismiss();
                ToastUtil.showErrorToast(PostcardPhotoSettingActivity.this);
            }
        });
    }

    /**
     * Tells the server to drop the photo at a 1-based slot of the given grid; the grid has already
     * been updated locally before this is called, and a failure only shows a toast.
     */
    public void delete(String type, String index) {

        PostRequest request = OkGo.post("https://mp.cardservice.example/api/Business_card/delPhoto.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("index", index)
                .params("type", type);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e("tag", "rpid onSuccess: " + decode);
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(decode);
                    ToastUtil.showToast(PostcardPhotoSettingActivity.this, jsonObject.getString("msg"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e("tag", "onError: ");
                ToastUtil.showErrorToast(PostcardPhotoSettingActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The album, camera and cancel buttons belong to the bottom sheet opened by
        // startEnterAnim, and each of them slides it away first.
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            // The title-bar right button has no body of its own and falls into the album branch,
            // so it opens the gallery with the current list_type and add mode.
            case R.id.m_right:
                  case R.id.tv_album:
                     startExitAnim();
                // In add mode the room left is the cap minus the real photos; the placeholder is
                // discounted. Example: first grid [a,b,c,placeholder] gives size 4, contains is
                // true, 4 < 5+1 holds, and the picker allows 5-4+1 = 2 images.
                if (add) {
                    if (list_type==1) {
                        boolean contains = pathList.contains(empty);
                        if (pathList.size()<limit+(contains ? 1: 0)){
                            initProperty();
                            takePhoto.onPickMultiple(limit-pathList.size()+(contains ? 1: 0));
                        }else {
                            ToastUtil.showToast(this,"图片已达上限");
                        }
                    } else {
                        boolean contains = pathList_2.contains(empty2);
                        if (pathList_2.size()<limit_2+(contains ? 1: 0)){
                            initProperty();
                            takePhoto.onPickMultiple(limit_2-pathList_2.size()+(contains ? 1: 0));
                        }else {
                            ToastUtil.showToast(this,"图片已达上限");
                        }
                    }
                } else {
                    initProperty();
                    takePhoto.onPickMultiple(1);
                }
                break;
            case R.id.tv_camera:
                startExitAnim();
                // The same cap check as the album branch, but a free slot leads to a permission
                // request; the camera opens only from the listener once permissions are granted.
                if (add) {
                    if (list_type==1) {
                        boolean contains = pathList.contains(empty);
                        if (pathList.size()<limit+(contains ? 1: 0)){
                            AndPermission.with(this)
                                    .requestCode(101)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                    .send();
                        }else{
                            ToastUtil.showToast(this,"图片已达上限");
                        }
                    }
                    else {
                        boolean contains = pathList_2.contains(empty2);
                        if (pathList_2.size()<limit_2+(contains ? 1: 0)){
                            AndPermission.with(this)
                                    .requestCode(101)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                    .send();
                        }else{
                            ToastUtil.showToast(this,"图片已达上限");
                        }
                    }
                } else {
                    AndPermission.with(this)
                            .requestCode(101)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .send();
                }

                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which then calls listener with the granted or
        // denied list.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * 监听回调类
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            //权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermission) {
            //  权限申请失败回调。

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(PostcardPhotoSettingActivity.this, deniedPermission)) {
                // 用默认的提示语。
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PostcardPhotoSettingActivity.this, 101).show();

                }
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(PostcardPhotoSettingActivity.this, 100).show();
                }
            }
        }
    };

    /**
     * Needs mounted external storage; otherwise only a toast is shown and no activity is started.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // A timestamp names each photo so earlier shots are not overwritten; the path is
            // stored in the field because the camera reports no path back.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis()+ ".png";
            Intent cameraIntent = new Intent();
            cameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
            File mDir = new File(SAVED_IMAGE_DIR_PATH);
            if(!mDir.exists()){
                mDir.mkdirs();
            }
            File file = new File(cameraPath);
            // Up to API 23 a file URI is passed directly; later versions get a FileProvider
            // content URI, since handing a file URI to another app fails there.
            Uri photoUri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ?
                    Uri.fromFile(file) :
                    FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the sheet group, then slides the box from one parent height below into place over 500
     * ms.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(500);
        animBox.startAnimation(translateAnimation);
    }

    /**
     * Slides the box down by one parent height; the group is hidden only when the animation ends,
     * so the slide stays visible.
     */
    private void startExitAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animBox.startAnimation(translateAnimation);
    }

    /**
     * All four clicks go to onClick; the backdrop group matches no case there.
     */
    protected void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }
    @Override
    public void takeCancel() {
        super.takeCancel();
        LogUtil.e("tag", "takeCancel: ");
    }
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        LogUtil.e("tag", "takeFail: ");
    }
    /**
     * Routes picked images by list_type and add. Only original paths are kept; the compressed path
     * is just logged.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();

        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            List<String> list = new ArrayList<>();

            for (int i = 0; i < images.size(); i++) {
                LogUtil.e("tag", "takeSuccess:path-> " + images.get(i).getCompressPath());
                list.add(images.get(i).getOriginalPath());

            }
            if (list_type==1){
                // The placeholder is removed before appending so new photos follow the real ones,
                // and size is the first new position. Example: [a,b,placeholder] becomes
                // [a,b,c,d], uploads start at position 2, slots 3 and 4, and a placeholder is
                // added back since 4 < 5.
                if (add){
                    pathList.remove(empty);
                    int size = pathList.size();
                    pathList.addAll(list);
                    // A copy is uploaded, so the placeholder appended just below and any later
                    // edits to pathList never reach the upload chain.
                    moreSubmit(new ArrayList<>(pathList),"1",size);
                    if (pathList.size()<limit){
                        pathList.add(empty);
                    }
                }else {
                     // Only the first image is used; it is uploaded to slot changePostion+1 and
                     // shown at changePostion.
                     if (list.size()>0){
                        submit(list.get(0),"1",""+(changePostion+1));
                        pathList.set(changePostion,list.get(0));
                    }

                }
                mAdapter1.notifyDataSetChanged();

            }else {
                // Same flow as the first grid, using type "2", the cap limit_2 and pathList_2.
                if (add){
                    pathList_2.remove(empty2);
                    int size = pathList_2.size();
                    pathList_2.addAll(list);
                    moreSubmit(new ArrayList<>(pathList_2),"2",size);
                    if (pathList_2.size()<limit_2){
                        pathList_2.add(empty2);
                    }
                }else {
                    if (list.size()>0){
                        submit(list.get(0),"2",""+(changePostion+1));
                        pathList_2.set(changePostion,list.get(0));
                    }

                }
                mAdapter2.notifyDataSetChanged();

            }
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the camera result can still be matched to its
        // file.
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera shot leaves both grids untouched.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }

        switch (requestCode) {

            case 3: {
                LogUtil.e(TAG, "onActivityResult: 从相机返回");
                LogUtil.e(TAG, "cameraPath="+cameraPath);
                File file = new File(cameraPath);
                // Broadcasts a media scan so the new photo also shows up in the device gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                if (list_type==1){
                    // The placeholder is still last here, so the list size is the new photo's
                    // 1-based slot. Example: [a,b,placeholder] has size 3, so the photo goes to
                    // slot 3, then the placeholder is moved behind it.
                    if (add){
                        submit(cameraPath,"1",""+(pathList.size()));
                        pathList.add(cameraPath);
                        pathList.remove(empty);
                        if (pathList.size()<limit){
                            pathList.add(empty);
                        }
                    }else {
                        // Replace mode overwrites the chosen slot on the server and locally
                        // without changing the list size.
                        submit(cameraPath,"1",""+(changePostion+1));

                        pathList.set(changePostion,cameraPath);
                    }
                    mAdapter1.notifyDataSetChanged();
                }else {
                    if (add){
                        submit(cameraPath,"2",""+(pathList_2.size()));
                        pathList_2.add(cameraPath);
                        pathList_2.remove(empty2);
                        if (pathList_2.size()<limit_2){
                            pathList_2.add(empty2);
                        }
                    }else {
                        submit(cameraPath,"2",""+(changePostion+1));
                        pathList_2.set(changePostion,cameraPath);
                    }
                    mAdapter2.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    /**
     * Runs before every gallery pick so the picker options are set on the shared TakePhoto
     * instance.
     */
    private void initProperty() {
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");
            File dir = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            imageUri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ?
                    Uri.fromFile(file) :
                    FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
        configCompress();
        configTakePhotoOption();
    }


    private void configCompress() {
    }

    /**
     * Enables the library's own gallery and its image correction for the picker.
     */
    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
            builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }


    PostcardPhotoAdapter mAdapter1,mAdapter2;
    /**
     * State for the next pick: list_type picks the grid (1 is the first grid, upload type "1"),
     * add chooses append over replace, and changePostion is the slot to replace.
     */
    int list_type=1;  boolean add = true;int changePostion=0;
    List<String> pathList = new ArrayList<>();
    List<String> pathList_2 = new ArrayList<>();
    /**
     * Placeholder entries matched by equality; the adapter shows one as the add tile, and
     * List.remove(Object) removes only the first match.
     */
    String empty = "",empty2="";
    /**
     * Both adapters share the live path lists, so each change to a list must be followed by
     * notifyDataSetChanged on its adapter.
     */
    protected void init() {
        mAdapter1 = new PostcardPhotoAdapter(R.layout.layout_postcard_banner_photo, pathList);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view.setAdapter(mAdapter1);
        mAdapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The add tile, delete and change buttons set the shared pick state before the
                // sheet opens; delete acts at once.
                if (view.getId() == R.id.fl_choose) {
                    list_type=1;
                    add = true;
                    startEnterAnim();
                } else if (view.getId() == R.id.tv_delete) {
                    // Removes by position, then moves the placeholder to the end, adding one if
                    // the list was full. Example: five photos, delete position 1, leaves four
                    // photos plus the placeholder, and the server drops slot 2.
                    pathList.remove(position);
                    pathList.remove(empty);
                    pathList.add(empty);
                    adapter.notifyDataSetChanged();

                    delete("1",""+(position+1));
                } else if (view.getId() == R.id.tv_change) {
                    list_type=1;
                    add = false;
                    changePostion=position;
                    startEnterAnim();
                }
            }
        });
        // Each grid starts with only the add tile until loadData returns.
        pathList.add(empty);

        mAdapter2 = new PostcardPhotoAdapter(R.layout.layout_postcard_banner_photo2, pathList_2);
        recycler_view_2.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view_2.setAdapter(mAdapter2);
        mAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.fl_choose) {
                    list_type=2;
                    add = true;
                    startEnterAnim();
                } else if (view.getId() == R.id.tv_delete) {
                    pathList_2.remove(position);
                    pathList_2.remove(empty2);
                    pathList_2.add(empty2);
                    adapter.notifyDataSetChanged();
                    delete("2",""+(position+1));

                } else if (view.getId() == R.id.tv_change) {
                    list_type=2;
                    add = false;
                    changePostion=position;
                    startEnterAnim();
                }
            }
        });
        pathList_2.add(empty2);
    }

    /**
     * Fetches the current photos of both grids and appends them to the lists that already hold the
     * placeholders from init.
     */
    protected void loadData() {
        PostRequest request = OkGo.post("https://mp.cardservice.example/api/Business_card/cardTool.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken());

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e("tag", "rpid onSuccess: " + decode);
                Gson gson = new Gson();
                try {
                    // Any parse failure shows an error and closes the screen.
                    GetUserPostCard userPostCard = gson.fromJson(decode, GetUserPostCard.class);
                    // Example: [placeholder] plus slider [s1,s2] gives [placeholder,s1,s2];
                    // removing the placeholder and re-adding it under the cap ends with
                    // [s1,s2,placeholder].
                    pathList.addAll(userPostCard.getData().getSlider());
                    pathList_2.addAll(userPostCard.getData().getPhotos());
                    pathList.remove(empty);
                    if (pathList.size()<limit)
                        pathList.add(empty);
                    pathList_2.remove(empty2);
                    if (pathList_2.size()<limit_2)
                        pathList_2.add(empty2);
                    mAdapter1.notifyDataSetChanged();
                    mAdapter2.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(PostcardPhotoSettingActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e("tag", "onError: ");
                // A network error only shows a toast and keeps the screen open with the empty
                // grids, unlike a parse failure.
                ToastUtil.showErrorToast(PostcardPhotoSettingActivity.this);
            }
        });

    }

    /**
     * Layout used by onCreate; the ids looked up in findViews must exist in it.
     */
    protected int setLayoutId() {
        return R.layout.activity_postcard_photo_setting;
    }
}
