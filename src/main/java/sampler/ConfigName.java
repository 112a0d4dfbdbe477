/*
 * Runtime-retained field annotation whose value is returned by getConfigName in place of the
 * field's Java name.
 */
package sampler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigName {
	String value();
}
