/*
 * Field annotation that limits an int to [min, max], both inclusive. A non-empty allowed list
 * further restricts it to the listed values.
 */
package sampler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IntRange {
	
	final ConstraintCheck validator = new IntValidator();
	
	int min() default Integer.MIN_VALUE;
	int max() default Integer.MAX_VALUE;
	int[] allowed() default {};
}
