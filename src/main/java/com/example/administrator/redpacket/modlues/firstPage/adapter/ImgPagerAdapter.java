/*
 * Shows a list of image URLs as swipeable, pinch-zoomable pages and lets the user save a page to
 * the device gallery. instantiateItem creates a view per position, loads it with Glide and
 * attaches a long-press handler; destroyItem removes it again, and the view itself serves as the
 * page key. On confirmation the shown pixels are copied from the view's drawing cache and written
 * as a PNG in the camera folder of external storage. The image is then inserted into MediaStore
 * and announced with a media-scan broadcast, with each outcome reported by toast.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.PinchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImgPagerAdapter extends PagerAdapter {
    private String TAG = "MyPagerAdapter";
    private Context context;
    private List<String> imageList;

    public ImgPagerAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // Page count follows the list directly, and the list is held by reference, so changes to
        // it need notifyDataSetChanged on this adapter before the pager sees them.
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough to match a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.e(TAG, "instantiateItem: " + imageList.get(position));
        PinchImageView imageView = new PinchImageView(context);

        // Loading is asynchronous, so the view is added to the container at once and fills in when
        // Glide delivers the image.
        Glide.with(context).load(imageList.get(position)).into(imageView);
        container.addView(imageView);
        //图片的长按监听事件，长按后弹出一个对话框，询问是否保存
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens a confirmation dialog, and only the positive button saves;
                // the negative button just dismisses it.
                new AlertDialog.Builder(context)
                        .setTitle("你确定保存图片")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The bitmap is taken from what the view currently draws, not from
                                // the source URL. It is null when the view produced no drawing
                                // cache.
                                Bitmap bitmap = getCacheBitmapFromView(imageView);
                                saveBmp2Gallery(bitmap, System.currentTimeMillis() + "");
                            }
                        })
                        // 显示
                        .create()
                        .show();
                // Returning false leaves the long press unconsumed, so the view's other handling
                // of the event still runs.
                return false;
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 获取ImageView视图的缓存Bitmap对象
     *
     * @param view 要截取的ImageView视图
     * @return ImageView视图显示的内容Bitmap
     */
    private Bitmap getCacheBitmapFromView(View view) {
        // Builds the cache synchronously and copies it with createBitmap, so the result stays
        // usable after the cache is disabled. Null comes back when the view yields no cache, for
        // example when it has zero size.
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            // Caching is switched off again only in the branch where a cache was obtained.
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 保存bitmap到图库
     *
     * @param bitmap 要保存的图片
     * @param name   保存图片的文件名
     */
    public void saveBmp2Gallery(Bitmap bitmap, String name) {
        // The guard returns before any file work when there is no context.
        if (context == null) {
            ToastUtil.showToast(context, "context==null");
            return;
        }

        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM +
                File.separator + "Camera" + File.separator;
        File file = null;
        String fileName = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The target is DCIM/Camera under external storage plus name and .png, so a name of
            // "123" gives .../DCIM/Camera/123.png. The folder is not created here, so opening the
            // stream throws if the folder is absent.
            file = new File(storePath, name + ".png");
            fileName = file.toString();
            fileOutputStream = new FileOutputStream(fileName);
            if (fileOutputStream != null) {
                // For PNG the quality argument 90 has no effect, because the format is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);////（格式,压缩质量，输出流）
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "图片保存失败");
            // Any failure while opening or writing returns here, so the gallery insert and scan
            // broadcast below run only after the file was written; the finally block still closes
            // the stream.
            return;
        } finally {
            try {
                if(fileOutputStream != null){
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //第二步：通过ContentResolver将图片添加到MediaStore中
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
        //第三步：最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The insertImage call above stores the bitmap as its own MediaStore entry, using the file
        // path as title, separately from the PNG just written. This broadcast asks the media
        // scanner to index that PNG file.
        Uri localUri = Uri.fromFile(file);
        intent.setData(localUri);
        context.sendBroadcast(intent);
        ToastUtil.showToast(context, "图片保存成功");
    }

}
