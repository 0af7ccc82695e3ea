/*
 * Builds and sends one Retrofit request per HttpRetrofit instance, picking the HTTP verb and the
 * interface method by reflection from an API interface given as a class plus a method name.
 * Builder collects the settings, and create() runs the constructor, which checks the required
 * fields, reads the verb from the method's annotations, optionally shows the activity's wait
 * dialog, builds an OkHttp client and Retrofit, then builds the Call and enqueues it. One shared
 * Callback closes the dialog and forwards to the DataCallBack either the whole body, the result of
 * a data getter, or an error message. The names of the getters for status code, data and error
 * message come from string resources, so the response model must declare methods with those names.
 * The context is cast to BaseAct throughout, so it must be one.
 */
package base.library.net.http;

import android.content.Context;

import base.library.android.R;
import base.library.android.activity.BaseAct;
import base.library.data.Constant;
import base.library.net.http.callback.DataCallBack;
import base.library.net.http.json.FastJsonConverterFactory;
import base.library.util.AndroidUtil;
import base.library.util.AppUtil;
import base.library.util.JavaUtil;
import base.library.util.LogUtil;
import base.library.util.LoggerInterceptor;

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
 * 封装的Retrofit
 *
 * @param <A>  ApiInterface
 * @param <RM> RootRespond
 */
@SuppressWarnings("all")
public class HttpRetrofit<A, RM> {
    private final String Tag = getClass().getSimpleName();

    /**
     * Token sent as the X-AUTH-TOKEN header; being static it is shared by every instance, and the
     * interceptor reloads it from storage only while it is empty.
     */
    public static String httpSession = "";

    private Context context;
    private Class<A> apiClass;
    private String apiMethodName;
    /**
     * Arguments for the API method in order; their runtime classes choose the overload. Null means
     * the method is called with no arguments for GET/DELETE, or with only a RequestBody for
     * POST/PUT.
     */
    private Object[] objects;
    /**
     * JSON body for POST/PUT, sent as application/json; when postStr is also set, postStr replaces
     * it because it is applied second.
     */
    private String postJson;
    private String postStr;
    /**
     * Handed to the callback through setRequestMark before a response is delivered, and only when
     * non-empty.
     */
    private String requestMark;
    /**
     * True passes the whole response body to respondModel; false checks the status code first and
     * passes only the data getter's result.
     */
    private boolean isBackRootModel;
    private DataCallBack dataCallBack;
    /**
     * The constructor overwrites this with the builder's value, which is false unless
     * setIsShowDialog(true) was called.
     */
    private boolean isShowDialog = true;
    /**
     * Expected status code, compared as a string with the value returned by the response's code
     * getter.
     */
    private String code;
    private String url;

    /**
     * Kept so the Call built later can be stored back on the builder, where the caller reads it
     * with getCall.
     */
    private Builder builder;

    private HttpRetrofit(Builder builder) {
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

        this.builder = builder;

        // The request is sent from the constructor, so every field must be assigned before this
        // call and create() both builds and sends.
        initHttpRequest();
    }

    private void initHttpRequest() {
        // If a required setting is missing, only a log line is written; nothing is sent and the
        // callback is never called.
        if (isContainNeedAttribute()) {
            String requestMethod = getRequestMethod(apiClass, apiMethodName);
            if (JavaUtil.isEmpty(requestMethod)) {
                // With no verb annotation found, an error naming the class and method is shown and
                // no request or callback follows.
                AndroidUtil.showErrorInfo(context, "请在" + apiClass + "类的" + apiMethodName + "上，加上RequestMothoed注解,例如\"GET\", \"POST\", \"PUT\", \"DELETE\"");
            } else {
                if (isShowDialog) {
                    ((BaseAct) context).showWaitDialog();
                }
                createRequestClient(requestMethod);
            }
        }
    }

