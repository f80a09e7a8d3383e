package com.brivanix.antivitus.antivitusapplication.antivirus;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.utils.ParseResponseForGson;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Talks to the virus scan service (VirusTotal's public v2 file API) and answers with message codes
 * on the Handler it is given: 200 an app's report came, 100 it failed, 300 the app lookup was
 * cancelled; 900 a file's report (null when unparsable), 700 it failed, 710 no md5; 600 the file
 * was uploaded, 400 the upload failed, 410 no such file; 800 and 500 the file calls were cancelled.
 * A cancelled call answers nothing more.
 */
public class AntiVirusManager {
    /**
     * System property with the service's base URL, for instance the stand-in's
     * "http://127.0.0.1:8642/"; unset, the real service is used.
     */
    public static final String URL_PROPERTY = "antivirus.url";
    private static final String DEFAULT_URL = "https://www.virustotal.com/";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Holds only the latest app lookup, so cancelApkMd5 reaches that one call and no earlier one.
     */
    private static Call<String> sApkMd5Call;
    /**
     * Shared by the report and the upload, so either cancel method stops whichever of the two was
     * started last.
     */
    private static Call<String> sFileCall;

    interface ScanService {
        @GET("vtapi/v2/file/report")
        Call<String> report(@Query("apikey") String apikey, @Query("resource") String resource);

        @Multipart
        @POST("vtapi/v2/file/scan")
        Call<String> scan(@Part("apikey") String apikey, @Part MultipartBody.Part file);
    }

    /**
     * A new Retrofit for each request, so a change to the URL property applies from the next call
     * on. The OkHttpClient is shared. The scalars converter hands over the body as a raw String
     * for ParseResponseForGson.
     */
    private static ScanService service() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(URL_PROPERTY, DEFAULT_URL))
                .client(CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ScanService.class);
    }

    /**
     * Looks up an app's MD5. The entity always gets a response before the answer: the report and
     * 200, or an empty one with response code -1 and 100.
     */
    public static void requestApkMd5(Context context, final Handler handler, final MD5Entity entity) {
        // An empty MD5 answers 100 at once, without any network call.
        if (TextUtils.isEmpty(entity.getMD5())) {//apk 无法读取
            apkMd5Failed(handler, entity);
            return;
        }
        sApkMd5Call = service().report(API_KEY, entity.getMD5());
        sApkMd5Call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for an HTTP error status, so that body reaches the
                // parser as null. A null report counts as failure and answers 100.
                VirusResponse virusResponse = ParseResponseForGson.parseVirusResponseForGson(response.body());
                if (virusResponse == null) {
                    apkMd5Failed(handler, entity);
                } else {
                    entity.setResponse(virusResponse);
                    handler.sendEmptyMessage(200);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A cancelled call ends here. Skipping it keeps a cancelled lookup from answering
                // 100 after 300.
                if (!call.isCanceled()) {
                    apkMd5Failed(handler, entity);
                }
            }
        });
    }

    /**
     * Response code -1 marks the entity as failed rather than as never looked up.
     */
    private static void apkMd5Failed(Handler handler, MD5Entity entity) {
        VirusResponse response = new VirusResponse();
        response.setResponse_code(-1);
        entity.setResponse(response);
        handler.sendEmptyMessage(100);
    }

    /**
     * 300 goes out even when no lookup was running.
     */
    public static void cancelApkMd5(Handler handler) {
        if (sApkMd5Call != null) {
            sApkMd5Call.cancel();
        }
        handler.sendEmptyMessage(300);
    }

    public static void requestResultFileAntivirus(final Handler handler, String md5, NumberProgressBar progressBar) {
        if (TextUtils.isEmpty(md5)) {
            handler.sendEmptyMessage(710);
            return;
        }
        sFileCall = service().report(API_KEY, md5);
        sFileCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The report goes out as obj even when it is null. An unparsable body answers 900
                // here, not 700.
                handler.obtainMessage(900, ParseResponseForGson.parseVirusResponseForGson(response.body())).sendToTarget();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!call.isCanceled()) {
                    handler.sendEmptyMessage(700);
                }
            }
        });
    }

    /**
     * Uploads the file as multipart "apikey" and "file" to be scanned.
     */
    public static void requestPostFileAntivirus(final Handler handler, File file, NumberProgressBar progressBar) {
        if (file == null || !file.exists()) {
            handler.sendEmptyMessage(410);
            return;
        }
        // The part is named "file" and carries the file's own name and the octet-stream type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        sFileCall = service().scan(API_KEY, part);
        sFileCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                PostFileResponse postFileResponse = ParseResponseForGson.parsePostFileResponseForGson(response.body());
                if (postFileResponse == null) {
                    handler.sendEmptyMessage(400);
                } else {
                    handler.obtainMessage(600, postFileResponse).sendToTarget();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!call.isCanceled()) {
                    handler.sendEmptyMessage(400);
                }
            }
        });
    }

    public static void cancelPostFile(Handler handler) {
        if (sFileCall != null) {
            sFileCall.cancel();
        }
        // 800 goes out even when no file call was running.
        handler.sendEmptyMessage(800);
    }

    /**
     * Cancels like cancelPostFile, then answers 500 with the flag as obj.
     */
    public static void cancelPostFileMessage(Handler handler, String flag) {
        if (sFileCall != null) {
            sFileCall.cancel();
        }
        handler.obtainMessage(500, flag).sendToTarget();
    }
}
