/*
 * Field annotation that limits a float or double to the inclusive range 0 to 1.
 */
package sampler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Normalized {
	
	final ConstraintCheck validator = new NormalizedValidator();
}
