/*
 * Wraps one JSON API call made through a Retrofit interface whose method is chosen by name.
 * Builder.create() runs everything: the constructor checks the required fields, reads the HTTP
 * verb from the method's annotations and optionally shows the wait dialog of the BaseAct context.
 * It then builds an OkHttp client that adds auth and device headers and logs traffic, and
 * reflectively invokes the method with objects and an optional JSON or form body. The resulting
 * call is stored in the Builder, registered with the activity and enqueued. Its callback treats
 * the body as a RootRespond, passing it to dataCallBack.respondModel when error is 0 and a message
 * to dataCallBack.onFailure otherwise.
 */
package base.library.net.http;

import android.content.Context;

import base.library.android.activity.BaseAct;
import base.library.bean.respond.RootRespond;
import base.library.data.Constant;
import base.library.net.http.callback.DataCallBack;
import base.library.net.http.json.FastJsonConverterFactory;
import base.library.util.AndroidUtil;
import base.library.util.AppUtil;
import base.library.util.JavaUtil;
import base.library.util.LogUtil;
import base.library.util.LoggerInterceptor;
import base.library.util.SharedPre;
import base.library.util.SharedPreUtils;
import base.library.util.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * OKHttpRetrofit 管理类
 * 单个接口请求的封装，实现了如下功能。
 * （1）接口请求成功后封装好的回传数据；
 * （2）自动处理了Exception异常；
 */
public class QSHttpRetrofit<A, T> {
    private final String Tag = getClass().getSimpleName();

    private Builder builder;
    private Context context;
    private Class<A> apiClass;
    private String apiMethodName;
    private Object[] objects;
    private String postJson;
    private String postStr;
    private String requestMark;
    private boolean isBackRootModel;
    private DataCallBack dataCallBack;
    /**
     * The constructor always overwrites this default with the Builder's value, and that field
     * defaults to false. So the dialog appears only after setIsShowDialog(true).
     */
    private boolean isShowDialog=true;
    private String code;
    private String url;
    /**
     * This static field is shared by every instance. The header interceptor fills it from stored
     * data only while it is empty, so once it has a value, later requests send that value as it
     * is.
     */
    public static String httpSession="";

    private QSHttpRetrofit(Builder builder) {
        this.context = builder.context;
        this.apiClass = builder.apiClass;
        this.apiMethodName = builder.apiMethodName;
        this.objects = builder.objects;
        this.postJson = builder.postJson;
        this.postStr = builder.postStr;
        this.requestMark = builder.requestMark;
        this.isBackRootModel = builder.isBackRootModel;
        this.dataCallBack = builder.dataCallBack;
        this.isShowDialog = builder.isShowDialog;
        this.code = builder.code;
        this.url = builder.url;
        // The Builder is kept so that the created Call can be stored back into it through setCall.
        this.builder = builder;

        initHttpRequest();
    }

    /**
     * 初始化http请求
     */
    private void initHttpRequest() {
        // When a required field is missing, the request is skipped with only a log line and no
        // callback.
        if (isContainNeedAttribute()) {
            String requestMethod = QSHttpRetrofit.getRequestMethod(apiClass, apiMethodName);
            if (JavaUtil.isEmpty(requestMethod)) {
                // An empty verb means the method was not found or carries no recognised
                // annotation. The error is shown, and no dialog or request is started.
                AndroidUtil.showErrorInfo(context, "请在"+apiClass+"类的"+apiMethodName+"上，加上RequestMothoed注解,例如\"GET\", \"POST\", \"PUT\", \"DELETE\"");
            }else{
                // context is cast to BaseAct here, in registCall, in both callbacks and in
                // httpRequestFailureAction. The context must therefore be a BaseAct.
                if (isShowDialog){
                    ((BaseAct) context).showWaitDialog();
                }
                createRequestClient(requestMethod);
            }
        }
    }

