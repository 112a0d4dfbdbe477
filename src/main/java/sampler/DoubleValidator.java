/*
 * Checks a Double against a DoubleRange; a value of any other type, including Float, throws.
 */
package sampler;

import java.lang.annotation.Annotation;

final class DoubleValidator implements ConstraintCheck {

	@Override
	public final boolean check(Annotation annotation, Object value) {
		DoubleRange constraint = (DoubleRange) annotation;
		
		if (!(value instanceof Double)) {
			throw new RuntimeException("invalid type " + (value == null ? "null" : value.getClass().getName()) + " for double constraint");
		}
		
		double d = (Double) value;

		// NaN fails both comparisons and so passes this test; it is rejected only when finite is
		// set. Infinities pass the default bounds.
		if (d < constraint.min() || d > constraint.max()) {
			return false;
		}
		
		if (constraint.finite() && (Double.isNaN(d) || Double.isInfinite(d))) {
			return false;
		}
		
		return true;
	}

}
