/*
 * A field annotation kept at runtime so reflection can read a view id from it; id is -1 when none
 * is given.
 */
package base.library.android.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解Activity组件注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int id() default -1;
}
