/*
 * Field annotation that limits a double to [min, max], both inclusive, and can also reject NaN and
 * infinities. With the defaults the value is unbounded.
 */
package sampler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleRange {
	
	final ConstraintCheck validator = new DoubleValidator();
	
	double min() default Double.NEGATIVE_INFINITY;
	double max() default Double.POSITIVE_INFINITY;
	boolean finite() default false;
}