    /**
     * 创建网络客户端
     *
     * @param requestMethod
     */
    private void createRequestClient(String requestMethod) {
        String baseUrl = this.url;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Added before the logger, so the logged request already carries the device, version and
        // token headers.
        httpClientBuilder.addInterceptor(httpInterceptor);
        httpClientBuilder.addInterceptor(new LoggerInterceptor("", true));
        // Connect, write and read timeouts are each 15000 ms.
        httpClientBuilder.connectTimeout(1000 * 15, TimeUnit.MILLISECONDS);
        httpClientBuilder.writeTimeout(1000 * 15, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(1000 * 15, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = httpClientBuilder.build();
        // The Retrofit base URL comes straight from the builder; a null or malformed url makes
        // Retrofit throw here, and that exception leaves the constructor and create().
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(FastJsonConverterFactory.create())
                .client(httpClient).build();
        // Retrofit builds a proxy implementing apiClass, so apiClass must be an interface of
        // Retrofit-annotated methods.
        A api = retrofit.create(apiClass);

        //根据请求方式创建Call并发起请求
        responsePackObject(api, requestMethod);
    }

    /**
     * Adds three headers to every outgoing request: device type, the app's version name, and the
     * session token.
     */
    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Lazy load: storage is read only while the static token is empty, so a token set
            // later in storage is not picked up once one is cached.
            if (JavaUtil.isEmpty(httpSession)) {
                httpSession = AndroidUtil.readString(context, Constant.HttpSession);
            }
            String softVersion = AppUtil.getAppVersionName(context);

            Request request = chain.request().newBuilder()
                    .addHeader("X-DEVICE", "ANDROID")//手机操作系统
                    .addHeader("X-VERSION", softVersion)//软件版本号
                    .addHeader("X-AUTH-TOKEN", httpSession).build();//缓存
            return chain.proceed(request);
        }
    };

