/*
 * Holds one fixed user id string as a public constant.
 */
package base.library.util;

public class UserIdUtils {

	public static final String UserID = "YOUR_USER_ID";
}
