// Stands in for FML's DummyModContainer.
package net.minecraftforge.fml.common;

import java.io.File;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.google.common.eventbus.EventBus;

public class DummyModContainer implements ModContainer
{
	private final ModMetadata md;

	public DummyModContainer(ModMetadata md)
	{
		this.md = md;
	}

	public String getModId()
	{
		return md.modId;
	}

	public String getName()
	{
		return md.name;
	}

	public String getVersion()
	{
		return md.version;
	}

	public File getSource()
	{
		return null;
	}

	public ModMetadata getMetadata()
	{
		return md;
	}

	public Object getMod()
	{
		return null;
	}

	public boolean matches(Object mod)
	{
		return false;
	}

	public List<String> getDependencies()
	{
		return Collections.emptyList();
	}

	public Set<String> getRequirements()
	{
		return Collections.emptySet();
	}

	public boolean registerBus(EventBus bus, LoadController controller)
	{
		return false;
	}

	public Certificate getSigningCertificate()
	{
		return null;
	}

	public List<String> getOwnedPackages()
	{
		return Collections.emptyList();
	}
}
