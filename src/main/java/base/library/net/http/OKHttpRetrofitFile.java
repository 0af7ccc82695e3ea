/*
 * Downloads one file through a Retrofit API method looked up by name, and saves it under the app's
 * root directory in a subfolder named after the file's extension. Calling Builder.create() starts
 * the work at once. The constructor checks the required fields, then a new thread builds a
 * Retrofit instance and reflectively calls the named method with fileUrl. When progressListener is
 * set, that instance uses an OkHttp network interceptor that wraps the response body for
 * progressListener. httpCallBack receives the response, and saveFileToDisk copies its stream to
 * disk on another thread. Failures at every stage are only logged and are not reported to the
 * caller.
 */
package base.library.net.http;

import android.content.Context;

import base.library.net.http.callback.DataCallBack;
import base.library.net.http.down.ProgressListener;
import base.library.net.http.down.ProgressResponseBody;
import base.library.util.FileUtil;
import base.library.util.JavaUtil;
import base.library.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * OKHttpRetrofit 下载文件类
 */
public class OKHttpRetrofitFile<T> {
    /**
     * Holds the runtime simple class name for log lines, so a subclass logs under its own name.
     */
    protected String Tag = getClass().getSimpleName();

    private Context context;
    private Class<T> apiClass;
    private String apiMethodName;
    private String fileUrl;

    private ProgressListener progressListener;
    private DataCallBack dataCallBack;

    /**
     * Copies the builder's values and then starts the download. There is no separate start call,
     * so every create() begins a request as long as the required fields are set.
     */
    private OKHttpRetrofitFile(Builder builder) {
        this.context = builder.context;
        this.apiClass = builder.apiClass;
        this.apiMethodName = builder.apiMethodName;
        this.fileUrl = builder.fileUrl;
        this.progressListener = builder.progressListener;
        this.dataCallBack = builder.dataCallBack;

        initHttpRequest();
    }

