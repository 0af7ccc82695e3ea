/*
 * Abstract callback that receives a parsed result in respondModel, with optional failure and error
 * hooks and a request mark string.
 */
package base.library.net.http.callback;

/**
 * 数据返回接口
 * 
 */
public abstract class DataCallBack<T> {

	public abstract void respondModel(T t);
	
	public void onFailure(String errorMessage){}
	
	public void onError(){}

	private String requestMark;
	
	public String getRequestMark() {
		return requestMark;
	}
	
	public void setRequestMark(String requestMark) {
		this.requestMark = requestMark;
	}

}
