// Stands in for Minecraft's client (compile-level: the client side is not run yet).
package net.minecraft.client;

import java.io.File;
import java.util.concurrent.Callable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;

public class Minecraft
{
	private static Minecraft instance;
	// world
	public WorldClient field_71441_e;
	// player
	public EntityPlayer field_71439_g;
	// ingameGUI
	public GuiIngame field_71456_v;
	// gameSettings
	public GameSettings field_71474_y;
	// gameDir
	public File field_71412_D;
	private NetHandlerPlayClient connection;
	private boolean paused;

	// getMinecraft
	public static Minecraft func_71410_x()
	{
		return instance;
	}

	// addScheduledTask
	public <V> ListenableFuture<V> func_152343_a(Callable<V> callable)
	{
		return ListenableFutureTask.create(callable);
	}

	// isGamePaused
	public boolean func_147113_T()
	{
		return paused;
	}

	// getConnection
	public NetHandlerPlayClient func_147114_u()
	{
		return connection;
	}
}