    /**
     * Checks context, apiClass, apiMethodName and dataCallBack in that order and logs only the
     * first missing one; url and code are not checked.
     */
    private boolean isContainNeedAttribute() {
        if (context == null) {
            LogUtil.e(Tag, "请设置Context");
        } else if (apiClass == null) {
            LogUtil.e(Tag, "请设置ApiClass");
        } else if (JavaUtil.isEmpty(apiMethodName)) {
            LogUtil.e(Tag, "请设置ApiMethodName");
        } else if (dataCallBack == null) {
            LogUtil.e(Tag, "请设置dataCallBack回调接口");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 返回这个方法的请求类型
     *
     * @param apiClass
     * @param apiMethodName
     * @return
     */
    public static String getRequestMethod(Class apiClass, String apiMethodName) {
        // getDeclaredMethods leaves out inherited methods, so the named method must be declared on
        // apiClass itself.
        Method[] apiMethods = apiClass.getDeclaredMethods();//包含所有声明的方法包括非public
        for (Method method : apiMethods) {
            if (method.getName().equals(apiMethodName)) {
                Annotation[] annotations = method.getDeclaredAnnotations();
                for (Annotation annotation : annotations) {
                    // The annotation's text form is searched for a verb name, so an annotation
                    // like POST("user/login") yields "POST".
                    String info = annotation.toString();

                    for (String requestMethod : HttpConfig.RequestMethods) {
                        if (info.contains(requestMethod)) {
                            // Verbs are tried in RequestMethods order (GET, POST, PUT, DELETE),
                            // and the first annotation whose text contains one wins.
                            return requestMethod;
                        }
                    }
                }
                // Only the first method with a matching name is examined, so with overloads the
                // annotation of whichever comes first decides.
                break;
            }
        }
        // An empty string means no verb was found; initHttpRequest tests for this before sending.
        return "";
    }

    /**
     * 按名称找接口方法：实参的类可为声明参数的子类(如 HashMap 对应 Map)，基本类型参数接受其包装类
     */
    public static Method getApiMethod(Class apiClass, String apiMethodName, Class[] parameterTypes) throws NoSuchMethodException {
        // Example: declared (Map, int) matches runtime classes (HashMap, Integer), because Map is
        // assignable from HashMap and a primitive slot is not checked.
        for (Method method : apiClass.getDeclaredMethods()) {
            Class[] types = method.getParameterTypes();
            boolean isMatch = method.getName().equals(apiMethodName) && types.length == parameterTypes.length;
            for (int i = 0; isMatch && i < types.length; i++) {
                // A primitive declared parameter accepts any argument class; only reference
                // parameters get the assignability check.
                isMatch = types[i].isPrimitive() || types[i].isAssignableFrom(parameterTypes[i]);
            }
            if (isMatch) {
                // The first method whose name, parameter count and types all match is returned.
                return method;
            }
        }
        throw new NoSuchMethodException(apiClass.getName() + "." + apiMethodName);
    }

    /**
     * 获取解析服务器数据的RootRespond
     *
     * @param api
     * @param requestMethod
     */
    private void responsePackObject(A api, String requestMethod) {
        try {
            //获取解析服务器数据的RootRespond数据模板
            String rootRespondClassPath = context.getString(R.string.root_respond_class_path);
            // This only checks that the configured root response class can be loaded; a missing
            // class is caught below and reported to the callback as a failure.
            Class.forName(rootRespondClassPath);

            Call<RM> call = null;

            // Verb is one of the four names here, because initHttpRequest never calls this with an
            // empty result.
            if (requestMethod.equals(HttpConfig.RequestMethods[0])) {//Get请求
                call = getCallByGet(api);
            } else if (requestMethod.equals(HttpConfig.RequestMethods[1])) {//Post请求
                call = getCallByPost(api);
            } else if (requestMethod.equals(HttpConfig.RequestMethods[2])) {//Put请求
                call = getCallByPut(api);
            } else {//Delete请求
                call = getCallByDelete(api);
            }

            // A null call means building it failed and the failure was already reported to the
            // callback, so nothing is enqueued.
            if (call != null) {
                // Stored before enqueue, so the caller's Builder.getCall already returns it when
                // the response arrives.
                builder.setCall(call);
                ((BaseAct) context).registCall(call);

                // Runs asynchronously; on Android, Retrofit delivers the callback on the main
                // thread by default, where the dialog is dismissed.
                call.enqueue(responsePackObjectCallback);
            }
        } catch (Exception e) {
            // Reports a missing resource, an unloadable class or any other build error through the
            // same failure path as a request error.
            httpRequestFailureAction(e);
        }
    }

    /**
     * Shared by every outcome of the enqueued call: it dismisses the dialog, logs, then calls
     * either respondModel or onFailure on the DataCallBack.
     */
    private Callback<RM> responsePackObjectCallback = new Callback<RM>() {
        @Override
        public void onResponse(Call<RM> call, retrofit2.Response<RM> response) {
            ((BaseAct) context).dismissWaitDialog();
            // The body is serialized only for the log; a null body becomes the text "null".
            String jsonStr = JSON.toJSONString(response.body());
            LogUtil.e("RootRespond", jsonStr);

            if (dataCallBack != null && !JavaUtil.isEmpty(requestMark)) {
                dataCallBack.setRequestMark(requestMark);
            }

            // A null body, such as on an HTTP error status, is reported as a failure.
            if (response.body() == null) {
                String msg = "服务器无响应或响应数据为空!";
                LogUtil.e(Tag, getApiInfo() + msg);

                dataCallBack.onFailure(msg);
            } else {
                try {
                    RM rootRespond = response.body();
                    if (rootRespond != null) {
                        // With isBackRootModel set, the status code is not checked and the raw
                        // body is delivered even for an error code.
                        if (isBackRootModel) {
                            dataCallBack.respondModel(rootRespond);
                        } else {
                            //判断服务器相应的结果
                            if (isServerResponseOk(rootRespond)) {
                                // The getter name comes from the target_data_method_name resource;
                                // getDeclaredMethod finds it only if declared on the body's own
                                // class, not a superclass.
                                String dataByModelMethodName = context.getString(R.string.target_data_method_name);
                                Method dataByModelMethod = rootRespond.getClass().getDeclaredMethod(dataByModelMethodName);
                                Object dataByModel = dataByModelMethod.invoke(rootRespond);
                                dataCallBack.respondModel(dataByModel);
                            } else {
                                // On a code mismatch the message getter, named by the
                                // error_message_method_name resource, must return a String, which
                                // is both shown to the user and passed to onFailure.
                                String errorInfoMethodName = context.getString(R.string.error_message_method_name);
                                Method errorInfoMethod = rootRespond.getClass().getDeclaredMethod(errorInfoMethodName);
                                String errorInfo = (String) errorInfoMethod.invoke(rootRespond);
                                AndroidUtil.showErrorInfo(context, errorInfo);

                                dataCallBack.onFailure(errorInfo);
                            }
                        }
                    } else {
                        String msg = "服务器响应数据错误!";
                        LogUtil.e(Tag, getApiInfo() + msg);

                        dataCallBack.onFailure(msg);
                    }
                } catch (Exception e) {
                    ((BaseAct) context).dismissWaitDialog();
                    String errorMsg = "服务器返回数据有误！";
                    LogUtil.e(Tag, getApiInfo() + errorMsg + e.getMessage());

                    dataCallBack.onFailure(e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<RM> call, Throwable t) {
            ((BaseAct) context).dismissWaitDialog();

            String errorMsg = "服务器响应失败！";
            LogUtil.e(Tag, getApiInfo() + errorMsg + t.getMessage());

            dataCallBack.onFailure(t.getMessage());
        }
    };

    /**
     * 使用Get请求
     *
     * @param api
     * @return
     */
    private Call<RM> getCallByGet(A api) {
        Call<RM> call = null;
        try {
            Method apiMethod = null;
            // Without arguments, the method is looked up by exact name with no parameters.
            if (objects == null) {
                apiMethod = apiClass.getDeclaredMethod(apiMethodName);

                call = (Call<RM>) apiMethod.invoke(api);
            } else {
                // Element types mirror the arguments one to one for getApiMethod's matching.
                Class[] parameterTypes = new Class[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    Object obj = objects[i];
                    // Parameter types come from each argument's runtime class; getApiMethod also
                    // takes a declared supertype or primitive. A null element throws here.
                    parameterTypes[i] = obj.getClass();
                }

                // Any lookup or invoke failure is reported to the callback and yields a null call,
                // which the caller skips.
                apiMethod = getApiMethod(apiClass, apiMethodName, parameterTypes);
                // The objects array is passed as the argument list, in the same order as the
                // parameter types.
                call = (Call<RM>) apiMethod.invoke(api, objects);
            }
        } catch (Exception e) {
            httpRequestFailureAction(e);
        }
        return call;
    }

    /**
     * 使用Post请求
     *
     * @param api
     * @return
     */
    private Call<RM> getCallByPost(A api) {
        Call<RM> call = null;

        try {
            // With neither body string set, POST/PUT behaves exactly like GET: the method is
            // called with objects alone.
            if (JavaUtil.isEmpty(postJson) && JavaUtil.isEmpty(postStr)) {//提交的数据为对象数组
                call = getCallByGet(api);
            } else {
                Method apiMethod = null;
                if (objects == null) {
                    apiMethod = apiClass.getDeclaredMethod(apiMethodName, RequestBody.class);

                    // If both strings are set, the method is invoked twice and the call from
                    // postStr is the one kept.
                    if (!JavaUtil.isEmpty(postJson)) {
                        call = (Call<RM>) apiMethod.invoke(api, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson));
                    }
                    if (!JavaUtil.isEmpty(postStr)) {
                        call = (Call<RM>) apiMethod.invoke(api, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), postStr));
                    }
                } else {
                    // Example: objects {"42"} gives parameter types [String, RequestBody] and
                    // arguments ["42", body], so the RequestBody must be the interface method's
                    // last parameter.
                    Class[] parameterTypes = new Class[objects.length + 1];
                    for (int i = 0; i < objects.length; i++) {
                        Object obj = objects[i];
                        parameterTypes[i] = obj.getClass();
                    }
                    parameterTypes[parameterTypes.length - 1] = RequestBody.class;

                    // Copies objects into a longer array whose last slot holds the body.
                    Object[] paramObjects = new Object[parameterTypes.length];
                    for (int i = 0; i < objects.length; i++) {
                        paramObjects[i] = objects[i];
                    }

                    if (!JavaUtil.isEmpty(postJson)) {
                        paramObjects[paramObjects.length - 1] = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);//根据需求对象数组和RequestBody
                    }
                    // Runs after the JSON branch, so postStr overwrites the body slot when both
                    // are set.
                    if (!JavaUtil.isEmpty(postStr)) {
                        paramObjects[paramObjects.length - 1] = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), postStr);//根据需求对象数组和RequestBody
                    }

                    apiMethod = getApiMethod(apiClass, apiMethodName, parameterTypes);
                    call = (Call<RM>) apiMethod.invoke(api, paramObjects);
                }
            }
        } catch (Exception e) {
            // Also printed to the stack trace log before the usual failure report.
            e.printStackTrace();
            httpRequestFailureAction(e);
        }

