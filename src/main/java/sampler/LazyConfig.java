/*
 * Defers converting a config value until the first get(). The loader fills the holder through
 * getHolder() and calls init() with the target type and field. The first get() then runs
 * ConfigIO.apply once under the lock, stores the result and drops the holder, type and field.
 */
package sampler;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class LazyConfig {
	private Object value;
	
	public final Object get() {
		// Reads the volatile flag without locking; load() checks it again under the lock, so apply
		// runs at most once.
		if (!initialized) {
			load();
		}

		return this.value;
	}
	
	volatile boolean initialized;
	private synchronized void load() {
		if (initialized) {
			return;
		}
		
		// Throws when get() is called before init() has supplied a type.
		if (this.holder == null || valueType == null) {
			throw new IllegalStateException("config not loaded/applied");
		}
		this.value = ConfigIO.apply(this.holder, this.value, this.valueType, valueField);
		// free memory
		this.holder = null;
		this.valueType = null;
		this.valueField = null;
		initialized = true;
	}
	
	private Config holder = new Config();

	private Type valueType;
	private Field valueField;
	
	final Config getHolder() {
		if (initialized) {	
			throw new IllegalStateException("already initialized");
		}
		
		return this.holder;
	}
	
	final void init(Type valueType, Field valueField) {
		// Only the first call takes effect.
		if (this.valueType != null) {
			return;
		}
		
		this.valueType = valueType;
		this.valueField = valueField;
	}
}
