package sampler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class WorldJoinListener {
	@SubscribeEvent
	public final void onEntityJoin(EntityJoinWorldEvent event) {
		// Only the first matching join starts the recorder. The joined flag stops repeats from any
		// event dispatched before the unregister takes effect.
		if (event.getWorld().field_72995_K && !this.joined) {
			this.joined = true;
			FmlMod.recorder.begin(this.dimension, this.index);
			MinecraftForge.EVENT_BUS.unregister(this);
		}

	}

	WorldJoinListener(int dimension, int index) {
		this.dimension = dimension;
		this.index = index;
	}

	private final int dimension;
	private final int index;
	private boolean joined;
}
