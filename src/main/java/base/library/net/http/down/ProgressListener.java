package base.library.net.http.down;

/**
 * @ClassName: ProgressListener
 * @Description: 该接口是获取文件上传下载进度的
 */
public interface ProgressListener {

	/**
	 * @Title: onProgress
	 * @Description: 进度转动的时候
	 * @param totalBytes : 数据总大小
	 * @param remainingBytes : 剩餘数据
	 * @param done : 是否完成
	 */
	void onProgress(long totalBytes, long remainingBytes, boolean done);

}
