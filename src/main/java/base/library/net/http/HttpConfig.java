/*
 * Fixed list of HTTP verb names that request-method lookup matches annotations against.
 */
package base.library.net.http;

/**
 * 网络相关的常量
 */
public class HttpConfig {

    public static final String[] RequestMethods = new String[]{"GET", "POST", "PUT", "DELETE"};
}
