/*
 * Static helpers that pick test or production URLs from string resources according to the isTEST
 * flag, and build a public query string and a header map. Both the query string and the header map
 * take their values from the given Context.
 */
package base.library.net.http;

import android.content.Context;

import base.library.android.R;
import base.library.data.SignUtil;
import base.library.util.AndroidUtil;
import base.library.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络相关的工具方法
 */
public class HttpUtils {

    public static int isTEST = 1;//主要用于判断是正式环境还是测试环境(1 正式环境，0 和 -1 测试环境)

    /**
     * Same four verb names in the same order as HttpConfig.RequestMethods.
     */
    public static final String[] RequestMethods = new String[]{"GET", "POST", "PUT", "DELETE"};

    /**
     * 公共参数
     */
    public static String pubParam(Context mContext) {
        String pubParam = "";

        // Seconds since the epoch; the same value goes into the timestamp field and is the only
        // input to the signature.
        long timestamps = System.currentTimeMillis() / 1000;

        // Result has the form "client_id=<id>&timestamp=<seconds>&sign=<hash>", where the hash is
        // SignUtil.encryptToSHA of the timestamp's decimal string.
        pubParam = "client_id=" + AndroidUtil.getUniqueId(mContext) + "&timestamp=" + timestamps
                + "&sign=" + SignUtil.encryptToSHA(timestamps + "");

        return pubParam;
    }

    /**
     * 获取公共头信息
     *
     * @param mContext
     * @return
     */
    public static Map<String, String> getCustomHeaders(Context mContext) {
        // The map holds only the userToken entry.
        Map<String, String> headers = new HashMap<String, String>();
        //请求Api Token
        headers.put("userToken", AppUtil.getToken(mContext));
        return headers;
    }

    /**
     * 获取接口Url
     *
     * @param mContext
     * @return
     */
    public static String getApiUrl(Context mContext) {
        String url = "";
        // The context is used only to read the resource; the choice rests solely on the static
        // isTEST value.
        if (getIsTestEnv(mContext))
            url = mContext.getString(R.string.url_api_test);
        else
            url = mContext.getString(R.string.url_api);
        return url;
    }

    public static boolean getIsTestEnv(Context mContext) {
        // Any other value, including the default 1, counts as production.
        return isTEST == 0 || isTEST == -1;
    }

    /**
     * 获取"我的"Url
     *
     * @param mContext
     * @return
     */
    public static String getWebviewMy(Context mContext) {
        String url = "";
        if (getIsTestEnv(mContext))
            url = mContext.getString(R.string.url_my_test);
        else
            url = mContext.getString(R.string.url_my);
        return url;
    }

    /**
     * 获取"首页"Url
     *
     * @param mContext
     * @return
     */
    public static String getWebviewHome(Context mContext) {
        String url = "";
        if (getIsTestEnv(mContext))
            url = mContext.getString(R.string.url_home_test);
        else
            url = mContext.getString(R.string.url_home);
        return url;
    }

}
