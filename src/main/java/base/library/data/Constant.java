/*
 * Constants shared across the library: a split marker, key names for stored values such as device
 * size, the session token and fixed class or layout entries, paging defaults for requests, and
 * folder names for disk caches by content type. Fields of an interface are implicitly public
 * static final.
 */
package base.library.data;

/**
 * 公共常量
 */
public interface Constant {

    // 拆分标识
    String Divide_Tag = "@";

    // 设备宽、高
    String DeviceWidth = "DeviceWidth";
    String DeviceHeight = "DeviceHeight";

    // BtId与TargetClass配置键值
    String BtIdAndTargetClassList = "BtIdAndTargetClassList";

    // SharedPreferences缓存请求Session键名
    String HttpSession = "HttpSession";

    // 固定KEY
    String HomeActClass = "HomeActClass";                  //首页Class键
    String GuideLayouts = "GuideLayouts";                  //导航布局IDs
    String RespondModel = "RespondModel";                  //返回实体类

    // 网络请求
    int PageIndex = 1;                  //初始页索引
    /**
     * Paging starts at PageIndex 1 with PageSize 10, so the first page covers items 1 to 10.
     */
    int PageSize = 10;                  //初始页大小
    int NoRequestMethod = 101;          //不执行请求的方法Code

    // 文件缓存文件夹名称
    String Temp_Disk_Cache_DirName = "temp";
    String Data_Disk_Cache_DirName = "data";
    String Image_Disk_Cache_DirName = "image";
    String Fresco_Disk_Cache_DirName = "fresco";
    String Ape_Disk_Cache_DirName = "ape";

    String Lrc_Disk_Cache_DirName = "lrc";
    String Mp3_Disk_Cache_DirName = "mp3";
    String Flac_Disk_Cache_DirName = "flac";

    String Photo_Disk_Cache_DirName = "photo";
    String Txt_Disk_Cache_DirName = "txt";
    String Voice_Disk_Cache_DirName = "voice";
    String Video_Disk_Cache_DirName = "video";
}
