// Stands in for Forge's EventBus: @SubscribeEvent methods, called by priority.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus
{
	private static class Listener
	{
		final Object target;
		final Method method;
		final EventPriority priority;

		Listener(Object target, Method method, EventPriority priority)
		{
			this.target = target;
			this.method = method;
			this.priority = priority;
		}
	}

	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * Registering the same object twice adds its handlers twice; Forge's bus ignores a repeat.
	 */
	public synchronized void register(Object target)
	{
		for(Method m : target.getClass().getMethods())
		{
			SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
			if(sub == null)
				continue;
			int i = 0;
			while(i < listeners.size() && listeners.get(i).priority.compareTo(sub.priority()) <= 0)
				i++;
			listeners.add(i, new Listener(target, m, sub.priority()));
		}
	}

	public synchronized void unregister(Object target)
	{
		for(Listener l : listeners)
			if(l.target == target)
				listeners.remove(l);
	}

	/**
	 * Returns nothing and ignores cancellation; Forge's post returns whether the event was
	 * canceled.
	 */
	public void post(Event event)
	{
		for(Listener l : listeners)
			if(l.method.getParameterTypes()[0].isInstance(event))
				try
				{
					l.method.invoke(l.target, event);
				}
				catch(InvocationTargetException e)
				{
					throw new RuntimeException(e.getCause());
				}
				catch(IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
	}
}
