// Stands in for Minecraft's GuiIngame.
package net.minecraft.client.gui;

public class GuiIngame
{
}
