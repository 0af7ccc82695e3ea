/*
 * Retrofit Callback base that logs the failure message when a call fails and leaves onResponse for
 * subclasses to handle.
 */
package base.library.net.http.callback;

import base.library.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallBack<T> implements Callback<T> {

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		LogUtil.e("---Http--Back--Failure---", t.getMessage());
	}
	
	@Override
	public abstract void onResponse(Call<T> call, Response<T> response);

}
