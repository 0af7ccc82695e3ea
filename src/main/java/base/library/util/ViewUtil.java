package base.library.util;

import android.app.Activity;
import android.view.View;

/**
 * @ClassName: ViewUtil 
 * @Description:
 * 		1、该工具主要用作view的实例化
 * 		2、使得view成为启动方面管理
 */
public class ViewUtil {

	/**
	 * @Title: bingView 
	 * @Description: view实例化
	 * @param id : view id 地址
	 * @return T : 返回实例化view
	 */
	public static <T extends View> T bingView(Activity act,int id){
		// Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
		// result, and an unknown id returns null.
		return (T) act.findViewById(id);
	}
}
