/*
 * Response envelope with an error code, a message and an untyped data payload, exposed through
 * plain getters and setters.
 */
package base.library.bean.respond;

/**
 * 服务器返回的根实体：error 为 0 表示成功，msg 为提示信息
 * HttpRetrofit 以 getDeclaredMethod 按名字读取，子类需在本类中声明这些方法
 */
public class RootRespond {
	private int error;
	private String msg;
	private Object data;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	//目标数据
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
