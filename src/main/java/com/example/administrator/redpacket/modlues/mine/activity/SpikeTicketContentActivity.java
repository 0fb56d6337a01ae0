/*
 * Lets the user build an ordered list of content blocks of four kinds and hands the finished list
 * back to the caller under the "TicketContent" extra. Type 0 blocks come from the rl_text button,
 * 1 from picture, 2 from voice and 3 from video. Tapping a picture, voice or video block stores
 * its index in position, then asks for permissions through AndPermission or opens a picker. The
 * matching callback (the permission listener, onActivityResult or the RxGalleryFinal event) later
 * writes the chosen path, thumbnail or recording into mList at that index. position is the one
 * piece of state shared across these asynchronous steps, so it must be set before any picker or
 * permission request starts. The list starts from the same extra in the launching intent, and
 * SpikeTicketContentAdapter draws it.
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
import android.view.WindowManager;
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
import com.example.administrator.redpacket.modlues.mine.adapter.SpikeTicketContentAdapter;
import com.example.administrator.redpacket.modlues.mine.been.SpikeTicketContentResult;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.getPhotoFromPhotoAlbum;
import com.example.administrator.redpacket.widget.chart.MyImageView;
import com.example.administrator.redpacket.widget.dragrecycler.IDragListener;
import com.example.administrator.redpacket.widget.dragrecycler.OnItemTouchCallbackListener;
import com.example.administrator.redpacket.widget.dragrecycler.TouchCallback;
import com.example.administrator.redpacket.widget.dragrecycler.TouchHelper;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Receives TouchHelper's move and swipe callbacks and the toolbar clicks. Every block in mList is
 * a SpikeTicketContentResult whose type decides how a tap on it is handled.
 */
