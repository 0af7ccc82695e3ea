/*
 * Base for business classes that reach a REST API through Retrofit. Each instance builds its own
 * OkHttpClient. Its interceptor adds JSON content type, device, app version and auth token headers
 * to every request. Retrofit is bound to the base URL from HttpUtils and converts JSON with the
 * shared Gson. Subclasses create services from retrofit and pass in an HttpCallBack subclass. On
 * failure, that callback logs the message and hides the wait dialog.
 */
package base.library.biz;

import android.content.Context;

import base.library.android.activity.BaseAct;
import base.library.data.Constant;
import base.library.net.http.HttpUtils;
import base.library.presenter.IBasePresenter;
import base.library.util.AndroidUtil;
import base.library.util.AppUtil;
import base.library.util.JavaUtil;
import base.library.util.JsonUtil;
import base.library.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description   Biz业务层基类(网络访问、数据处理)
 */
public abstract class BaseBiz<P extends IBasePresenter> {

    public static final int successCode = 200000;
    /**
     * Static, so one token is shared by every instance; the interceptor fills it from
     * SharedPreferences when it is empty.
     */
    public static String httpSession = "";
    protected String Tag = this.getClass().getSimpleName();
    protected Context mContext;
    protected Retrofit retrofit;
    protected P mPresenter;

    //构造方法
    public BaseBiz(Context context, P presenter) {
        mContext = context;
        mPresenter = presenter;
        String baseUrl = HttpUtils.getApiUrl(context);  //配置默认请求地址
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder(); //配置HttpSession
        Interceptor httpInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Storage is read only while the shared value is empty; once it holds a token,
                // later requests reuse it without reading again.
                if (JavaUtil.isEmpty(httpSession)) {
                    // 获取SharedPreferences缓存
                    httpSession = AndroidUtil.readString(mContext, Constant.HttpSession);
                }
                // The version name is looked up on each request and sent as X-VERSION.
                String softVersion = AppUtil.getAppVersionName(mContext);
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json; charset=UTF-8")
                        .addHeader("X-DEVICE", "ANDROID")
                        .addHeader("X-VERSION", softVersion)
                        .addHeader("X-AUTH-TOKEN", httpSession)
                        .build();
                return chain.proceed(request);
            }
        };
        httpClientBuilder.addInterceptor(httpInterceptor);
        OkHttpClient httpClient = httpClientBuilder.build();
        //访问服务框架初始化
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)   //基本请求地址
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.getGson()))   //Json序列化
                .client(httpClient)
                .build();
    }

    //请求回调
    public abstract class HttpCallBack<T> implements Callback<T> {

        // 失败回调
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            LogUtil.e(Tag, "Failure:" + t.getMessage());
            // mContext is cast to BaseAct here, so the failure path expects this Biz to be built
            // with a BaseAct as its context.
            if (mContext != null) {
                ((BaseAct) mContext).dismissWaitDialog();
            }
        }

        // 响应回调
        @Override
        public abstract void onResponse(Call<T> call, retrofit2.Response<T> response);
    }

}
