/*
 * A validator returns false to reject a parsed value for an annotated field.
 */
package sampler;

import java.lang.annotation.Annotation;

public interface ConstraintCheck {
	boolean check(Annotation annotation, Object value);
}
