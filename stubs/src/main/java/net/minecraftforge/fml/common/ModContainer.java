// Stands in for FML's ModContainer.
package net.minecraftforge.fml.common;

import java.io.File;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;

import com.google.common.eventbus.EventBus;

/**
 * Declares only part of FML's ModContainer methods.
 */
public interface ModContainer
{
	String getModId();

	String getName();

	String getVersion();

	File getSource();

	ModMetadata getMetadata();

	Object getMod();

	boolean matches(Object mod);

	List<String> getDependencies();

	Set<String> getRequirements();

	boolean registerBus(EventBus bus, LoadController controller);

	Certificate getSigningCertificate();

	List<String> getOwnedPackages();
}