    /**
     * 创建具体请求类
     *
     * @param requestMethod
     */
    private void createRequestClient(String requestMethod) {
        // url must be set and must end with a slash, because Retrofit.Builder.baseUrl throws
        // otherwise. Nothing in this method catches that exception, so it leaves create().
        String baseUrl = url;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the headers added by httpInterceptor.
        httpClientBuilder.addInterceptor(httpInterceptor);
        LoggerInterceptor logging = new LoggerInterceptor("", true);
        httpClientBuilder.addInterceptor(logging);
        // Connect, write and read timeouts are each thirty seconds.
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30,TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30,TimeUnit.SECONDS);

        OkHttpClient httpClient = httpClientBuilder.build();

        // The FastJson converter turns response bodies into T. For non-2xx responses Retrofit
        // leaves body() null, and the callback handles that case.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(httpClient)
                .build();

        A api = retrofit.create(apiClass);
        responsePackObject(api, requestMethod);
    }

    /**
     * 判断是否包含必须的字段
     *
     * @return
     */
    private boolean isContainNeedAttribute() {
        // Checks stop at the first missing field. url is not among the fields checked.
        boolean isValid = false;
        if (context == null) {
            LogUtil.e(Tag, "请设置Context");
        } else if (apiClass == null) {
            LogUtil.e(Tag, "请设置ApiClass");
        } else if (JavaUtil.isEmpty(apiMethodName)) {
            LogUtil.e(Tag, "请设置ApiMethodName");
        } else if (dataCallBack == null) {
            LogUtil.e(Tag, "请设置dataCallBack回调接口");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 获取请求方法类型
     *
     * @param apiClass
     * @param apiMethodName
     * @return
     */
    public static String getRequestMethod(Class apiClass, String apiMethodName) {
        // Only the first declared method with this name is examined. If that method has no
        // matching annotation, "" is returned without checking any overloads.
        Method[] apiMethods = apiClass.getDeclaredMethods();
        for(Method m : apiMethods){
            if(m.getName().equals(apiMethodName)){
                Annotation[] annotations = m.getDeclaredAnnotations();
                for(Annotation a : annotations){
                    // The match is a substring test on the annotation's text, tried against each
                    // HttpConfig.RequestMethods entry in array order. The first entry found in any
                    // annotation is returned.
                    String annotationString = a.toString();
                    for (String requestMethod : HttpConfig.RequestMethods) {
                        if (annotationString.contains(requestMethod)) {
                            return requestMethod;
                        }
                    }
                }
                return "";
            }
        }
        return "";
    }

    /**
     * 具体方式请求函数
     *
     * @param api
     * @param requestMethod
     */
    private void responsePackObject(A api, String requestMethod) {
        try {
            Call<T> call;
            // Index 0 of HttpConfig.RequestMethods selects the GET path, index 1 POST and index 2
            // PUT. Every other entry falls through to getCallByDelete.
            if (requestMethod.equals(HttpConfig.RequestMethods[0])) {
                call = getCallByGet(api);
            } else if (requestMethod.equals(HttpConfig.RequestMethods[1])) {
                call = getCallByPost(api);
            } else if (requestMethod.equals(HttpConfig.RequestMethods[2])) {
                call = getCallByPut(api);
            } else {
                call = getCallByDelete(api);
            }

            // A null call means the reflective lookup already failed and httpRequestFailureAction
            // has told dataCallBack, so nothing is enqueued.
            if (call != null) {
                // Storing the call in the Builder lets whoever kept the Builder reach it through
                // getCall, and registCall hands it to the activity.
                builder.setCall(call);
                ((BaseAct)context).registCall(call);
                call.enqueue(responsePackObjectCallback);
            }
        } catch (Exception ex) {
            // Only failures after the call is built reach here, such as the BaseAct cast or
            // registCall. The getCallBy methods catch their own exceptions and return null.
            httpRequestFailureAction(ex);
        }
    }

    private Call<T> getCallByGet(A api) {
        Call<T> call = null;
        try {
            Method apiMethod;
            // With no objects, the API method must take no parameters.
            if (objects == null) {
                apiMethod = apiClass.getDeclaredMethod(apiMethodName);
                call = (Call<T>) apiMethod.invoke(api);
            } else {
                // Parameter types are taken from the runtime classes of the arguments; a declared
                // supertype or primitive parameter matches too. A null element throws
                // NullPointerException.
                Class[] parameterTypes = new Class[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    parameterTypes[i] = objects[i].getClass();
                }
                apiMethod = HttpRetrofit.getApiMethod(apiClass, apiMethodName, parameterTypes);
                call = (Call<T>) apiMethod.invoke(api, objects);
            }
        } catch (Exception e) {
            httpRequestFailureAction(e);
        }
        return call;
    }

    private Call<T> getCallByPost(A api) {
        Call<T> call = null;
        try {
            if (JavaUtil.isEmpty(postJson) && JavaUtil.isEmpty(postStr)) {
                // Without any body, the request is built exactly as a GET, with the same argument
                // matching.
                call = getCallByGet(api);
            } else {
                if (objects == null) {
                    // Invoking a Retrofit proxy method only creates a Call. When both postJson and
                    // postStr are set, two Call objects are created, and the form-encoded one
                    // replaces the JSON one.
                    Method apiMethod = apiClass.getDeclaredMethod(apiMethodName, RequestBody.class);
                    if (!JavaUtil.isEmpty(postJson)) {
                        call = (Call<T>) apiMethod.invoke(api, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson));
                    }
                    if (!JavaUtil.isEmpty(postStr)) {
                        call = (Call<T>) apiMethod.invoke(api, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), postStr));
                    }
                } else {
                    // The body always goes last. Example: objects {"7", 3} look up a method taking
                    // String, Integer and RequestBody, which is then called with "7", 3 and the
                    // body.
                    Class[] parameterTypes = new Class[objects.length + 1];
                    for (int i = 0; i < objects.length; i++) {
                        parameterTypes[i] = objects[i].getClass();
                    }
                    parameterTypes[parameterTypes.length - 1] = RequestBody.class;

                    Method apiMethod;
                    Object[] paramObjects = new Object[parameterTypes.length];
                    for (int i = 0; i < objects.length; i++) {
                        paramObjects[i] = objects[i];
                    }
                    if (!JavaUtil.isEmpty(postJson)) {
                        paramObjects[paramObjects.length - 1] = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);
                    }
                    if (!JavaUtil.isEmpty(postStr)) {
                        // As in the branch above, postStr overrides postJson when both are set.
                        paramObjects[paramObjects.length - 1] = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), postStr);
                    }

                    apiMethod = HttpRetrofit.getApiMethod(apiClass, apiMethodName, parameterTypes);
                    call = (Call<T>) apiMethod.invoke(api, paramObjects);
                }
            }
        } catch (Exception e) {
            httpRequestFailureAction(e);
        }
        return call;
    }

    private Call<T> getCallByPut(A api) {
        // PUT follows the POST argument rules, body included.
        return getCallByPost(api);
    }

    private Call<T> getCallByDelete(A api) {
        // DELETE sends no body and follows the GET argument rules.
        return getCallByGet(api);
    }

    /**
     * Example: objects {"7", 3} with postJson {} give the Class's toString, then "->" and the
     * method name, then "?7&3postJson:{}" and two tabs. postStr is never included.
     */
    private String getApiInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(apiClass);
        stringBuffer.append("->");
        stringBuffer.append(apiMethodName);
        stringBuffer.append("?");
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                String objectText = String.valueOf(objects[i]);
                stringBuffer.append(objectText);
                if (i != objects.length - 1) {
                    stringBuffer.append("&");
                }
            }
        }
        if (postJson != null) {
            stringBuffer.append("postJson:" + postJson);
        }
        stringBuffer.append("\t\t");
        return stringBuffer.toString();
    }

    /**
     * http请求的拦截器
     */
    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            // The value is loaded lazily from stored data. If the stored value is also empty, the
            // read repeats on every request.
            if (JavaUtil.isEmpty(httpSession)){
                httpSession = AndroidUtil.readString(context, Constant.HttpSession);
            }

            String version = AppUtil.getAppVersionName(context);
            // A missing device token is sent as an empty userToken header, since OkHttp's
            // addHeader rejects a null value.
            String deviceToken = SharedPreUtils.getString(context,"qiaobooks",SharedPre.User.DEVICE_TOKEN);
            if(deviceToken==null){
                deviceToken = "";
            }
            // Request customization: add request headers
            Request.Builder requestBuilder = chain.request().newBuilder()
                    .addHeader("X-DEVICE", "ANDROID")
                    .addHeader("X-VERSION", version)
                    .addHeader("X-AUTH-TOKEN", httpSession).addHeader("userToken",deviceToken);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    };

    /**
     * http请求的回调函数，带封装的对象泛型
     */
    private Callback<T> responsePackObjectCallback = new Callback<T>() {
        // Retrofit on Android calls this on the main thread by default. Every T used with this
        // class must be a RootRespond, because a non-null body is cast to it.
        @Override
        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
            ((BaseAct)context).dismissWaitDialog();
            // The body is serialized back to JSON only for the log line.
            String jsonStr = JSON.toJSONString(response.body());
            LogUtil.e(Tag,jsonStr);
            T body = response.body();
            if (body != null) {
                RootRespond rootRespond = (RootRespond) body;
                // An error of 0 means success. Any other value sends the server's msg both to
                // dataCallBack and to a toast.
                if(rootRespond.getError()==0){
                    dataCallBack.respondModel(body);
                }else{
                    dataCallBack.onFailure(rootRespond.getMsg());
                    ToastUtils.show(rootRespond.getMsg());
                }
            } else {
                // This branch covers non-2xx responses, where Retrofit leaves body() null.
                String errorMsg = "服务器无响应或响应数据为空!";
                LogUtil.e(Tag, getApiInfo() + errorMsg);
                dataCallBack.onFailure(errorMsg);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            ((BaseAct)context).dismissWaitDialog();
            String errorMsg = "服务器响应失败！";
            LogUtil.e(Tag, getApiInfo() + errorMsg+t.getMessage());
            // Only the throwable's message is passed on, and getMessage may return null.
            dataCallBack.onFailure(t.getMessage());
        }
    };

    /**
     * Used for failures before a call is enqueued. It closes the dialog, logs and notifies
     * dataCallBack.
     */
    private void httpRequestFailureAction(Throwable t) {
        ((BaseAct)context).dismissWaitDialog();
        LogUtil.e(Tag, getApiInfo() + t.getMessage());
        dataCallBack.onFailure(t.getMessage());
    }

    /**
     * Setters return the raw Builder for chaining, and create() starts the request immediately, so
     * all setters must come first. getCall returns the call once create() has enqueued it. It
     * stays null when the request was skipped or failed before being enqueued.
     */
    public static class Builder<T> {
        private Call<T> call;
        private Context context;
        private Class apiClass;
        private String apiMethodName;
        private Object[] objects;
        private String postJson;
        private String postStr;
        private String requestMark;
        private boolean isBackRootModel;
        private DataCallBack dataCallBack;
        private boolean isShowDialog;
        private String code;
        private String url;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setApiClass(Class apiClass) {
            this.apiClass = apiClass;
            return this;
        }

        public Builder setApiMethodName(String apiMethodName) {
            this.apiMethodName = apiMethodName;
            return this;
        }

        public Builder setObjects(Object[] objects) {
            this.objects = objects;
            return this;
        }

        public Builder setPostJson(String postJson) {
            this.postJson = postJson;
            return this;
        }

        public Builder setPostStr(String postStr) {
            this.postStr = postStr;
            return this;
        }

        public Builder setRequestMark(String requestMark) {
            this.requestMark = requestMark;
            return this;
        }

        public Builder setIsBackRootModel(boolean isBackRootModel) {
            this.isBackRootModel = isBackRootModel;
            return this;
        }

        public Builder setDataCallBack(DataCallBack dataCallBack) {
            this.dataCallBack = dataCallBack;
            return this;
        }

        public Builder setIsShowDialog(boolean isShowDialog){
            this.isShowDialog = isShowDialog;
            return this;
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        public Builder setCode(String code){
            this.code = code;
            return this;
        }

        public QSHttpRetrofit create() {
            return new QSHttpRetrofit(this);
        }

        public Call<T> getCall(){
            return call;
        }

        public void setCall(Call<T> call){
            this.call = call;
        }

    }

}
