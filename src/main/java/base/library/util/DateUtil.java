package base.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	/**
	 * @Title: convertDate
	 * @Description: 根据输入的毫秒得到任意格式时间
	 * @param format : java SimpleDateFormat 格式
	 * @param dateMillionSecond : 从1970至今总共的时间毫秒数
	 * @return String : 返回日期
	 */
	public static String convertDate(String format,long dateMillionSecond){
		// A new formatter is made on each call, since SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat sdf = null;
		// An empty format falls back to "yyyy-MM-dd HH:mm:ss", using the device's default time
		// zone.
		if(JavaUtil.isEmpty(format)){
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}else {
			sdf = new SimpleDateFormat(format);
		}
		return sdf.format(new Date(dateMillionSecond));
	}
	
	/**
	 * @Title: getCurrentDateHourMinSec
	 * @Description: 获取系统时间的时、分、秒
	 * @return String : 返回系统内建时间 eg：20：30：30
	 */
	public static String getCurrentDateHourMinSec(){
		return convertDate("HH:mm:ss", new Date().getTime());
	}
}
