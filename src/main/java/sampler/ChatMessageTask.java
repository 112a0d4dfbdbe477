/*
 * Runnable that hands a stored text component to the stored player's func_145747_a when run;
 * ClientSideProxy queues it onto the client thread.
 */
package sampler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;

final class ChatMessageTask implements Runnable {
	private EntityPlayer player;
	private ITextComponent message;
	private ClientSideProxy proxy;
	
	ChatMessageTask(final ClientSideProxy proxy, final EntityPlayer player, final ITextComponent message) {
		this.proxy = proxy;
		this.player = player;
		this.message = message;
	}
	
	public final void run() {
		this.player.func_145747_a(this.message);
	}
}
