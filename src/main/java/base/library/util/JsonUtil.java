/*
 * Lazily creates one shared Gson that writes null fields as explicit nulls instead of leaving them
 * out.
 */
package base.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Json 工具
 */
public class JsonUtil {

	private static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().serializeNulls().create();
		}
		return gson;
	}
}
