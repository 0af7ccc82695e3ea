package base.library.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PhoneAPIUtil {

	/**
	 * 工具类，禁止实例化
	 */
	private PhoneAPIUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 解析 phone://方法名?k=v&k=v 形式的地址，并反射调用 t 中的同名方法
	 */
	public static <T> void  invokePhoneMethod(String api,T t) {
		if (!JavaUtil.isEmpty(api)) {
			String methodName = null;
			Method method = null;
			api = api.replace("phone://", "");
			String[] list = api.split("\\?");
			Map<String,Object> map4RequestValue = null;
			if (api != null) {
				if(list.length > 0){
					methodName = list[0];
				}
				if (list.length > 1) {
					map4RequestValue = new HashMap<String,Object>();
					String[] keyValues = list[1].split("\\&");
					for (int i = 0; i < keyValues.length; i++) {
						String[] keyValue = keyValues[i].split("=");
						if (keyValue != null && keyValue.length > 1) {
							String key = keyValue[0];
							String value = keyValue[1];
							if (!JavaUtil.isEmpty(key) && !JavaUtil.isEmpty(value)) {
								map4RequestValue.put(key,value);
							}
						}
					}
					try {
						method = t.getClass().getDeclaredMethod(methodName,Map.class);
						method.invoke(t,map4RequestValue);
					} catch (Exception e){
						e.printStackTrace();
					}
				}else {
					try {
						// Without a ?, a no-argument method of that name is called.
						method = t.getClass().getDeclaredMethod(methodName);
						method.invoke(t);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
}