    /**
     * Does nothing beyond the check's log line when a field is missing. The new thread only builds
     * Retrofit and enqueues the call, so the network transfer and the callback run on threads that
     * Retrofit and OkHttp manage.
     */
    private void initHttpRequest() {
        if (isContainNeedAttribute()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener == null){
                        downFileNoProgressListener();
                    }else{
                        downFileWithProgressListener();
                    }
                }
            }).start();
        }
    }

    /**
     * 判断是否包含必须的字段
     *
     * @return
     */
    private boolean isContainNeedAttribute() {
        // Checks run in order and stop at the first missing field, so each attempt logs at most
        // one message. progressListener and dataCallBack are optional.
        boolean isValid = false;
        if (context == null) {
            LogUtil.e(Tag, "请设置Context");
        } else if (apiClass == null) {
            LogUtil.e(Tag, "请设置ApiClass");
        } else if (JavaUtil.isEmpty(apiMethodName)) {
            LogUtil.e(Tag, "请设置ApiMethodName");
        } else if (JavaUtil.isEmpty(fileUrl)) {
            LogUtil.e(Tag, "请设置FileUrl");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 无下载监听
     */
    private void downFileNoProgressListener() {
        try {
            // No client is set here, so Retrofit creates its own default OkHttpClient and no
            // progress wrapper is involved.
            String baseUrl = HttpUtils.getApiUrl(context);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();
            T api = retrofit.create(apiClass);
            // The API method must be declared on apiClass and take exactly one String parameter.
            // Any other signature throws NoSuchMethodException, which the catch below only logs.
            Method apiMethod = apiClass.getDeclaredMethod(apiMethodName, String.class);
            // fileUrl is passed as set, as on the progress path.
            Call<ResponseBody> call = (Call<ResponseBody>) apiMethod.invoke(api, fileUrl);
            call.enqueue(httpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(Tag, e.getMessage());
        }
    }

    /**
     * 有下载监听
     */
    private void downFileWithProgressListener() {
        try {
            OkHttpClient downloadOKHttp = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            okhttp3.Response originalResponse = chain.proceed(chain.request());
                            return originalResponse
                                    .newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                    .build();
                        }
                    })
                    .build();

            String baseUrl = HttpUtils.getApiUrl(context);
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl);
            // This client replaces Retrofit's default, so the interceptor applies only to calls
            // made through this Retrofit instance.
            Retrofit retrofit = builder.client(downloadOKHttp).build();
            T api = retrofit.create(apiClass);
            Method apiMethod = apiClass.getDeclaredMethod(apiMethodName, String.class);
            Call<ResponseBody> call = (Call<ResponseBody>) apiMethod.invoke(api, fileUrl);
            call.enqueue(httpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(Tag, e.getMessage());
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this callback is already
     * assigned when initHttpRequest is reached from the constructor. On Android, Retrofit delivers
     * callbacks on the main thread by default, and the disk copy is moved to its own thread so it
     * does not run there.
     */
    private Callback<ResponseBody> httpCallBack = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // response.body() is null for non-2xx responses, so only a successful one is saved.
            if (!response.isSuccessful()) {
                LogUtil.e(Tag, fileUrl + " 下载失败: " + response.code());
                return;
            }
            LogUtil.e(Tag,response.body().byteStream());
            saveFileToDisk(response);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            LogUtil.e(Tag,t.getMessage());
        }
    };

    /**
     * 把文件流转化成文件
     *
     * @param response
     */
    private void saveFileToDisk(final Response<ResponseBody> response) {
        // The file name is everything after the last slash. lastIndexOf returns -1 when there is
        // no slash, so the whole fileUrl becomes the name, and a fileUrl ending in a slash gives
        // an empty name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 文件名取地址的最后一段
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                try {
                    // 生成后缀目录
                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                    // Example: the name Report.PDF gives the folder pdf. A name with no dot uses
                    // the whole lowercased name as the folder.
                    File extensionDir = new File(FileUtil.getAppRootFileDir(context) + "/" + extension);
                    if (!extensionDir.exists()) {
                        // mkdir creates only the last path level, so it relies on the directory
                        // from FileUtil already existing.
                        extensionDir.mkdir();
                    }

                    // 生成文件路径
                    File file = new File(extensionDir.getAbsolutePath()+"/"+fileName);
                    // Canonical paths resolve "." and "..", so the file must land directly inside
                    // extensionDir. An empty name or ".." resolves to the folder itself or to its
                    // parent and is rejected with IOException, which the catch below prints.
                    if (!file.getCanonicalPath().startsWith(extensionDir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    InputStream is = response.body().byteStream();
                    // contentLength is -1 when the length is unknown, and that case falls into the
                    // small-file branch.
                    long size = response.body().contentLength();

                    // 1048576 is 1024 × 1024 bytes. Example: a 3,000,000-byte body takes this
                    // branch, is read in 10 KiB chunks, and logs a running total after each chunk.
                    if (size > 1048576L) { //文件大于1M
                        byte[] fileReader = new byte[10 * 1024];
                        long fileSizeDownloaded = 0;
                        OutputStream os = new FileOutputStream(file);

                        int len;
                        while ((len = is.read(fileReader)) != -1) {
                            os.write(fileReader, 0, len);

                            fileSizeDownloaded += len;
                            LogUtil.e(Tag, "file download: " + fileSizeDownloaded + " of " + size);
                        }

                        os.flush();
                        os.close();
                        is.close();
                    } else {
                        //小文件:使用缓冲流写入
                        FileOutputStream os = new FileOutputStream(file);
                        // This branch reads 1 KiB at a time, flushes after every chunk and logs no
                        // progress. In both branches FileOutputStream replaces any existing file
                        // of the same name.
                        BufferedInputStream bis = new BufferedInputStream(is);

                        int len;
                        byte[] buffer = new byte[1024];
                        while ((len = bis.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                            os.flush();
                        }
                        os.close();
                        bis.close();
                        is.close();
                    }
                    LogUtil.e(Tag, fileName + " 已下载完成!");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Setters return the raw Builder for chaining. create() builds the instance and thereby starts
     * the download, so every setter must be called before it.
     */
    public static class Builder<T> {
        private Context context;
        private Class<T> apiClass;
        private String apiMethodName;
        private String fileUrl;

        private ProgressListener progressListener;
        private DataCallBack dataCallBack;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setApiClass(Class<T> apiClass) {
            this.apiClass = apiClass;
            return this;
        }

        public Builder setApiMethodName(String apiMethodName) {
            this.apiMethodName = apiMethodName;
            return this;
        }

        public Builder setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }

        public Builder setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public Builder setDataCallBack(DataCallBack dataCallBack) {
            this.dataCallBack = dataCallBack;
            return this;
        }

        public OKHttpRetrofitFile create() {
            return new OKHttpRetrofitFile(this);
        }
    }
}
