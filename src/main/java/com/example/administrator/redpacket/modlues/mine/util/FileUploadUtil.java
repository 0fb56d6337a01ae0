/*
 * Uploads an image file with the current user's token as a POST request through OkGo. The response
 * body is decoded and read as JSON, and the caller's FileCallback receives either the "data"
 * string or a failure. Any callback may be null.
 */
package com.example.administrator.redpacket.modlues.mine.util;

import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FileUploadUtil {
	public static void upload(File file, final FileCallback callback ) {

		OkGo.post("https://upload.example/api/member/upImage.html").
				params("token", NewUserInfo.getInstance().getToken()).
				params("file",file).
				execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						// The body goes through StringUtil.decode before JSON parsing, so the
						// server reply is not plain JSON.
						String content=StringUtil.decode(s);
                        LogUtil.e("tag","rpid onSuccess: "+content);
						Gson gson=new Gson();

						try {
                           JSONObject resultjson=new JSONObject(content);


                           // Success needs "code" to equal the string "0". Any other code, or a
                           // null callback, goes to the else branch, which calls onFail only when
                           // a callback exists.
                           if(resultjson.getString("code").equals("0")&&callback!=null){
                               callback.onsucess(resultjson.getString("data"));
                           }else {
                               if (callback != null){
                                   callback.onFail();
                               }
                           }

                       } catch (Exception e) {
                           e.printStackTrace();
                           if (callback != null){
                               callback.onFail();
                           }
                       }

                    }

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						LogUtil.e("tag","onError: ");
						if (callback != null){
							callback.onFail();
						}
					}
				});
	}



	public interface FileCallback{
		/**
		 * 成功回调
		 * @param url
		 */
		void onsucess(String url);

		/**
		 * 失败回调
		 */
		void onFail();
	}
}
