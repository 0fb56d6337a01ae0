/*
 * Lets the user build an ordered list of content blocks (text, image, voice recording and video),
 * load the saved list from the server, fill each block from the album, camera, recorder or video
 * gallery, and save it back. loadData turns server entries into Instruct items with type codes 0
 * to 3, and the add buttons append empty items. Tapping an item stores its index in the shared
 * `position` field and then starts a picker, camera intent or permission request. The later
 * callback (onActivityResult, the permission listener or the gallery subscriber) writes its result
 * into the item at that index. Saving runs upMsg, which uploads local files one at a time and
 * posts the collected JSON array at the end.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetInstructContent;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.ZipUtil;
import com.example.administrator.redpacket.util.getPhotoFromPhotoAlbum;
import com.example.administrator.redpacket.widget.chart.MyImageView;
import com.example.administrator.redpacket.widget.dragrecycler.IDragListener;
import com.example.administrator.redpacket.widget.dragrecycler.Instruct;
import com.example.administrator.redpacket.widget.dragrecycler.InstructAdapter;
import com.example.administrator.redpacket.widget.dragrecycler.OnItemTouchCallbackListener;
import com.example.administrator.redpacket.widget.dragrecycler.TouchCallback;
import com.example.administrator.redpacket.widget.dragrecycler.TouchHelper;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstructManagerActivity extends BaseActivity implements View.OnClickListener, OnItemTouchCallbackListener, IDragListener {

    RecyclerView recycler_view;
    /**
     * Backing list for the adapter, handed over by setData in init. Every change mutates this list
     * in place and then notifies the adapter, so it must not be replaced by a new list.
     */
    List<Instruct> instructList = new ArrayList<>();
    InstructAdapter adapter;
    /**
     * Index of the item waiting for a pick, photo, recording or video result. The tap handlers set
     * it before or while starting the request, and every result path reads it back, so only one
     * pending result fits at a time.
     */
    int position;
    TouchHelper touchHelper;
    /**
     * Full path of the photo file handed to the camera by openCamera1, read back when result code
     * 101 arrives.
     */
    private String cameraPath1;

    // 权限申请结果回调
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Request codes: 101 opens the photo camera, 1023 starts video capture and 103 shows
            // the voice recorder popup; any other granted code does nothing.
            switch (requestCode) {
                case 101: {
                    openCamera1();
                    break;
                }
                case 1023: {
                    LogUtil.e("开启录像");
                    shootVideo(InstructManagerActivity.this);
                    break;
                }

                case 103: {  //录音
                    // Builds the recorder popup full width at the screen bottom, anchored to the
                    // rl_voice button view; it is closed by iv_close or after any finished
                    // recording.
                    final View voiceView = LayoutInflater.from(InstructManagerActivity.this).inflate(R.layout.dialog_voice_recoder, null);
                    final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(InstructManagerActivity.this)
                            .setView(voiceView)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .showAtLocation(findViewById(R.id.rl_voice), Gravity.BOTTOM, 0, 0);
                    voiceView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListPopWindow.dissmiss();
                        }
                    });
                    final ImageView iv_anim = voiceView.findViewById(R.id.iv_anim);
                    final TextView tv_tip = voiceView.findViewById(R.id.tv_tip);
                    MyImageView voiceImage = voiceView.findViewById(R.id.mi_voice);
                    voiceImage.setPermission(true);
                    voiceImage.setAudioFinishRecorderListener(new MyImageView.AudioFinishRecorderListener() {
                        @Override
                        public void onFinish(int second, String path) {
                            LogUtil.i("tag", path + "");
                            // Recordings shorter than 3 seconds only show a toast and leave the
                            // item unchanged. A 5 second recording with a non-empty path stores
                            // duration 5 and the path and marks the item as filled. In both cases
                            // the list refreshes, the popup closes and the animation goes back to
                            // the still image.
                            if (second < 3) {
                                ToastUtil.showToast(InstructManagerActivity.this, "录音时间太短");
                            } else {
                                if (!TextUtils.isEmpty(path)) {
                                    instructList.get(position).setDuration(second);
                                    instructList.get(position).setVoicePath(path);
                                    instructList.get(position).setHasContent(true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            mListPopWindow.dissmiss();
                            iv_anim.setImageResource(R.mipmap.voice_pic);
                        }

                        @Override
                        public void onProgress(int second, String hint, int tag) {
                            tv_tip.setText(hint);
                            if (second == 0) {
                                tv_tip.setTextColor(getResources().getColor(R.color.blue));
                            } else if (second == 0) {
                                tv_tip.setTextColor(getResources().getColor(R.color.red));
                            }
                        }

                        @Override
                        public void start() {
                            // Plays the animated image while recording; onFinish swaps the still
                            // image back in.
                            Glide.with(InstructManagerActivity.this).load(R.mipmap.voice_gif).into(iv_anim);
                        }
                    });
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only permanently denied permissions lead to the system settings dialog. A normal
            // denial does nothing here, so the user can tap the item again to be asked again.
            if (AndPermission.hasAlwaysDeniedPermission(InstructManagerActivity.this, deniedPermissions)) {
                if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(InstructManagerActivity.this, 103).show();
                } else if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(InstructManagerActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(InstructManagerActivity.this, 101).show();
                } else if (AndPermission.hasAlwaysDeniedPermission(InstructManagerActivity.this, deniedPermissions)) {
                    if (requestCode == 1023) {
                        AndPermission.defaultSettingDialog(InstructManagerActivity.this, 101).show();
                    }
                }
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_instruct_manager;
    }

    @Override
    protected void loadData() {

        // The loading dialog stays up until either the success or the error callback dismisses it.
        SpotsDialog mDialog = SpotsUtils.getSpotsDialog(this);
        mDialog.show();
        // Sends the session token; the response body is run through StringUtil.decode before Gson
        // parses it.
        OkGo.post("https://mp.sampleapp.example/v_1_0_1/Business_Card/showDescript.html").tag(this).params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        mDialog.dismiss();
                        String responseData = StringUtil.decode(s);
                        LogUtil.e("tag", responseData);
                        Gson gson = new Gson();
                        try {
                            // Maps server type strings to Instruct type codes: text 0, image 1,
                            // voice 2, video 3; entries with any other type are skipped. Loaded
                            // items are marked as filled and keep their URLs, so a later save
                            // sends them again through the isUrl branch without uploading
                            // anything.
                            GetInstructContent getInstructContent = gson.fromJson(responseData, GetInstructContent.class);
                            for (final GetInstructContent.InstructContent item : getInstructContent.getData()) {
                                if ("text".equals(item.getType())) {
                                    final Instruct instruct = new Instruct();
                                    instruct.setType(0);
                                    // Adding the item before its fields are set is harmless
                                    // because the adapter is only notified after the loop.
                                    instructList.add(instruct);
                                    instruct.setText(item.getContent());
                                    instruct.setHasContent(true);
                                } else if ("image".equals(item.getType())) {
                                    final Instruct instruct = new Instruct();
                                    instruct.setType(1);
                                    instructList.add(instruct);
                                    instruct.setHasContent(true);
                                    instruct.setImage(item.getContent());
                                } else if ("voice".equals(item.getType())) {
                                    final Instruct instruct = new Instruct();
                                    instruct.setType(2);
                                    instructList.add(instruct);
                                    instruct.setHasContent(true);
                                    instruct.setVoicePath(item.getContent());
                                    instruct.setDuration(item.getDuration());
                                } else if ("video".equals(item.getType())) {
                                    final Instruct instruct = new Instruct();
                                    instruct.setType(3);
                                    instructList.add(instruct);
                                    instruct.setHasContent(true);
                                    instruct.setFilm_path(item.getContent());
                                    // The video thumbnail is read from the network, which blocks,
                                    // so each video entry gets its own worker thread. The thread
                                    // sets the bitmap and then refreshes the list on the UI
                                    // thread, possibly after the main refresh below.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = getNetVideoBitmap(item.getContent());
                                            instruct.setFilm_bitmap(bitmap);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(InstructManagerActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mDialog.dismiss();
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(InstructManagerActivity.this);
                    }
                });
    }

    @Override
    protected void findViews() {
        recycler_view = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        // Wires the four add buttons plus save (m_right) and back (m_back) to onClick.
        findViewById(R.id.rl_text).setOnClickListener(this);
        findViewById(R.id.rl_pic).setOnClickListener(this);
        findViewById(R.id.rl_voice).setOnClickListener(this);
        findViewById(R.id.rl_film).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    /**
     * Walks the list recursively; the `position` parameter hides the field of the same name. Text
     * items and items whose path is already an http(s) URL are added to `array` at once. A local
     * file is zipped and uploaded, and the walk continues from inside the upload's success
     * callback only when the server returns code "0", so uploads run one after another and the
     * array keeps list order. Example: [text "hi", local image, empty voice] gives a text entry,
     * then an upload whose returned URL becomes an image entry, the voice is skipped, and a
     * two-entry array is posted. An upload error or a non-zero code ends the walk and nothing is
     * saved.
     */
    public void upMsg(final List<Instruct> instructs, final int position, final JSONArray array) {
        if (position < instructs.size()) {
            // Items never filled are left out of the saved array and the walk moves on.
            if (!instructs.get(position).isHasContent()) {
                upMsg(instructs, position + 1, array);
                return;
            } else {
                if (instructs.get(position).getType() == 0) {  //文字直接加入列表
                    try {
                        final JSONObject msgJson = new JSONObject();
                        msgJson.put("content", instructs.get(position).getText());
                        msgJson.put("type", "text");
                        array.put(msgJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    upMsg(instructs, position + 1, array);
                    return;
                } else {
                    File dirToZip = null;
                    // Upload type codes sent to the server: 3 for images, 1 for voice, 2 for
                    // video.
                    int fileType = 1;
                    if (instructs.get(position).getType() == 1) {
                        // A URL path means the file is already on the server (loaded or uploaded
                        // by an earlier save), so the URL is reused as the content.
                        if (isUrl(instructs.get(position).getImage())) {
                            try {
                                final JSONObject msgJson = new JSONObject();
                                msgJson.put("content", instructs.get(position).getImage());
                                msgJson.put("type", "image");
                                array.put(msgJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upMsg(instructs, position + 1, array);
                            return;
                        }
                        dirToZip = new File(instructs.get(position).getImage());
                        fileType = 3;
                    } else if (instructs.get(position).getType() == 2) {

                        // Voice entries also carry the recording length in seconds as "duration",
                        // both here and after an upload.
                        if (isUrl(instructs.get(position).getVoicePath())) {
                            try {
                                final JSONObject msgJson = new JSONObject();
                                msgJson.put("content", instructs.get(position).getVoicePath());
                                msgJson.put("duration", instructs.get(position).getDuration());
                                msgJson.put("type", "voice");
                                array.put(msgJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upMsg(instructs, position + 1, array);
                            return;
                        }
                        dirToZip = new File(instructs.get(position).getVoicePath());
                        fileType = 1;
                    } else if (instructs.get(position).getType() == 3) {
                        if (isUrl(instructs.get(position).getFilm_path())) {
                            try {
                                final JSONObject msgJson = new JSONObject();
                                msgJson.put("content", instructs.get(position).getFilm_path());
                                msgJson.put("type", "video");
                                array.put(msgJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upMsg(instructs, position + 1, array);
                            return;
                        }
                        dirToZip = new File(instructs.get(position).getFilm_path());
                        fileType = 2;
                    }
                    // 压缩文件

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // Zips into an in-memory stream; the File that ZipUtil.zipFile returns is what
                    // gets uploaded. If zipping throws, the assignment is skipped and the original
                    // file is sent.
                    ZipOutputStream zos = new ZipOutputStream(bos);
                    try {
                        dirToZip = ZipUtil.zipFile(dirToZip, dirToZip.getParent(), zos, "");
                    } catch (IOException e) {
                        ToastUtil.showToast(this, "压缩失败");
                        e.printStackTrace();
                    }
                    // Each upload shows its own dialog and dismisses it in its callbacks, so
                    // chained uploads show one dialog after another.
                    final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
                    dialog.show();
                    // Multipart upload with the token, the file and the type code chosen above.
                    OkGo.post("https://mp.sampleapp.example/api/member/upFile.html")
                            .isMultipart(true)
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("file", dirToZip)
                            .params("type", fileType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String responseData = StringUtil.decode(s);
                                    LogUtil.e("TAG", responseData);
                                    dialog.dismiss();
                                    try {
                                        JSONObject json = new JSONObject(responseData);
                                        String code = json.getString("code");
                                        String msg = json.getString("msg");
                                        ToastUtil.showToast(InstructManagerActivity.this, msg);
                                        // On code "0", "data" holds the uploaded file's URL. It is
                                        // written back into the item so a later save finds a URL
                                        // and skips the upload, and then the walk moves to the
                                        // next index.
                                        if (code.equals("0")) {
                                            try {
                                                final JSONObject msgJson = new JSONObject();
                                                msgJson.put("content", json.getString("data"));
                                                if (instructs.get(position).getType() == 1) {
                                                    msgJson.put("type", "image");
                                                    instructs.get(position).setImage(json.getString("data"));
                                                } else if (instructs.get(position).getType() == 2) {
                                                    msgJson.put("type", "voice");
                                                    msgJson.put("duration", instructs.get(position).getDuration());
                                                    instructs.get(position).setVoicePath(json.getString("data"));
                                                } else if (instructs.get(position).getType() == 3) {
                                                    msgJson.put("type", "video");
                                                    instructs.get(position).setFilm_path(json.getString("data"));
                                                }
                                                array.put(msgJson);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            upMsg(instructs, position + 1, array);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    dialog.dismiss();
                                    ToastUtil.showErrorToast(InstructManagerActivity.this);
                                }
                            });
                    // Returns while the upload is still running; the rest of the walk continues
                    // from the callback.
                    return;
                }
            }
        } else {
            // Past the last item: the collected array is posted as one JSON string in the
            // "content" field.
            final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
            dialog.show();
            String content = array.toString();
            OkGo.post("https://mp.sampleapp.example/v_1_0_1/Business_Card/eidtDesc.html").tag(this).params("token", NewUserInfo.getInstance().getToken())
                    .params("content", content)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String responseData = StringUtil.decode(s);
                            LogUtil.e("TAG", responseData);
                            dialog.dismiss();
                            try {
                                JSONObject json = new JSONObject(responseData);
                                String code = json.getString("code");
                                String msg = json.getString("msg");
                                ToastUtil.showToast(InstructManagerActivity.this, msg);
                                // Success and failure both only show the server's message; the
                                // list is left as it is.
                                if (code.equals("0")) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            dialog.dismiss();
                            ToastUtil.showErrorToast(InstructManagerActivity.this);
                        }
                    });

        }
    }

    public boolean isUrl(String url) {
        if (url.startsWith("http://")) {
            return true;
        }
        if (url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each add button appends an empty item of its type code and scrolls to it. Empty items
        // are skipped on save until they are filled.
        switch (view.getId()) {
            case R.id.rl_text: {
                Instruct instruct = new Instruct();
                instruct.setType(0);
                instructList.add(instruct);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(instructList.size() - 1);
                break;
            }
            case R.id.rl_pic: {
                Instruct instruct = new Instruct();
                instruct.setType(1);
                instructList.add(instruct);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(instructList.size() - 1);
                break;
            }
            case R.id.rl_voice: {
                Instruct instruct = new Instruct();
                instruct.setType(2);
                instructList.add(instruct);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(instructList.size() - 1);
                break;
            }
            case R.id.rl_film: {
                Instruct instruct = new Instruct();
                instruct.setType(3);
                instructList.add(instruct);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(instructList.size() - 1);
                break;
            }
            case R.id.m_right: {
                // Save always starts a fresh walk from index 0 with an empty array.
                JSONArray array = new JSONArray();
                upMsg(instructList, 0, array);
                break;
            }
            case R.id.m_back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void init() {
        // The adapter and this activity share instructList through setData. The touch helper
        // starts with both drag and swipe turned off.
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InstructAdapter(this, this);
        recycler_view.setAdapter(adapter);
        adapter.setData(instructList);
        touchHelper = new TouchHelper(new TouchCallback(this));
        touchHelper.setEnableDrag(false);
        touchHelper.setEnableSwipe(false);
        touchHelper.attachToRecyclerView(recycler_view);

        adapter.setOnItemClickListener(new InstructAdapter.OnItemClickListener() {
            @Override
            public void onItemclick(InstructAdapter adapter, final int i, View view) {
                // Image items open a chooser for album or camera, voice items go straight to the
                // permission request, video items open a chooser for gallery or recording; text
                // items do nothing here.
                if (instructList.get(i).getType() == 1) {
                    View choosePicView = LayoutInflater.from(InstructManagerActivity.this).inflate(R.layout.dialog_choose_pic_type, null);
                    final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(InstructManagerActivity.this)
                            .setView(choosePicView)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    choosePicView.findViewById(R.id.tv_path).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListPopWindow.dissmiss();
                            // The album pick comes back in onActivityResult with request code 2,
                            // which reads this index.
                            position = i;
                            //相册选择
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 2);
                        }
                    });
                    choosePicView.findViewById(R.id.tv_camara).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListPopWindow.dissmiss();
                            // The camera needs storage and camera permissions. On grant, the
                            // listener calls openCamera1 for code 101, and its result writes to
                            // the item at `position`.
                            AndPermission.with(InstructManagerActivity.this)
                                    .requestCode(101)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA).send();
                            position = i;
                        }
                    });
                    choosePicView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListPopWindow.dissmiss();
                        }
                    });
                } else if (instructList.get(i).getType() == 2) {
                    // The index is set before the request; on grant, code 103 opens the recorder
                    // popup, which fills this item.
                    position = i;
                    AndPermission.with(InstructManagerActivity.this)
                            .requestCode(103)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO).send();
                } else if (instructList.get(i).getType() == 3) {
                    // Reuses the picture chooser layout: tv_path picks an existing video,
                    // tv_camara records a new one.
                    final View contentView = LayoutInflater.from(InstructManagerActivity.this).inflate(R.layout.dialog_choose_pic_type, null);
                    final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(InstructManagerActivity.this)
                            .setView(contentView)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    contentView.findViewById(R.id.tv_path).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListPopWindow.dissmiss();
                            position = i;
                            // Opens a single-choice video gallery without the camera entry, using
                            // Glide to load previews.
                            RxGalleryFinal.with(getApplicationContext())
                                    .hideCamera()
                                    .video()
                                    .radio()
                                    .imageLoader(ImageLoaderType.GLIDE)
                                    .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                                        @Override
                                        protected void onEvent(final ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                                            // The thumbnail is built in a runnable run on the
                                            // UI thread, while the path and hasContent are set
                                            // right away.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                                                            imageRadioResultEvent.getResult().getOriginalPath(),
                                                            2);
                                                    instructList.get(position).setFilm_bitmap(bitmap);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                            instructList.get(position).setFilm_path(imageRadioResultEvent.getResult().getOriginalPath());
                                            instructList.get(position).setHasContent(true);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }).openGallery();
                        }
                    });
                    contentView.findViewById(R.id.tv_camara).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListPopWindow.dissmiss();
                            position = i;
                            String[] permissions = new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            // Recording also needs the microphone; on grant, code 1023 calls
                            // shootVideo, whose result returns with code 123.
                            AndPermission.with(InstructManagerActivity.this)
                                    .requestCode(1023)
                                    .permission(permissions)
                                    .send();
                        }
                    });
                    contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListPopWindow.dissmiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls onSucceed or onFailed on the
        // listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }


    /**
     * Set by shootVideo and read in onActivityResult for code 123. Both names share one UUID, so a
     * video "<uuid>.mp4" pairs with the thumbnail "<uuid>.jpg".
     */
    String videoFileName = null;
    String imgFileName = null;

    /**
     * 录像
     */
    public String shootVideo(Activity activity) {
        // Builds a fresh UUID-named target under the external video folder, creating the folder if
        // needed, and starts the system recorder with request code 123. From Android N on, a
        // FileProvider content URI with read permission is passed, because plain file URIs cannot
        // be shared with other apps there. Returns the new file name.
        videoFileName = null;
        UUID uuid = UUID.randomUUID();
        videoFileName = uuid + ".mp4";
        imgFileName = uuid + ".jpg";
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "video");
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, videoFileName);
        Uri captureUri = Uri.fromFile(file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureUri = FileProvider.getUriForFile(activity, ProviderUtils.getFileProviderName(this), file);
        }

        Intent captureIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        captureIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        activity.startActivityForResult(captureIntent, 123);
        return videoFileName;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the external img folder, creating parent
     * folders and the file if missing, and asks the media scanner to index it. Returns the
     * absolute path, or null on any IOException.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap, String bitName) {
        String root = Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "img";
        File file;
        try {
            file = new File(root + File.separator + bitName);
            if (!file.exists()) {
                file.getParentFile().mkdirs(); // 使父文件夹路径存在
                file.createNewFile(); // 创建文件路径
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // 将新保存的图片添加到媒体库中，并刷新相册
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Ends with a separator so a file name can be appended directly.
     */
    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "sampleapp" + File.separator;

    /**
     * Uses the current time in milliseconds plus ".png" as the photo file name and starts the
     * camera with request code 101. Versions above M get a FileProvider URI, the same cut-off as
     * shootVideo's check for N and above.
     */
    private void openCamera1() {
        //判断SD卡是否可用
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            //用于保存调用相机拍照后所生成的文件
            cameraPath1 = SAVED_IMAGE_DIR_PATH
                    + System.currentTimeMillis() + ".png";
            //跳转到调用系统相机
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File path = new File(SAVED_IMAGE_DIR_PATH);
            if (!path.exists())
                path.mkdirs();

            File camera_file = new File(cameraPath1);

            Uri mCapturedImageURI = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                //7.0及以上通过FileProvider提供文件Uri
                mCapturedImageURI = FileProvider.getUriForFile(this,
                        ProviderUtils.getFileProviderName(this), camera_file);
            } else {
                mCapturedImageURI = Uri.fromFile(camera_file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intent, 101);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and the item stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // Scans the new photo so it appears in the gallery, then stores its local path;
                // upMsg uploads it on the next save.
                File file = new File(cameraPath1);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);

                instructList.get(position).setImage(cameraPath1);
                instructList.get(position).setHasContent(true);
                adapter.notifyDataSetChanged();
            }
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                // Turns the picked content URI into a file path, because upMsg needs a local File
                // to zip and upload.
                String picName = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());

                instructList.get(position).setImage(picName);
                instructList.get(position).setHasContent(true);
                adapter.notifyDataSetChanged();
            }
            if (resultCode == RESULT_OK && requestCode == 123) {	//录像回调
                // Rebuilds the same path shootVideo used from the stored videoFileName.
                String filePath = Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "video" + File.separator + videoFileName;
                if (!TextUtils.isEmpty(filePath)) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(filePath);
                    } catch (RuntimeException e) {
                        // No readable video at the path, e.g. the recorder wrote none.
                        e.printStackTrace();
                        return;
                    }
                    // 根据文件路径获取缩略图
                    Bitmap bitmapTemp = ThumbnailUtils.createVideoThumbnail(filePath, 2);
                    // The thumbnail is saved to disk only when one was made, but the item gets the
                    // bitmap either way, possibly null.
                    if (bitmapTemp != null) {
                        saveBitmap(this, bitmapTemp, imgFileName);
                    }
                    instructList.get(position).setFilm_path(filePath);
                    instructList.get(position).setFilm_bitmap(bitmapTemp);
                    instructList.get(position).setHasContent(true);
                    adapter.notifyDataSetChanged();
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The retriever holds native resources, so it is released; an error from
                    // release is only logged.
                    try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
                }
            }
        }
    }

    /**
     * Reads one frame from a remote video with no extra request headers. This blocks on the
     * network, which is why loadData calls it on a worker thread. Returns null when the source is
     * rejected with IllegalArgumentException; the retriever is released in every case.
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url获取缩略图
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmap;
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Gives a 70 ms vibration as feedback before handing the row to the touch helper.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(70);
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onSwiped(int position) {
        // Removes the swiped row only when the index is inside the list; out-of-range indexes are
        // ignored.
        if (instructList != null && position >= 0 && position < instructList.size()) {
            instructList.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        // Swaps the two rows in the list and tells the adapter. For example, dragging row 2 onto
        // row 3 swaps those two items. Any index outside the list, or an empty list, returns false
        // and nothing moves.
        if (instructList == null || instructList.size() == 0) {
            return false;
        }
        if (srcPosition >= 0 && srcPosition < instructList.size() && targetPosition >= 0 && targetPosition < instructList.size()) {
            Collections.swap(instructList, srcPosition, targetPosition);
            adapter.notifyItemMoved(srcPosition, targetPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the adapter release its own resources before the activity is torn down.
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }
}
