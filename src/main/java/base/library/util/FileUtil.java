/*
 * Resolves app storage directories and performs small file tasks. External storage is chosen when
 * it is mounted or not removable, and internal storage otherwise. The tasks are copying an asset
 * out, logging a folder tree, guessing a download's file name from response headers, and keeping a
 * text index of file names. writeNewFileLog builds that index through appendContent, one name per
 * line, and getFileNameList reads it back as a list. isExistDiskIn looks for a file under the data
 * directory, in a subfolder named after the file's extension.
 */
package base.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileUtil {

	public final static String Tag = "FileUtil"; 
	
	/**
	 * 创建磁盘缓存的路径路径
	 * 
	 * @param context
	 *            上下文
	 */
	public static void createDiskCacheDirs(Context context) {
		String dirPath = null;
		// The external cache is picked when storage is mounted or built in; otherwise the internal
		// cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			// 如果sd card可用或者没有被移除
			dirPath = context.getExternalCacheDir().getPath();
		} else {
			dirPath = context.getCacheDir().getPath();
		}
	}
	
	/**
	 * created directory
	 * 
	 * @param dirPath
	 * @param dirName
	 * @return
	 */
	public static File createDir(String dirPath, String dirName) {
		// mkdir creates only the last path level, so dirPath must already exist; the File is
		// returned whether or not creation succeeded.
		File dir = new File(dirPath + "/" + dirName);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * 获取Android系统下的app存放数据的目录
	 * 
	 * @param context
	 *            上下文
	 * @return 数据目录
	 */
	public static String getAppRootFileDir(Context context) {
		String rootDirPath;
		// Uses the same storage test as the cache-directory methods, so data and cache land on the
		// same medium.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			// 如果SD卡可用
			rootDirPath = context.getExternalFilesDir(null).getPath();
		} else {
			rootDirPath = context.getFilesDir().getPath();
		}
		return rootDirPath;
	}

	/**
	 * 获取Android系统下的app存放缓存的目录
	 * 
	 * @param context
	 *            上下文
	 * @return 缓存目录
	 */
	public static String getAppCacheRootDir(Context context) {
		String cacheDirPath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			// 如果SD卡可用
			cacheDirPath = context.getExternalCacheDir().getPath();
		} else {
			cacheDirPath = context.getCacheDir().getPath();
		}
		return cacheDirPath;
	}
	
	/**
	 * 从asset拷贝数据到SD卡
	 */
	public static void copyAssetFileToSDCard(Context mContext, String fileName4Asset, String filePath4SDCard) {
		try {
			OutputStream myOutput = new FileOutputStream(filePath4SDCard);
			InputStream myInput = mContext.getAssets().open(fileName4Asset);
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream; a zero-length
			// read would also end the loop.
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getDirFiles
	 * @Description: 递归找出文件夹下的所有文件
	 * @param dir : 文件夹dir
	 * @return void
	 */
	public static void getDirFiles(File dir) {
		// Logs the folder name first, then descends depth-first into each subfolder and logs the
		// plain file names; nothing is returned.
		LogUtil.e(Tag, dir.getName());
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a readable directory, which ends this branch.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				getDirFiles(file);
			} else {
				LogUtil.e(Tag, file.getName());
			}
		}
	}
	
	public static String getFileName(String path) {
		String filename = "";
		try {
			// Opens a connection to the URL and scans every header value for the text filename.
			// For a value like attachment; filename=report.pdf, the text after the following =
			// gives report.pdf.
			URL url = new URL(path);
			URLConnection conn = url.openConnection();
			if (conn == null) {
				return null;
			}
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			if (headerFields == null) {
				return null;
			}
			Set<String> keys = headerFields.keySet();
			if (keys == null) {
				return null;
			}
			for (String key : keys) {
				List<String> values = headerFields.get(key);
				for (String value : values) {
					// Each header string is turned back into its ISO-8859-1 bytes and decoded
					// again as GBK before searching.
					String result = new String(value.getBytes("ISO-8859-1"),
							"GBK");
					int location = result.indexOf("filename");
					if (location >= 0) {
						result = result
								.substring(location + "filename".length());
						filename = result.substring(result.indexOf("=") + 1);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to the last path segment when no header gave a name or the request threw; a
		// path ending in /a/b.apk gives b.apk.
		if (filename == null || "".equals(filename)) {
			filename = path.substring(path.lastIndexOf("/") + 1);
		}
		return filename;
	}
	
	public static void writeNewFileLog(Context context,String tempPath) {
		// The index sits at <cache>/txt/<tempPath lowercased>Log.txt. It is deleted first, so it
		// holds only the current listing. The txt folder must already exist for appendContent to
		// write.
		String logFile = getAppCacheRootDir(context) + "/txt/" + tempPath.toLowerCase()+"Log.txt";
		File file = new File(logFile);
		file.delete();
		String dirPath = getAppCacheRootDir(context) + "/" +tempPath ;
		File dir = new File(dirPath);  
		File[] list = dir.listFiles(); 
		if (list == null) {
			return;
		}
		for(File f:list){
			if(f.isFile()){
				// Only plain files are listed, one name per line, in listFiles order; subfolders
				// are skipped.
				FileUtil.appendContent(logFile, f.getName());
			}
		}
	}
	
	public static void appendContent(String fileName, String content) {
		FileWriter writer = null;
		try {
			// 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
			writer = new FileWriter(fileName, true);
			// Each call opens the file in append mode, adds one line ending in a newline, and
			// closes the file; a write error is only printed.
			writer.write(content+"\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static List<String> getFileNameList(String logFilePath){
		List<String> list = new ArrayList<String>();
		File file = new File(logFilePath);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			// Reads line by line until end of file; if the file is missing, the exception is
			// printed and an empty list is returned.
			while((tempString = reader.readLine()) != null){
				list.add(tempString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	public static boolean isExistDiskIn(Context context,String fileName) {
		// The extension picks the subfolder, so photo.jpg is looked up in <data>/jpg. A name
		// without a dot uses the whole name as the subfolder, and matching is exact.
		String fileSuffix = fileName.substring(fileName.lastIndexOf(".")+1);
		String dirPath = getAppRootFileDir(context) + "/" +fileSuffix;
		File dir = new File(dirPath);  
		if(dir.exists()){
			File[] list = dir.listFiles(); 
			for(File f:list){
				String name = f.getName();
				if(name.equals(fileName)){
					return true;
				}
			}
		}
		return false;
	}
	
	public static String getFileNameNoSuffix(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			// Cuts at the last dot, so a.tar.gz becomes a.tar; a name without a dot, a null name
			// or an empty name is returned unchanged.
			int dot = filename.lastIndexOf('.');
			if ((dot >-1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}
	
	
}
