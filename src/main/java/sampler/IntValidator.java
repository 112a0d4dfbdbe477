/*
 * Checks an Integer against an IntRange; a value of any other type throws.
 */
package sampler;

import java.lang.annotation.Annotation;

final class IntValidator implements ConstraintCheck {

	@Override
	public final boolean check(Annotation annotation, Object value) {
		IntRange constraint = (IntRange) annotation;
		
		if (!(value instanceof Integer)) {
			throw new RuntimeException("invalid type " + (value == null ? "null" : value.getClass().getName()) + " for int constraint");
		}
		
		int i = (Integer) value;
		
		if (i < constraint.min()) {
			return false;
		}
		
		if (i > constraint.max()) {
			return false;
		}
		
		// An empty allowed list permits every in-range value. For example, allowed {1, 2, 4}
		// rejects 3 even inside the bounds.
		if (constraint.allowed().length > 0) {
			boolean allowValue = false;
			
			for (int allowed : constraint.allowed()) {
				if (allowed == i) {
					allowValue = true;
					break;
				}
			}
			
			if (!allowValue) {
				return false;
			}
		}
		
		return true;
	}

}
