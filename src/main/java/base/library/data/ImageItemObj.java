/*
 * Image entry holding an id, a local file and a URL. The id and file are fixed at construction;
 * only the URL can change later.
 */
package base.library.data;

import java.io.File;

/**
 * 图片项：本地文件与服务器地址
 */
public class ImageItemObj {
	private int id;
	private File file;
	private String url;

	public ImageItemObj(int id, File file, String url) {
		this.id = id;
		this.file = file;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public File getFile() {
		return file;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
