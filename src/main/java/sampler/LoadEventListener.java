/*
 * Logs world and chunk loads for worlds without field_72995_K set. For a chunk load it walks the
 * current stack through the LoadCause index to pick the outermost cause in a chain of rising
 * priority. It logs that cause with the dimension, the chunk position and, for non-ticking causes,
 * the stack frames outside the cause.
 */
package sampler;

import java.util.List;

import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.message.StringFormattedMessage;

public final class LoadEventListener {
	@SubscribeEvent
	public final void onWorldLoad(WorldEvent.Load ev) {
		if (ev.getWorld().field_72995_K) {
			return;
		}
		
		// The new Throwable is attached only so the log records the call stack of the world load.
		FmlMod.logger.info(new StringFormattedMessage("World load detected, dim %d.", new Object[] { Integer.valueOf(ev.getWorld().field_73011_w.getDimension()) }), new Throwable());
	}
	
	@SubscribeEvent
	public final void onChunkLoad(ChunkEvent.Load ev) {
		if (ev.getWorld().field_72995_K) {
			return;
		}
		
		StackTraceElement[] frames = new Throwable().getStackTrace();
		
		// lastFrame holds the index just past the chosen cause's frame. It is used both to detect
		// a repeat on the next frame and as the start of the printed trace.
		int lastFrame = 0;
		LoadCause cause = LoadCause.Unknown;
		
		// walk the stack while known causes keep rising in priority; stop at the first that doesn't
		outer:
		for (int i = 0; i < frames.length; i++) {
			StackTraceElement f = frames[i];
			
			List<LoadCause> match = LoadCause.causesByClass.lookup(f.getClassName(), false);
			if (match != null) {
				for (LoadCause candidate : match) {
					if ((candidate.methodName.equals(f.getMethodName())) || (candidate.obfMethodName.equals(f.getMethodName()))) {
						// For example, get block state (4) followed outward by get chunk (bc) (4)
						// stops the walk, while cps provide (2) followed by get chunk (3) moves
						// on. Frames with no match are skipped without ending the walk.
						if ((candidate.priority < cause.priority) || ((candidate.priority == cause.priority) && ((candidate != cause) || (i != lastFrame)))) {
							break outer;
						}
						
						cause = candidate;
						lastFrame = i + 1;
						// Only the first candidate that matches the frame's method name is
						// considered.
						break;
					}
				}
			}
		}
		
		if (cause.isTicking) {
			FmlMod.logger.info(String.format("Chunk load detected, cause: %s, dim %d, pos %d/%d.", new Object[] { cause.description, Integer.valueOf(ev.getWorld().field_73011_w.getDimension()), Integer.valueOf(ev.getChunk().field_76635_g), Integer.valueOf(ev.getChunk().field_76647_h) }));
		}
		else {
			StringBuilder buf = new StringBuilder();
			
			for (int i = lastFrame; i < frames.length; i++) {
				StackTraceElement f = frames[i];
				
				// The printed trace ends at the server's updateTimeLightAndEntities / func_71190_q
				// frame, so the common tick-loop frames below it are left out.
				if ((f.getClassName().equals("net.minecraft.server.MinecraftServer")) && ((f.getMethodName().equals("updateTimeLightAndEntities")) || (f.getMethodName().equals("func_71190_q")))) {
					break;
				}
				
				if (buf.length() > 0) {
					buf.append(System.lineSeparator());
				}
				buf.append("\tat ");
				buf.append(f.toString());
			}
			
			FmlMod.logger.info(String.format("Chunk load detected, cause: %s, dim %d, pos %d/%d.%n%s", new Object[] { cause.description, Integer.valueOf(ev.getWorld().field_73011_w.getDimension()), Integer.valueOf(ev.getChunk().field_76635_g), Integer.valueOf(ev.getChunk().field_76647_h), buf.toString() }));
		}
	}
}
