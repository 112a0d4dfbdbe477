/*
 * A subcommand that inspects Forge registries through reflection and the registry API. With no
 * arguments or a bare list, it prints for each registry its entry count and how many bits its
 * BitSet marks against its min-to-max range. Given a registry name, it counts keys per domain,
 * lists entries with ids, reserved dummies and leftover marked ids, or looks entries up by key,
 * numeric id or class name. validate limits which argument shapes reach execute.
 */
package sampler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;
import net.minecraftforge.registries.RegistryManager;

public final class RegistryCommand extends Subcommand
{
	@Override
	public final String getName()
	{
		return "registry";
	}
	
	@Override
	public final String getUsage()
	{
		return "[ list | list <regName> [domain] [--detail] | domains <regName> [--limit=<n>] | get <regName> (identifier | key | id | class) <value> ]";
	}
	
	@Override
	public final Collection getArgumentSets(CommandSenderWrapper sender)
	{
		// Example argument lines, one per supported form; the empty string is the registry
		// overview.
		return Arrays.asList(
			"",
			"list",
			"list minecraft:blocks",
			"list minecraft:blocks --detail",
			"list minecraft:blocks minecraft",
			"domains minecraft:blocks",
			"domains minecraft:blocks --limit=2",
			"get minecraft:blocks identifier minecraft:stone",
			"get minecraft:blocks key minecraft:stone",
			"get minecraft:blocks id 5",
			"get minecraft:blocks class net.minecraft.block.BlockStone");
	}
	
	@Override
	public final boolean validate(List args, Map options)
	{
		// Beyond the hasValidOptions check with bounds 0 and 4 and options limit and detail, a
		// non-empty argument list must start with list, be exactly domains plus a name, or be get
		// with four arguments whose third is one of the four lookup kinds. That match is
		// case-sensitive here, while execute ignores case.
		if(!hasValidOptions(args, options, 0, 4, "limit", "detail") || (
			!args.isEmpty() &&
			!((String)args.get(0)).equalsIgnoreCase("list") &&
			!(args.size() == 2 && ((String)args.get(0)).equalsIgnoreCase("domains")) &&
			!(args.size() == 4 && ((String)args.get(0)).equalsIgnoreCase("get") &&
			(((String)args.get(2)).equals("identifier") ||
			((String)args.get(2)).equals("key") ||
			((String)args.get(2)).equals("id") ||
			((String)args.get(2)).equals("class")))))
			return false;
		return true;
	}
	
