/*
 * Saves captured photo bytes as a JPEG off the UI thread and reports the saved path, or a failure,
 * to an InitCallback. doInBackground decodes the bytes, rotates and optionally mirrors them
 * through adjustPhotoRotation, and writes the file. onPostExecute dismisses the spinner and picks
 * the callback by whether the path is empty. adjustPhotoRotation reads the keepPhotoInfo field, so
 * it works only after doInBackground has assigned it.
 */
package com.example.administrator.redpacket.modlues.find.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.example.administrator.redpacket.modlues.find.bean.KeepPhotoInfo;
import com.example.administrator.redpacket.util.SpotsUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Description:异步保存图片
 */
public class KeepPhotoTask extends AsyncTask<KeepPhotoInfo, Void, String> {

    private WeakReference<Activity> activityReference;
    private SpotsDialog dialog;
    private InitCallback callback;
    private KeepPhotoInfo keepPhotoInfo;

    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "dajiexiaoxiang" + File.separator;

    public KeepPhotoTask(Activity context, InitCallback callback) {
        activityReference = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = activityReference.get();
        if (activity != null) {
            dialog = SpotsUtils.getSpotsDialog(activity);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(KeepPhotoInfo... params) {
        Activity activity = activityReference.get();

        if (activity == null) return null;
        try {
            for (KeepPhotoInfo ki : params) {
                keepPhotoInfo = ki;
            }


            // Named by the current time in milliseconds.
            String path = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".jpg";

            byte[] data = keepPhotoInfo.getBytes();

            File dir = new File(SAVED_IMAGE_DIR_PATH);

            if (!dir.exists()) {

                dir.mkdirs();

            }

            File file = new File(path);


            FileOutputStream fos = new FileOutputStream(file);
            try {
            int degree = keepPhotoInfo.getDegree();
            // The back camera uses the degree as given. For the front camera 180 is added, so 90
            // becomes 270, and adjustPhotoRotation also mirrors it.
            if (keepPhotoInfo.isCameraBack()) {
                // Encoded as JPEG at quality 80.
                adjustPhotoRotation(BitmapFactory.decodeByteArray(data, 0, data.length), degree).compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                degree = degree + 180;
                adjustPhotoRotation(bitmap, degree).compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            }
            } catch (Exception ex) {
                // A decode or write failure, including a null decode result reaching bm.getWidth,
                // closes the stream and deletes the partial file. The exception is then rethrown
                // to the outer catch, which returns null.
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
                file.delete();
                throw ex;
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (TextUtils.isEmpty(result)) {
            callback.onDataInitFailure();
        } else {
            callback.onDataInitSuccess(result);
        }

    }


    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        // Rotates about the bitmap centre.
        m.setRotate(orientationDegree, bm.getWidth() / 2, bm.getHeight() / 2);
        if (!keepPhotoInfo.isCameraBack()) {
            m.postScale(-1, 1);   //镜像水平翻转
        }
        try {
            Bitmap bm1 = null;

            // Filtering is on so rotated pixels are smoothed.
            bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            if (bm1 == null) {
                bm1 = bm;
            }

            // Recycles the source only when a new bitmap was produced, so the returned bitmap is
            // never a recycled one.
            if (bm != bm1) {
                bm.recycle();
            }

            return bm1;
        } catch (OutOfMemoryError ex) {
        }
        // On OutOfMemoryError the original bitmap comes back unrotated and unmirrored.
        return bm;
    }

    public interface InitCallback {
        void onDataInitSuccess(String path);

        void onDataInitFailure();
    }
}
