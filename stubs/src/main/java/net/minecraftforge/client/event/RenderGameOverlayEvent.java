// Stands in for Forge's RenderGameOverlayEvent.
package net.minecraftforge.client.event;

import java.util.ArrayList;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event
{
	public enum ElementType
	{
		/**
		 * Only three of Forge's overlay element types are defined here.
		 */
		ALL, DEBUG, TEXT
	}

	private final ElementType type;

	public RenderGameOverlayEvent(ElementType type)
	{
		this.type = type;
	}

	public ElementType getType()
	{
		return type;
	}

	public static class Pre extends RenderGameOverlayEvent
	{
		public Pre(ElementType type)
		{
			super(type);
		}
	}

	public static class Text extends RenderGameOverlayEvent
	{
		private final ArrayList<String> left = new ArrayList<String>(), right = new ArrayList<String>();

		public Text()
		{
			super(ElementType.TEXT);
		}

		public ArrayList<String> getLeft()
		{
			return left;
		}

		public ArrayList<String> getRight()
		{
			return right;
		}
	}
}
