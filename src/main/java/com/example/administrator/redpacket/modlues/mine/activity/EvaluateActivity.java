/*
 * Lets the user rate and review a coupon item with a star score, required text and up to three
 * photos, then submits the review. The coupon ids, title and image arrive as intent extras and are
 * checked in findViews. The photo grid and the upload chain share the list field, and the
 * album-pick and camera results append to it. Taking a photo first goes through a runtime
 * permission request, and its grant callback opens the camera; the capture path waits in a field
 * until the result returns. Sending uploads each photo in turn through upMsg, collects the
 * returned values, and then sends the review with those values as pics[].
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.ImageAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.getPhotoFromPhotoAlbum;
import com.example.zhouwei.library.CustomPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;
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

public class EvaluateActivity extends BaseActivity implements   View.OnClickListener {

    ScaleRatingBar ratingBar;
    EditText et_content;
    TextView tv_title;
    ImageView iv_content;
    /**
     * Filled from intent extras in findViews. Both must be non-empty or the screen closes, and
     * both are sent with the review.
     */
    String user_coupon_id="";
    String coupon_id="";
    ImageAdapter imageAdapter;
    /**
     * Local file paths of the chosen photos. The same instance is given to imageAdapter, so
     * list.add plus notifyDataSetChanged redraws the grid. upMsg uploads the paths in this order.
     */
    List<String> list;
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_send:
                // Only the text is checked. An empty photo list is allowed and goes straight to
                // the review request.
                if(TextUtils.isEmpty(et_content.getText().toString()))
                {
                    ToastUtil.showToast(EvaluateActivity.this,"评论内容不为空");
                    return;
                }
                // Starts the upload chain at index 0 with a fresh array for the values the server
                // returns.
                upMsg(list,0,new ArrayList<>());
                break;
        }
    }

    /**
     * Recursive upload step. While position is inside path, it uploads path[position] as a
     * multipart file and, on a success code, calls itself with position+1 and the same array. Once
     * position reaches path.size(), it sends the review. For example, with two photos the calls
     * run 0, 1, 2, and the third call posts the review with two pics[] values. Each step shows and
     * dismisses its own progress dialog.
     */
    public void upMsg(List<String> path,int position,ArrayList<String> array)
    {
        if(position<path.size())
        {
            SpotsDialog spotsDialog= SpotsUtils.getSpotsDialog(this);
            spotsDialog.show();
            OkGo.post("https://mp.shopapp.example/api/member/upFile.html")
                    .isMultipart(true)
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("file",new File(path.get(position)))
                    .params("type","3")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // The body is passed through StringUtil.decode before JSON parsing;
                            // the review callback does the same.
                            s= StringUtil.decode(s);
                            LogUtil.e("TAG",s);
                            spotsDialog.dismiss();
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                String  code=jsonObject.getString("code");
                                String msg=jsonObject.getString("msg");
                                // The server's msg is shown for every reply that parses, success
                                // or not.
                                ToastUtil.showToast(EvaluateActivity.this,msg);
                                // Only code "0" continues the chain. Any other code, or a reply
                                // lacking code, msg or data, stops here without sending the
                                // review; tapping send again restarts from index 0.
                                if(code.equals("0"))
                                {
                                    // Values are appended in upload order, so array index matches
                                    // path index.
                                    array.add(jsonObject.getString("data"));
                                    upMsg(path,position+1,array);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // On a network error the dialog closes and the chain ends; no review
                            // is sent.
                            spotsDialog.dismiss();
                            ToastUtil.showErrorToast(EvaluateActivity.this);
                        }
                    });
        }
        else {
            SpotsDialog spotsDialog= SpotsUtils.getSpotsDialog(this);
            spotsDialog.show();
            // Every photo is uploaded, or there were none, so the review goes out as a GET
            // carrying the ids, text, score and collected values.
            OkGo.get("https://mp.shopapp.example/v_1_0_1/seckill_Coupon/reply.html")
                    .tag(this)
                    .params("token",  NewUserInfo.getInstance().getToken())
                    .params("coupon_id",coupon_id)
                    .params("user_coupon_id",user_coupon_id)
                    .params("content",et_content.getText().toString())
                    .params("score",(int) ratingBar.getRating()+"")
                    .addUrlParams("pics[]",array)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s= StringUtil.decode(s);
                            LogUtil.e("TAG",s);
                            spotsDialog.dismiss();
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                String code=jsonObject.getString("code");
                                String msg=jsonObject.getString("msg");
                                ToastUtil.showToast(EvaluateActivity.this,msg);
                                // The screen closes only on code "0". Otherwise the text and
                                // photos stay for another try.
                                if(code.equals("0"))
                                {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            spotsDialog.dismiss();
                            ToastUtil.showErrorToast(EvaluateActivity.this);
                        }
                    });
        }
    }

    /**
     * Receives AndPermission results forwarded from onRequestPermissionsResult. Code 101 is the
     * camera permission request sent from the photo chooser.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
               case 101:
                openCamera1();
                break;

            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101:
                    // Only a never-ask-again denial shows the library's settings dialog; a plain
                    // denial does nothing.
                    if (AndPermission.hasAlwaysDeniedPermission(EvaluateActivity.this, deniedPermissions)) {
                        // 用默认的提示语。
                        AndPermission.defaultSettingDialog(EvaluateActivity.this, 101).show();
                    }
            }

        }
    };

    @Override
    protected void init() {

        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);

    }


    @Override
    protected void findViews() {
        // Both coupon ids are required. Without either one, the activity finishes and toasts
        // before any view is bound, so the fields below stay unset.
        Intent intent=getIntent();
        user_coupon_id=intent.getStringExtra("user_coupon_id");
        coupon_id=intent.getStringExtra("coupon_id");
        if(TextUtils.isEmpty(user_coupon_id)||TextUtils.isEmpty(coupon_id))
        {
            finish();
            ToastUtil.showToast(this,"参数不正确");
            return;
        }
        ratingBar=findViewById(R.id.simpleRatingBar);
        et_content=findViewById(R.id.et_content);
        tv_title=findViewById(R.id.tv_title);
        iv_content=findViewById(R.id.iv_content);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        tv_title.setText(intent.getStringExtra("title"));
        Glide.with(this).load(intent.getStringExtra("image")).into(iv_content);
        // Five stars, zero allowed, starting at four.
        ratingBar.setNumStars(5);
        ratingBar.setMinimumStars(0);
        ratingBar.setRating(4);
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                Log.e("tag","onRatingChange: " + rating);
            }
        });
        RecyclerView recyclerView=findViewById(R.id.rv_content);
        // Photos are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        list=new ArrayList<>();
        imageAdapter=new ImageAdapter(this,list);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageAdapter adapter, int i, View v) {
                // Once three paths are in the list, the chooser no longer opens, which caps the
                // list at three photos.
                if (list.size() > 2) {
                    return;
                }
                View dialog1 = LayoutInflater.from(EvaluateActivity.this).inflate(R.layout.dialog_choose_pic_type, null);
                CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(EvaluateActivity.this)
                        .setView(dialog1)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//显示大小
                        .create();
                mListPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                dialog1.findViewById(R.id.tv_path).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListPopWindow.dissmiss();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // Request code 2 marks an album pick in onActivityResult.
                        startActivityForResult(intent, 2);
                    }
                });

                dialog1.findViewById(R.id.tv_camara).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListPopWindow.dissmiss();
                        // The camera opens only after these permissions are granted, through
                        // listener.onSucceed with code 101.
                        AndPermission.with(EvaluateActivity.this)
                                .requestCode(101)
                                .permission(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA)
                                .send();

                    }
                });
                dialog1.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListPopWindow.dissmiss();
                    }
                });
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which then calls listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /*
    相机拍照存储路径
     */
    private String cameraPath1;

    /**
     * Folder on external storage for camera photos. It ends with a separator so a file name can be
     * appended directly.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "shopapp" + File.separator;

    private void openCamera1() {
        // Runs only when external storage is mounted; otherwise a toast asks for an SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file is named by the current time in milliseconds plus .png.
            cameraPath1 = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            // The folder is created first so the camera app has a place to write the file.
            File dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(cameraPath1);
            // Up to API 23 a plain file Uri is passed. Later versions get a FileProvider content
            // Uri, because exposing a file Uri to another app fails there.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(file);//传递路径
            } else {
                //第二个参数 清单文件里面provider的authorties
                uri = FileProvider.getUriForFile(EvaluateActivity.this, ProviderUtils.getFileProviderName(EvaluateActivity.this), file);
            }
            // 更改系统默认存储路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Code 101 is also used for the capture result, separate from the permission request
            // code handled by listener.
            startActivityForResult(intent, 101);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing to the list.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 101) {
            File file = new File(cameraPath1);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！

            // The stored path identifies the photo, since with EXTRA_OUTPUT the camera writes to
            // that file instead of returning it in data.
            list.add(cameraPath1);
            imageAdapter.notifyDataSetChanged();
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The picked content Uri is turned into a file path, because upMsg uploads from a
            // File.
            String path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());
            list.add(path);
            imageAdapter.notifyDataSetChanged();

        }
    }


}
