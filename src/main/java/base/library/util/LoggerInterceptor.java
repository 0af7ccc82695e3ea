/*
 * OkHttp interceptor that logs each request's method, URL and body at error level. When
 * showResponse is set, it also logs the response code and body.
 */
package base.library.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp 请求日志拦截器
 */
public class LoggerInterceptor implements Interceptor {

	private String tag;
	private boolean showResponse;

	public LoggerInterceptor(String tag, boolean showResponse) {
		// A null or empty tag falls back to "OkHttp".
		this.tag = JavaUtil.isEmpty(tag) ? "OkHttp" : tag;
		this.showResponse = showResponse;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		String body = "";
		if (request.body() != null) {
			Buffer buffer = new Buffer();
			request.body().writeTo(buffer);
			body = buffer.readUtf8();
		}
		LogUtil.e(tag, request.method() + " " + request.url() + " " + body);
		Response response = chain.proceed(request);
		if (showResponse) {
			// peekBody copies at most 1 MB (1,048,576 bytes) without consuming the body, so the
			// caller can still read the response.
			LogUtil.e(tag, response.code() + " " + response.peekBody(1024 * 1024).string());
		}
		return response;
	}
}