        return call;
    }

    /**
     * 使用PUT请求
     *
     * @param api
     * @return
     */
    private Call<RM> getCallByPut(A api) {
        // PUT takes the same argument rules as POST, including falling back to GET style when no
        // body string is set.
        return getCallByPost(api);
    }

    /**
     * 使用Delete请求
     *
     * @param api
     * @return
     */
    private Call<RM> getCallByDelete(A api) {
        // DELETE takes arguments the same way as GET.
        return getCallByGet(api);
    }

    /**
     * 服务器返回数据是否相应成功
     *
     * @param rootRespond
     * @return
     */
    private boolean isServerResponseOk(RM rootRespond) {
        boolean isOk = false;
        try {
            // The name of the status-code getter comes from the respond_code resource.
            String serverRespondCode = context.getString(R.string.respond_code);
            Method respondCodeMethod = rootRespond.getClass().getDeclaredMethod(serverRespondCode);
            // String.valueOf lets a numeric getter compare with the configured code: an Integer
            // 200 becomes "200" and matches code "200".
            String respondCode = String.valueOf(respondCodeMethod.invoke(rootRespond));

            LogUtil.e(Tag, "respondCode:" + respondCode);

            // If no code was set, this is always false, so every non-root response is treated as
            // an error.
            isOk = respondCode.equals(this.code);
        } catch (Exception e) {
            // Any reflection failure counts as not OK, so the caller then tries the error-message
            // getter.
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Builds a log prefix such as "interface com.x.Api->login?7&abc" followed by postJson when set
     * and a double tab; postStr is not included.
     */
    private String getApiInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(apiClass);
        stringBuffer.append("->");
        stringBuffer.append(apiMethodName);
        stringBuffer.append("?");
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                String str = String.valueOf(objects[i]);
                stringBuffer.append(str);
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
     * Closes the wait dialog, logs and tells the data callback about the failure.
     */
    private void httpRequestFailureAction(Throwable t) {
        ((BaseAct) context).dismissWaitDialog();

        // getMessage can be null, and that null is passed to onFailure as is.
        LogUtil.e(Tag, getApiInfo() + t.getMessage());
        dataCallBack.onFailure(t.getMessage());
    }

    /**
     * Holds the settings for one request; create() sends it immediately, and afterwards getCall
     * returns the Call that was enqueued.
     */
    public static class Builder<A, RM> {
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
         * Defaults to false, so the wait dialog only shows after setIsShowDialog(true).
         */
        private boolean isShowDialog;
        private String code;
        private String url;

        /**
         * Set only after the Call is built; it stays null if setup or Call creation failed.
         */
        private Call<RM> call;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setApiClass(Class<A> apiClass) {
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

        public Builder setIsShowDialog(boolean isShowDialog) {
            this.isShowDialog = isShowDialog;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public HttpRetrofit create() {
            return new HttpRetrofit(this);
        }

        public Call<RM> getCall() {
            return call;
        }

        public void setCall(Call<RM> call) {
            this.call = call;
        }
    }
}
