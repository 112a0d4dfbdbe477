/*
 * Accepts a Float or Double between 0 and 1 inclusive. NaN fails both comparisons and is rejected,
 * and a value of any other type throws.
 */
package sampler;

import java.lang.annotation.Annotation;

final class NormalizedValidator implements ConstraintCheck {

	@Override
	public final boolean check(Annotation annotation, Object value) {
		
		if (!(value instanceof Float) && !(value instanceof Double)) {
			throw new RuntimeException("invalid type " + (value == null ? "null" : value.getClass().getName()) + " for normalized constraint");
		}
		
		double d = ((Number) value).doubleValue();
		
		return (d >= 0 && d <= 1);
	}

}