public class SpikeTicketContentActivity extends BaseActivity implements OnItemTouchCallbackListener, IDragListener, View.OnClickListener {
    RecyclerView recycler_view;
    SpikeTicketContentAdapter adapter;
    TouchHelper touchHelper;
    /**
     * Backing list shared with the adapter. loadData replaces this reference with the list from
     * the intent and hands it to the adapter again, so code must always reach the list through
     * this field rather than keep its own copy of the reference.
     */
    ArrayList<SpikeTicketContentResult> mList = new ArrayList<>();
    @Override
    protected int setLayoutId() {
        return R.layout.activity_spike_ticket_content;
    }
    @Override
    protected void findViews() {
        recycler_view = findViewById(R.id.recycler_view);
    }
    @Override
    protected void initEvent() {
        findViewById(R.id.rl_text).setOnClickListener(this);
        findViewById(R.id.rl_pic).setOnClickListener(this);
        findViewById(R.id.rl_voice).setOnClickListener(this);
        findViewById(R.id.rl_film).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each add button appends an empty block of one type, refreshes the whole adapter and
        // scrolls to the new last index (size - 1). For example, with two blocks, adding a voice
        // block puts type 2 at index 2 and scrolls there.
        switch (view.getId()) {
            case R.id.rl_text:
                SpikeTicketContentResult spikeTicketContentResult = new SpikeTicketContentResult();
                spikeTicketContentResult.setType(0);
                mList.add(spikeTicketContentResult);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(mList.size() - 1);
                break;
            case R.id.rl_pic://图片
                SpikeTicketContentResult spikeTicketContentResult11 = new SpikeTicketContentResult();
                spikeTicketContentResult11.setType(1);
                mList.add(spikeTicketContentResult11);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(mList.size() - 1);
                break;
            case R.id.rl_voice://语音
                SpikeTicketContentResult spikeTicketContentResult2 = new SpikeTicketContentResult();
                spikeTicketContentResult2.setType(2);
                mList.add(spikeTicketContentResult2);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(mList.size() - 1);
                break;
            case R.id.rl_film://视屏
                SpikeTicketContentResult spikeTicketContentResult3 = new SpikeTicketContentResult();
                spikeTicketContentResult3.setType(3);
                mList.add(spikeTicketContentResult3);
                adapter.notifyDataSetChanged();
                recycler_view.scrollToPosition(mList.size() - 1);
                break;
            case R.id.m_right://完成
                // Returns the whole list as the result, including blocks that are still empty;
                // back finishes without setting any result data here.
                Intent intent = new Intent();
                intent.putExtra("TicketContent", mList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.m_back://返回
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpikeTicketContentAdapter(this, this);
        recycler_view.setAdapter(adapter);
        // Binds the list the field holds now; loadData rebinds after replacing it.
        adapter.setData(mList);
        // TouchCallback reports moves and swipes to onMove and onSwiped in this class. Automatic
        // drag and swipe are switched off, and startDrag below hands a holder to the helper
        // explicitly.
        touchHelper = new TouchHelper(new TouchCallback(this));
        touchHelper.setEnableDrag(false);
        touchHelper.setEnableSwipe(false);
        touchHelper.attachToRecyclerView(recycler_view);
        this.adapter.setOnItemClickListener(new SpikeTicketContentAdapter.OnItemClickListener() {
            @Override
            public void onItemclick(SpikeTicketContentAdapter adapterthis, final int index, View view) {
                // Only picture (1), voice (2) and video (3) blocks react to a tap; any other type
                // does nothing.
                if (mList.get(index).getType() == 1) {
                    View contentView = LayoutInflater.from(SpikeTicketContentActivity.this).inflate(R.layout.dialog_choose_pic_type, null);
                    // Bottom sheet with three options: tv_path picks from the gallery, tv_camara
                    // takes a photo, tv_cancle just closes the sheet.
                    final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(SpikeTicketContentActivity.this)
                            .setView(contentView)
                            .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)//显示大小
                            .create()//创建PopupWindow
                            .showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    contentView.findViewById(R.id.tv_path).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListPopWindow.dissmiss();
                            // position must be stored before the picker opens, because
                            // onActivityResult with request code 2 writes the picked image into
                            // mList at that index.
                            position = index;
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 2);
                        }
                    });
                    contentView.findViewById(R.id.tv_camara).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListPopWindow.dissmiss();
                            // The camera needs storage and camera permission first. On grant, the
                            // listener calls openCamera1, whose result for code 101 is written at
                            // position.
                            AndPermission.with(SpikeTicketContentActivity.this)
                                    .requestCode(101)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA
                                    ).send();
                            position = index;
                        }
                    });
                    contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListPopWindow.dissmiss();
                        }
                    });
                } else if (mList.get(index).getType() == 2) {
                    // Voice needs storage and microphone permissions. Request code 103 makes the
                    // listener open the recording panel, which fills the block at this index.
                    position = index;
                    AndPermission.with(SpikeTicketContentActivity.this)
                            .requestCode(103)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO
                            )
                            .send();
                } else if (mList.get(index).getType() == 3) {
                    // Same option sheet as for pictures, but here tv_path opens a video picker and
                    // tv_camara records a new clip.
                    final View contentView = LayoutInflater.from(SpikeTicketContentActivity.this).inflate(R.layout.dialog_choose_pic_type, null);
                    final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(SpikeTicketContentActivity.this)
                            .setView(contentView)
                            .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)//显示大小
                            .create()//创建PopupWindow
                            .showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    contentView.findViewById(R.id.tv_path).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListPopWindow.dissmiss();
                            position = index;
                            // Opens a single-choice video gallery with no camera entry, loads
                            // previews with Glide, and delivers the choice to onEvent.
                            RxGalleryFinal
                                    .with(getApplicationContext())
                                    .hideCamera()
                                    .video()
                                    .radio()
                                    .imageLoader(ImageLoaderType.GLIDE)
                                    .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                                        @Override
                                        protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                                            // Thumbnail extraction is posted to the RecyclerView's
                                            // queue, so it runs on the UI thread after this event
                                            // returns. It reads position when it runs, not when it
                                            // was posted.
                                            recycler_view.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imageRadioResultEvent.getResult().getOriginalPath(),
                                                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                                                    mList.get(position).setFilm_bitmap(bitmap);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                            // Path and content flag are set at once, so the block
                                            // shows as filled before its thumbnail arrives from
                                            // the posted runnable.
                                            mList.get(position).setFilm_path(imageRadioResultEvent.getResult().getOriginalPath());
                                            mList.get(position).setHasContent(true);
                                            adapter.notifyDataSetChanged();
                                        }
                                    })
                                    .openGallery();
                        }
                    });
                    contentView.findViewById(R.id.tv_camara).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListPopWindow.dissmiss();
                            position = index;
                            // Recording video needs camera, microphone and both storage
                            // permissions; request code 1023 routes the grant to shootVideo.
                            String[] strings = new String[4];
                            strings[0] = Manifest.permission.CAMERA;
                            strings[1] = Manifest.permission.RECORD_AUDIO;
                            strings[2] = Manifest.permission.READ_EXTERNAL_STORAGE;
                            strings[3] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            AndPermission.with(SpikeTicketContentActivity.this).requestCode(1023).permission(strings).send();
                        }
                    });
                    contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListPopWindow.dissmiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives AndPermission results forwarded from onRequestPermissionsResult and dispatches on
     * the request code used when asking: 101 photo, 1023 video, 103 voice.
     */
    PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {//打开相机
                openCamera1();
            } else if (requestCode == 1023) {//拍摄视频
                LogUtil.e("开启录像");
                shootVideo(SpikeTicketContentActivity.this);
            } else if (requestCode == 103) {//录音
                // The recording panel is anchored to the voice add button rather than to the
                // tapped block. The MyImageView inside it records and reports back through the
                // listener below.
                View contentView = LayoutInflater.from(SpikeTicketContentActivity.this).inflate(R.layout.dialog_voice_recoder, null);
                final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(SpikeTicketContentActivity.this)
                        .setView(contentView)
                        .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)//显示大小
                        .create()//创建PopupWindow
                        .showAtLocation(findViewById(R.id.rl_voice), Gravity.BOTTOM, 0, 0);
                contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListPopWindow.dissmiss();
                    }
                });
                final ImageView iv_anim = contentView.findViewById(R.id.iv_anim);
                final TextView tv_tip = contentView.findViewById(R.id.tv_tip);
                MyImageView voiceView = contentView.findViewById(R.id.mi_voice);
                // This branch only runs after the grant, so the recorder view is told permission
                // is already held.
                voiceView.setPermission(true);
                voiceView.setAudioFinishRecorderListener(new MyImageView.AudioFinishRecorderListener() {
                    @Override
                    public void onFinish(int second, String filePath) {
                        LogUtil.i("tag", "" + filePath);
                        // Recordings shorter than 3 seconds are rejected with a toast and leave
                        // the block unchanged. For example, second 2 only shows the toast, while
                        // second 5 with a non-empty path stores duration 5 and the file path at
                        // position.
                        if (second < 3) {
                            ToastUtil.showToast(SpikeTicketContentActivity.this, "录音时间太短");
                        } else {
                            if (!TextUtils.isEmpty(filePath)) {
                                mList.get(position).setDuration(second);
                                mList.get(position).setVoicePath(filePath);
                                mList.get(position).setHasContent(true);
                            }
                        }
                        // Refreshing the adapter, closing the panel and resetting the animation
                        // image happen in both branches.
                        adapter.notifyDataSetChanged();
                        mListPopWindow.dissmiss();
                        iv_anim.setImageResource(R.mipmap.voice_pic);
                    }

                    @Override
                    public void onProgress(int second, String Message, int duration) {
                        tv_tip.setText(Message);
                        if (second == 0) {
                            tv_tip.setTextColor(getResources().getColor(R.color.blue));
                        } else if (second == 0) {
                            tv_tip.setTextColor(getResources().getColor(R.color.red));
                        }
                    }

                    // Called when recording begins. It swaps the static icon for an animated GIF,
                    // which onFinish replaces with voice_pic again.
                    @Override
                    public void start() {
                        Glide.with(SpikeTicketContentActivity.this).load(R.mipmap.voice_gif).into(iv_anim);
                    }
                });
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(SpikeTicketContentActivity.this, deniedPermissions)) {
                // The settings dialog appears only when a permission was denied for good. Codes
                // 103, 100 and 101 open it with their own code, a 1023 denial opens it with 101,
                // and any other code does nothing.
                if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(SpikeTicketContentActivity.this, 103).show();
                } else if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(SpikeTicketContentActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(SpikeTicketContentActivity.this, 101).show();
                } else {
                    if (AndPermission.hasAlwaysDeniedPermission(SpikeTicketContentActivity.this, deniedPermissions)) {
                        if (requestCode == 1023) {
                            AndPermission.defaultSettingDialog(SpikeTicketContentActivity.this, 101).show();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to AndPermission, which calls listener.onSucceed or onFailed
        // with the matching request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }


    /**
     * Activity request code for the system video recorder; onActivityResult handles its result.
     */
    private final static int CAMERA_REQUEST_CODE_VIDEO = 123;
    /**
     * Shared between shootVideo and onActivityResult. The result handler rebuilds the video path
     * from videoFileName and saves the thumbnail under imgFileName.
     */
    String videoFileName = null;
    String imgFileName = null;

    /**
     * Creates a fresh file under a fixed video folder on external storage, points the system video
     * capture app at it and returns the chosen file name.
     */
    public String shootVideo(Activity context) {
        videoFileName = null;
        UUID uuid = UUID.randomUUID();
        // Video and thumbnail share one random UUID, as in <uuid>.mp4 and <uuid>.jpg, so the two
        // files can be matched later.
        videoFileName = uuid + ".mp4";
        imgFileName = uuid + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "dajiexiaoxiang" + File.separator + "video");
        if (!dir.exists()) {
            dir.mkdirs();// 创建文件夹
        }
        File file = new File(dir, videoFileName);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, ProviderUtils.getFileProviderName(this), file);
        }
        // 设置视频文件
        Intent intent = new Intent();
        // 给目标应用一个临时授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_OUTPUT makes the recorder write to this URI, so the result handler knows the path
        // without reading the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        context.startActivityForResult(intent, CAMERA_REQUEST_CODE_VIDEO);
        return videoFileName;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the img folder under the given name, asks
     * the media scanner to index it and returns the absolute path. It returns null when any IO
     * step throws.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String imgFileName) {
        String path = Environment.getExternalStorageDirectory() + File.separator + "dajiexiaoxiang" + File.separator + "img";
        FileOutputStream fos = null;
        File file = null;
        try {
            // Parent folders and the file are created only when the file is missing; an existing
            // file with the same name is overwritten by the stream.
            file = new File(path + File.separator + imgFileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                fos.flush();
            } finally {
                // The inner finally closes the stream even if compressing fails, before the outer
                // catch handles the IOException.
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Path the camera is asked to write the photo to; onActivityResult for code 101 reads it back.
     */
    private String cameraPath1;
    /**
     * Base folder for captured photos. It ends in a separator, so a file name can be appended
     * directly.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "dajiexiaoxiang" + File.separator;

    private void openCamera1() {
        // Proceeds only when external storage is mounted; otherwise a long toast asks for an SD
        // card and no camera starts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Named by the current time in milliseconds with a .png suffix, so each shot gets a
            // new file.
            cameraPath1 = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            // 指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(SAVED_IMAGE_DIR_PATH);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            File file1 = new File(cameraPath1);
            Uri uri = null;
            // Up to Android M a plain file URI is passed; from N onward a FileProvider URI is
            // required.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(file1);
            } else {    // 在N及N以后的版本中，对非私有的地址的访问，拍照等操作使用的都是私有的权限，不能直接使用外部的URL进行访问
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file1);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 101 is used again here for the activity result, a separate channel from
            // the permission request with the same value.
            startActivityForResult(intent, 101);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list untouched, so every branch below only sees
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Camera photo: the path chosen in openCamera1 is scanned into the media store and stored
        // as the image of the block at position.
        if (requestCode == 101) {
            File cameraFile1 = new File(cameraPath1);
            Intent scanIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent1.setData(Uri.fromFile(cameraFile1));
            // 发送广播
            sendBroadcast(scanIntent1);
            mList.get(position).setImage(cameraPath1);
            mList.get(position).setHasContent(true);
            adapter.notifyDataSetChanged();
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Gallery pick: the returned content URI is resolved to a file path before it is
            // stored in the block.
            String path = getPhotoFromPhotoAlbum.getRealPathFromUri(SpikeTicketContentActivity.this, uri);
            mList.get(position).setImage(path);
            mList.get(position).setHasContent(true);
            adapter.notifyDataSetChanged();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE_VIDEO://拍摄视频
                    // Rebuilt from the same folder and the videoFileName set in shootVideo, so it
                    // points at the file the recorder was told to write.
                    String path = Environment.getExternalStorageDirectory() + File.separator + "dajiexiaoxiang" + File.separator + "video" + File.separator + videoFileName;
                    if (!TextUtils.isEmpty(path)) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            // If the retriever cannot open the file, the case breaks out early and
                            // the block stays without content.
                            mmr.setDataSource(path);
                        } catch (RuntimeException e) {
                            // No readable video at the path, e.g. the recorder wrote none.
                            e.printStackTrace();
                            break;
                        }
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                        // A thumbnail is saved to the img folder only when one could be made. The
                        // block still gets the path and a possibly null bitmap.
                        if (bitmap != null) {
                            saveBitmap(SpikeTicketContentActivity.this, bitmap, imgFileName);
                        }
                        mList.get(position).setFilm_path(path);
                        mList.get(position).setFilm_bitmap(bitmap);
                        mList.get(position).setHasContent(true);
                        adapter.notifyDataSetChanged();
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
                    }
                    break;
            }
        }
    }
    final Gson gson = new Gson();
    Type typeToken = new TypeToken<ArrayList<SpikeTicketContentResult>>() {
    }.getType();
    @Override
    protected void loadData() {
        // Replaces mList with the list the caller passed under TicketContent, so editing continues
        // from earlier content, and rebinds the adapter to it.
        mList = (ArrayList<SpikeTicketContentResult>) getIntent().getSerializableExtra("TicketContent");
        adapter.setData(mList);
    }

    /**
     * Index of the block that a picker, recorder or camera result belongs to. It is set on tap and
     * read by every asynchronous callback above.
     */
    int position;

    /* 获取网落视频的帧列
     * @param videoUrl 视频网络地址
     * @return Bitmap 视频截图
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        // Returns the frame from getFrameAtTime() with no time argument, or null when the source
        // is rejected with IllegalArgumentException. The retriever is released in every case.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url获取缩略图
            retriever.setDataSource(videoUrl, new HashMap());
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmap;
    }
    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        // Gives a 70 ms vibration as feedback, then hands the holder to the touch helper to start
        // the drag.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(70);
        touchHelper.startDrag(holder);
    }

    @Override
    public void onSwiped(int postion) {
        // A null list or an out-of-range index is ignored; otherwise the block is removed and only
        // that row is animated out.
        if (null == mList || postion < 0 || postion >= mList.size()) {
            return;
        }
        mList.remove(postion);
        adapter.notifyItemRemoved(postion);
    }

    @Override
    public boolean onMove(int srcPos, int targetPos) {
        if (null == mList || mList.size() == 0) {
            return false;
        }
        // Rejects moves with either index out of range. Otherwise it swaps the two entries and
        // returns true; for example, srcPos 1 and targetPos 2 exchange blocks 1 and 2.
        if (srcPos < 0 || srcPos >= mList.size() || targetPos < 0 || targetPos >= mList.size()) {
            return false;
        }
        Collections.swap(mList, srcPos, targetPos);
        adapter.notifyItemMoved(srcPos, targetPos);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Lets the adapter release its own resources before the activity is torn down; the null
        // check covers destruction before init ran.
        if (null != adapter) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }
}
