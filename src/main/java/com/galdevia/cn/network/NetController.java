/*
 * Wraps one shared OkHttpClient to send asynchronous JSON posts, GETs, multipart uploads and
 * downloads, and hands results to caller callbacks on OkHttp's threads. Callers reach the single
 * instance through getInstance, which creates it on first use. The managed download variant writes
 * to an alias file and renames it to the final name when complete. It reports progress, success
 * and failure as EventBus MessageEvents tagged with the caller's type value, and also sends errors
 * to the error reporter.
 */
package com.galdevia.cn.network;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.util.MessageEvent;
import com.galdevia.cn.util.YoumenController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class NetController {
    private static NetController mNetController;

    /**
     * Every request shares this client, so all calls use a 10 second connect timeout and a 20
     * second read timeout and share its connection pool.
     */
    private final OkHttpClient mOkClient;

    private String mCurrentNetType;

    private NetController() {
        mOkClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static NetController getInstance() {
        if (mNetController == null) {
            mNetController = new NetController();
        }
        return mNetController;
    }

    /**
     * 利用OKHttpclient来发起异步post请求
     * @param url 目标地址
     * @param param  请求的参数，采用json的编码方式
     * @param callback  结果回调
     */
    public void AsynPost(final String url,
                         final Map<String, Object> param,
                         Callback callback) {
        Log.i("devlog","AsynPost url = "+url+" params = "+param);
        // The parameter map is serialized with org.json into the request body, sent with a UTF-8
        // JSON content type.
        RequestBody body = RequestBody.create(new JSONObject(param).toString(),
                MediaType.get("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkClient.newCall(request);
        // enqueue returns at once; the callback runs later on an OkHttp worker thread, not the
        // main thread.
        call.enqueue(callback);
    }

    public void AsynGet(final String url,Callback callback) {
        Log.i("devlog","AsynGet url = "+url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkClient.newCall(request);
        call.enqueue(callback);
    }


    public void AsynPostFiles(Map<String,String> files,Map<String,String> textParams,String url,Callback callback){
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Text fields are added before files, so they come first in the multipart body.
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        // Each map key becomes the uploaded file name and each value is the local path; every part
        // shares the form name "file", so the server receives them as repeated fields.
        for(Map.Entry<String, String> entry : files.entrySet()){
            Log.i("devlog","key = "+entry.getKey()+" value = "+entry.getValue());
            RequestBody fileBody = RequestBody.create(
                    new File(entry.getValue()),MediaType.get("application/octet-stream"));
            builder.addFormDataPart("file", entry.getKey(), fileBody);
        }

        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(url).
                        post(requestBody)
                .build();
        Call call = mOkClient.newCall(request);
        call.enqueue(callback);

    }

    public void AsynPostFile(String fileName, String fileTag,
                             String url, Map<String, String> param,
                             Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for(Map.Entry<String, String> entry : param.entrySet()){
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // Here fileTag is the local path read from disk, and fileName is only the name sent to the
        // server.
        RequestBody fileBody = RequestBody.create(new File(fileTag),MediaType.get("application/octet-stream"));
        builder.addFormDataPart("file", fileName,fileBody);

        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(url).
                        post(requestBody)
                .build();
        Call call = mOkClient.newCall(request);
        call.enqueue(callback);
    }

    public void setCurrentNetType(String netType) {
        mCurrentNetType = netType;
    }

    public void AsynDownloadFile(final String url, final String saveDir,final String saveFileAlias, final String saveFileName,final int type,final Context context,final long contentLen) {
        Request request = new Request.Builder().url(url).build();
        Call call = mOkClient.newCall(request);
        call.enqueue(new Callback() {

            // A failed connection is sent to the error reporter and posted as a fail event with
            // the exception, so EventBus subscribers, not the caller, learn the outcome.
            @Override
            public void onFailure(Call call, IOException e) {
                YoumenController.getInstance().reportErr(context,e);
                EventBus.getDefault().post(new MessageEvent("event_newapp_download_fail",type,e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File fileAlias = new File(dir, saveFileAlias);
                // Any old file at the final name is deleted before downloading; bytes go to the
                // alias file, so an interrupted download leaves no partial file under the final
                // name.
                File file = new File(dir, saveFileName);
                if(file.exists()){
                    file.delete();
                }
                try {
                    is = response.body().byteStream();
                    // A non-200 status becomes an exception so it takes the same failure path as a
                    // network error.
                    if (response.code() != 200) throw new IOException("not 200");
                    long total = contentLen;
                    Log.i("devlog","resp"+response.body().toString()+" contentLength = "+response.body().contentLength()+" "+response.headers().toString());
                    fos = new FileOutputStream(fileAlias);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress uses the expected length passed in, not the response length:
                        // with a total of 2048, after 512 bytes it is (int)(512/2048*100) = 25,
                        // and one event is posted per read.
                        int progress = (int) (sum * 1.0f / total * 100);
                        EventBus.getDefault().post(new MessageEvent("event_newapp_download_progress",type,progress));
                    }
                    fos.close();
                    // The alias is renamed only after the stream has been fully read and closed,
                    // and the success event follows.
                    fileAlias.renameTo(new File(dir,saveFileName));
                    EventBus.getDefault().post(new MessageEvent("event_newapp_download_succ",type,null));
                } catch (Exception e) {
                    YoumenController.getInstance().reportErr(context,e);
                    EventBus.getDefault().post(new MessageEvent("event_newapp_download_fail",type,e));
                } finally {
                    // Streams are closed quietly here so that a close error cannot replace the
                    // outcome already posted.
                    try {
                        if (is != null)
                            is.close();
                    } catch (Exception e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    /**
     * Leaves response handling, including reading and saving the body, to the caller's callback.
     */
    public void AsynDownloadFile(final String url,Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkClient.newCall(request);
        call.enqueue(callback);
    }

}
