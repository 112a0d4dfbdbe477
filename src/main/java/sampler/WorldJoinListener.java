package sampler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class WorldJoinListener {
	@SubscribeEvent
	public final void onEntityJoin(EntityJoinWorldEvent event) {
		// Only the first matching join starts the channel's exchange. The joined flag stops repeats
		// from any event dispatched before the unregister takes effect.
		if (event.getWorld().field_72995_K && !this.joined) {
			this.joined = true;
			FmlMod.channel.begin(this.major, this.minor);
			MinecraftForge.EVENT_BUS.unregister(this);
		}

	}

	WorldJoinListener(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	private final int major;
	private final int minor;
	private boolean joined;
}
