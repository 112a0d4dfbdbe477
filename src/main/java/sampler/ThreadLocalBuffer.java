/*
 * Gives each thread its own 1 MiB direct ByteBuffer, allocated on first get.
 */
package sampler;

import java.nio.ByteBuffer;

final class ThreadLocalBuffer extends ThreadLocal {
	@Override
	protected final Object initialValue() {
		return ByteBuffer.allocateDirect(1 * 1024 * 1024);
	}
}
