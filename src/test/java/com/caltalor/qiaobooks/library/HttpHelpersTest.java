/*
 * Tests the HTTP helpers against a MockWebServer bound to the stub backend's port: HttpRetrofit
 * for each HTTP method and parameter style, how it reads the error, msg and data fields,
 * QSHttpRetrofit with a map argument, OKHttpRetrofitFile downloads, and the headers on BaseBiz's
 * Retrofit. Each test queues a response first, then lets a builder's create() send the request. It
 * then waits for the callback or the file and reads the recorded requests in arrival order. Every
 * request shows a dialog, and answered checks that the dialog has closed by the time a result
 * arrives.
 */
package com.caltalor.qiaobooks.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import base.library.bean.respond.RootRespond;
import base.library.biz.BaseBiz;
import base.library.net.http.HttpRetrofit;
import base.library.net.http.HttpUtils;
import base.library.net.http.OKHttpRetrofitFile;
import base.library.net.http.QSHttpRetrofit;
import base.library.net.http.callback.DataCallBack;
import base.library.net.http.down.ProgressListener;
import base.library.presenter.IBasePresenter;
import base.library.util.AndroidUtil;
import base.library.util.FileUtil;

import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ForgetPwdAct;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import static com.caltalor.qiaobooks.AppTestSupport.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {

    /**
     * Retrofit resolves these relative paths against a base URL ending in "/api/", so "book"
     * becomes "/api/book". The builders select a method by name, and download takes its whole URL
     * from the argument.
     */
    public interface BookApi {
        @GET("book")
        Call<RootRespond> list();

        @GET("book")
        Call<RootRespond> find(@Query("id") String id);

        @GET("book")
        Call<RootRespond> search(@QueryMap Map<String, String> query);

        @POST("book")
        Call<RootRespond> save(@Body RequestBody body);

        @POST("book/{id}")
        Call<RootRespond> saveTo(@Path("id") String id, @Body RequestBody body);

        @PUT("book")
        Call<RootRespond> update(@Body RequestBody body);

        @DELETE("book")
        Call<RootRespond> remove(@Query("id") String id);

        @GET
        Call<ResponseBody> download(@Url String url);
    }

    /**
     * Keeps whichever result arrives, the parsed model or the failure message. answered polls
     * until one of them is set.
     */
    static class Answer extends DataCallBack<Object> {
        Object model;
        String failure;

        @Override
        public void respondModel(Object o) {
            model = o;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }
    }

    private MockWebServer web;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // 本机 18080 端口(测试环境的接口地址)换成可检查请求的服务器
        BackendServer.stop();
        HttpUtils.isTEST = 0;
        web = new MockWebServer();
        // The port can only be bound once BackendServer.stop has released it; binding a port still
        // in use throws.
        web.start(BackendServer.DEFAULT_PORT);
        // The activity is the context the builders use for their dialog and toasts.
        act = Robolectric.setupActivity(ForgetPwdAct.class);
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down frees the port so the next setUp can bind it again.
        web.shutdown();
    }

    /**
     * 等到回调收到结果，等待框随之关闭
     */
    private static Answer answered(final Answer answer) throws Exception {
        // Polls until the callback has stored either outcome. A success that carried no data would
        // leave both fields null and the wait would never end.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.model != null || answer.failure != null;
            }
        });
        // getLatestDialog relies on the builder having shown a dialog, which setIsShowDialog(true)
        // requests.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return answer;
    }

    /**
     * Code "0" goes with the error field of the body: a reply with error 0 reaches respondModel,
     * and one with error 2 reaches onFailure. When isBackRootModel is true, the whole parsed root
     * is handed back instead.
     */
    private Answer send(String method, Object[] objects, String postStr, String postJson, boolean isBackRootModel) throws Exception {
        Answer answer = new Answer();
        new HttpRetrofit.Builder().setContext(act).setUrl(web.url("/api/").toString()).setApiClass(BookApi.class)
                .setApiMethodName(method).setObjects(objects).setPostStr(postStr).setPostJson(postJson)
                .setIsBackRootModel(isBackRootModel).setCode("0").setDataCallBack(answer).setIsShowDialog(true).create();
        return answered(answer);
    }

    private static Map<String, String> idSeven() {
        Map<String, String> query = new HashMap<>();
        query.put("id", "7");
        return query;
    }

    /**
     * With isBackRootModel false, the model assertions expect only the data field, the string
     * "ok", to be delivered.
     */
    private void answerOk() {
        web.enqueue(new MockResponse().setBody("{\"error\":0,\"msg\":\"\",\"data\":\"ok\"}"));
    }

    /**
     * takeRequest returns requests in the order they arrived, so each call must match exactly one
     * earlier send. Content-Type is compared by prefix so that an appended charset still matches.
     * A GET body reads as "".
     */
    private void assertRequest(String method, String path, String contentType, String body) throws Exception {
        RecordedRequest request = web.takeRequest();
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getPath());
        assertEquals("ANDROID", request.getHeader("X-DEVICE"));
        if (contentType != null) {
            assertTrue(request.getHeader("Content-Type").startsWith(contentType));
        }
        assertEquals(body, request.getBody().readUtf8());
    }

    @Test
    public void httpRetrofitSendsEachRequestMethod() throws Exception {
        answerOk();
        assertEquals("ok", send("list", null, null, null, false).model);
        assertRequest("GET", "/api/book", null, "");

        answerOk();
        // A positional argument fills the @Query parameter, which gives ?id=7.
        send("find", new Object[]{"7"}, null, null, false);
        assertRequest("GET", "/api/book?id=7", null, "");

        answerOk();
        // A map argument fills @QueryMap and gives the same query string as find.
        assertEquals("ok", send("search", new Object[]{idSeven()}, null, null, false).model);
        assertRequest("GET", "/api/book?id=7", null, "");

        answerOk();
        // postStr is sent form-encoded, while postJson on the next call is sent as
        // application/json.
        send("save", null, "title=a", null, false);
        assertRequest("POST", "/api/book", "application/x-www-form-urlencoded", "title=a");

        answerOk();
        send("save", null, null, "{\"title\":\"a\"}", false);
        assertRequest("POST", "/api/book", "application/json", "{\"title\":\"a\"}");

        answerOk();
        // The argument fills the {id} path segment and postStr becomes the body.
        send("saveTo", new Object[]{"7"}, "title=b", null, false);
        assertRequest("POST", "/api/book/7", "application/x-www-form-urlencoded", "title=b");

        answerOk();
        send("update", null, "title=c", null, false);
        assertRequest("PUT", "/api/book", "application/x-www-form-urlencoded", "title=c");

        answerOk();
        send("remove", new Object[]{"7"}, null, null, false);
        assertRequest("DELETE", "/api/book?id=7", null, "");
    }

    @Test
    public void httpRetrofitReadsTheRespondByItsNames() throws Exception {
        // error 2 goes to onFailure with the msg text, and the same text is shown as a toast.
        web.enqueue(new MockResponse().setBody("{\"error\":2,\"msg\":\"没有这本书\"}"));
        assertEquals("没有这本书", send("list", null, null, null, false).failure);
        assertEquals("没有这本书", ShadowToast.getTextOfLatestToast());

        web.enqueue(new MockResponse().setBody("{\"error\":2,\"msg\":\"没有这本书\"}"));
        // With isBackRootModel true, the root comes back as the model even though error is 2.
        RootRespond root = (RootRespond) send("list", null, null, null, true).model;
        assertEquals(2, root.getError());

        // A 500 reply is expected to produce the fixed no-response message rather than a parsed
        // msg.
        web.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("服务器无响应或响应数据为空!", send("list", null, null, null, false).failure);
    }

    @Test
    public void qsHttpRetrofitFindsMethodByDeclaredTypeAndClosesDialog() throws Exception {
        web.enqueue(new MockResponse().setBody("{\"error\":0,\"msg\":\"\"}"));
        Answer answer = new Answer();
        // The method is found by name, with a map argument matching the declared @QueryMap type.
        // The typed builder hands back the parsed RootRespond, which has no data field here.
        new QSHttpRetrofit.Builder<RootRespond>().setContext(act).setUrl(web.url("/api/").toString()).setApiClass(BookApi.class)
                .setApiMethodName("search").setObjects(new Object[]{idSeven()}).setDataCallBack(answer).setIsShowDialog(true).create();
        assertEquals(0, ((RootRespond) answered(answer).model).getError());
        assertEquals("/api/book?id=7", web.takeRequest().getPath());
    }

    /**
     * Waits until the saved file is 9 bytes long. Every content string used with this helper,
     * "chapter N", has exactly 9 characters.
     */
    private File download(String fileUrl, String name, ProgressListener listener, String content) throws Exception {
        web.enqueue(new MockResponse().setBody(content));
        new OKHttpRetrofitFile.Builder().setContext(act).setApiClass(BookApi.class).setApiMethodName("download")
                .setFileUrl(fileUrl).setProgressListener(listener).create();
        final File file = new File(FileUtil.getAppRootFileDir(act) + "/txt/" + name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.length() == 9;
            }
        });
        return file;
    }

    @Test
    public void okHttpRetrofitFileDownloadsByExtension() throws Exception {
        // 服务器没有这个文件：什么也不保存
        web.enqueue(new MockResponse().setResponseCode(404));
        // No setUrl is given, yet the request lands under /api/ on the mock port, so a bare file
        // name is resolved there.
        new OKHttpRetrofitFile.Builder().setContext(act).setApiClass(BookApi.class).setApiMethodName("download")
                .setFileUrl("missing.txt").create();
        assertEquals("/api/missing.txt", web.takeRequest().getPath());

        download("book1.txt", "book1.txt", null, "chapter 1");
        assertEquals("/api/book1.txt", web.takeRequest().getPath());
        // 完整地址：按原样请求，以最后一段为文件名
        download(web.url("/files/book3.txt").toString(), "book3.txt", null, "chapter 3");
        assertEquals("/files/book3.txt", web.takeRequest().getPath());
        // Even after the later downloads have finished, the 404 has left no file behind.
        assertFalse(new File(FileUtil.getAppRootFileDir(act) + "/txt/missing.txt").exists());
        // Holds the total, the remaining bytes and the done flag from the last progress call.
        // Expected: 9, 0 and 1.
        final long[] last = new long[3];
        download("book2.txt", "book2.txt", new ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                last[0] = totalBytes;
                last[1] = remainingBytes;
                last[2] = done ? 1 : 0;
            }
        }, "chapter 2");
        assertEquals("/api/book2.txt", web.takeRequest().getPath());
        assertEquals(9, last[0]);
        assertEquals(0, last[1]);
        assertEquals(1, last[2]);
    }

    /**
     * Exposes the protected retrofit field so the test can call the API synchronously. The
     * presenter is null because no presenter callbacks are used.
     */
    static class BookBiz extends BaseBiz<IBasePresenter> {
        BookBiz(Context context) {
            super(context, null);
        }

        retrofit2.Retrofit retrofitForTest() {
            return retrofit;
        }
    }

    @Test
    public void baseBizRetrofitSendsHeaders() throws Exception {
        // The value stored under "HttpSession" is expected to be sent as X-AUTH-TOKEN.
        AndroidUtil.writeString(RuntimeEnvironment.getApplication(), "HttpSession", "session-1");
        web.enqueue(new MockResponse().setBody("{\"error\":0}"));
        // execute() runs on the test thread, so no polling or dialog is involved.
        RootRespond respond = new BookBiz(act).retrofitForTest().create(BookApi.class).list().execute().body();
        assertEquals(0, respond.getError());
        RecordedRequest request = web.takeRequest();
        assertEquals("/api/book", request.getPath());
        assertEquals("ANDROID", request.getHeader("X-DEVICE"));
        assertEquals("1.0", request.getHeader("X-VERSION"));
        assertEquals("session-1", request.getHeader("X-AUTH-TOKEN"));
    }
}