	@Override
	@SneakyThrows
	public final void execute(CommandSenderWrapper sender, List args, Map options)
	{
		// The registry's BitSet field is located by its type; its set bits are reported as used
		// ids.
		final Field bitsField = ReflectionUtil.findField(ForgeRegistry.class, BitSet.class);
		if(args.isEmpty() || (args.size() == 1 && ((String)args.get(0)).equalsIgnoreCase("list")))
		{
			// print overview of registries
			final Map registries = (Map)ReflectionUtil.readField(RegistryManager.class, "registries", RegistryManager.ACTIVE);
			final Field minField = ReflectionUtil.findField(ForgeRegistry.class, "min", true);
			final Field maxField = ReflectionUtil.findField(ForgeRegistry.class, "max", true);
			final Iterator it = registries.entrySet().iterator();
			while(it.hasNext())
			{
				final Map.Entry entry = (Map.Entry)it.next();
				final ResourceLocation resLoc = (ResourceLocation)entry.getKey();
				final ForgeRegistry registry = (ForgeRegistry)entry.getValue();
				// Range size is max - min + 1, e.g. min 0 and max 4095 gives 4096 slots.
				sender.sendFormatted("%s: %d entries, %d / %d used", resLoc, registry.getKeys().size(),
					((BitSet)ReflectionUtil.readField(bitsField, registry)).cardinality(),
					ReflectionUtil.readIntField(maxField, registry) - ReflectionUtil.readIntField(minField, registry) + 1);
			}
			return;
		}
		// Every other form names a registry in the second argument; an unknown id aborts with a
		// SamplerException.
		final ResourceLocation regId = new ResourceLocation((String)args.get(1));
		final ForgeRegistry registry;
		if((registry = RegistryManager.ACTIVE.getRegistry(regId)) == null)
			throw new SamplerException("Unknown registry id: %s", regId);
		if(((String)args.get(0)).equalsIgnoreCase("domains"))
		{
			final DomainCounter counter = new DomainCounter();
			final Iterator it = registry.getKeys().iterator();
			while(it.hasNext())
			{
				final ResourceLocation resLoc = (ResourceLocation)it.next();
				// Tallies one per key under the value func_110624_b returns for it.
				counter.increment(resLoc.func_110624_b(), 1);
			}
			final List list = counter.getSorted();
			// Shows the first ten sorted domains unless --limit gives another count, then sums the
			// rest; e.g. 14 domains with limit 10 prints ten lines plus one summary for 4 domains.
			final int limit = !options.containsKey("limit") ? 10 : parseIntArg((String)options.get("limit"));
			final int toShow = Math.min(list.size(), limit);
			for(int i = 0; i < toShow; ++i)
			{
				final DomainCount entry = (DomainCount)list.get(i);
				sender.sendFormatted("%s: %d", entry.domain, entry.count);
			}
			if(limit < list.size())
			{
				int c = 0;
				for(int i = limit; i < list.size(); ++i)
					c += ((DomainCount)list.get(i)).count;
				sender.sendFormatted("... %d more domains with %d items.", list.size() - limit, c);
			}
		}
		else if(((String)args.get(0)).equalsIgnoreCase("list"))
		{
			// A third argument keeps only keys whose func_110624_b value equals it.
			final String domain = args.size() == 3 ? (String)args.get(2) : null;
			final boolean detail = options.containsKey("detail");
			final Set dummies = (Set)ReflectionUtil.readField(ForgeRegistry.class, "dummies", registry);
			final List entries = new ArrayList(registry.getEntries());
			Collections.sort(entries, new RegistryComparator(this));
			// The used-id bits are copied so clearing them leaves the registry untouched. After
			// the loop, bits still set belong to no listed entry and are printed as BLOCKED; with
			// a domain filter, these include other domains' ids.
			final BitSet blocked = new BitSet();
			blocked.or((BitSet)ReflectionUtil.readField(bitsField, registry));
			Iterator it = entries.iterator();
			while(it.hasNext())
			{
				final Map.Entry entry = (Map.Entry)it.next();
				final ResourceLocation key = (ResourceLocation)entry.getKey();
				if(domain == null || domain.equals(key.func_110624_b()))
				{
					final int id = registry.getID(key);
					// Negative ids are skipped because BitSet.clear rejects negative indexes.
					if(id >= 0)
						blocked.clear(id);
					// Keys in the registry's dummies set are printed as RESERVED, with no value.
					if(dummies.contains(key))
						sender.sendFormatted("RESERVED: %s: %d", key, id);
					else
					{
						if(detail)
						{
							final Object value = entry.getValue();
							// Detail adds the value's class name and identity hash in hex, which
							// tells distinct objects apart.
							sender.sendFormatted("%s: %d: %s", key, id, value != null ? String.format("%s@%x", value.getClass().getName(), System.identityHashCode(value)) : "null");
						}
						else
							sender.sendFormatted("%s: %d", key, id);
					}
				}
			}
			if(!blocked.isEmpty())
				sender.sendFormatted("BLOCKED: %s", blocked.toString());
		}
		else if(((String)args.get(0)).equalsIgnoreCase("get"))
		{
			final String needle = (String)args.get(3);
			final List matches;
			if(((String)args.get(2)).equalsIgnoreCase("identifier") ||
				((String)args.get(2)).equalsIgnoreCase("key"))
			{
				// Key lookup yields at most one match, and only when the registry contains that
				// key.
				final ResourceLocation regSpec = new ResourceLocation(needle);
				if(!registry.containsKey(regSpec))
					matches = Collections.emptyList();
				else
					matches = Collections.singletonList(regSpec);
			}
			else if(((String)args.get(2)).equalsIgnoreCase("id"))
			{
				final int needleId;
				final ResourceLocation regSpec;
				final IForgeRegistryEntry value;
				needleId = parseIntArg(needle);
				// An id matches only if the value found for it maps back to that same id and has a
				// key; otherwise nothing is reported.
				if((value = registry.getValue(needleId)) != null && registry.getID(value) == needleId && (regSpec = registry.getKey(value)) != null)
					matches = Collections.singletonList(regSpec);
				else
					matches = Collections.emptyList();
			}
			else if(((String)args.get(2)).equalsIgnoreCase("class"))
			{
				// Class lookup scans every entry and keeps each key whose value's runtime class
				// name equals the argument exactly, so subclasses do not match.
				matches = new ArrayList();
				final Iterator it = registry.getEntries().iterator();
				while(it.hasNext())
				{
					final Map.Entry entry = (Map.Entry)it.next();
					if(((IForgeRegistryEntry)entry.getValue()).getClass().getName().equals(needle))
						matches.add(entry.getKey());
				}
			}
			else
				throw new IllegalStateException();
			// Each match is reported with its id and its value's class and identity hash, as in a
			// detailed listing.
			if(matches.isEmpty())
				sender.sendMessage("No matches.");
			else
			{
				final Iterator it = matches.iterator();
				while(it.hasNext())
				{
					final ResourceLocation key = (ResourceLocation)it.next();
					final int id = registry.getID(key);
					final IForgeRegistryEntry value = registry.getValue(key);
					sender.sendFormatted("%s: %d: %s", key, id, value != null ? String.format("%s@%x", value.getClass().getName(), System.identityHashCode(value)) : "null");
				}
			}
		}
	}
}
