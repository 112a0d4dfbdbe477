// Stands in for FML's MetadataCollection (mcmod.info, read with Gson).
package net.minecraftforge.fml.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class MetadataCollection
{
	public ModMetadata[] modList = new ModMetadata[0];

	// mcmod.info holds an array of entries, or an object with modList
	public static MetadataCollection from(InputStream in, String sourceName)
	{
		if(in == null)
			return new MetadataCollection();
		// A malformed file throws here; FML logs it and returns an empty collection.
		JsonElement root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
		if(!root.isJsonArray())
			return new Gson().fromJson(root, MetadataCollection.class);
		MetadataCollection collection = new MetadataCollection();
		collection.modList = new Gson().fromJson(root, ModMetadata[].class);
		return collection;
	}

	public ModMetadata getMetadataForId(String modId, Map<String, ?> extraData)
	{
		for(ModMetadata md : modList)
			if(modId.equals(md.modId))
				return md;
		ModMetadata md = new ModMetadata();
		md.modId = modId;
		md.name = (String)extraData.get("name");
		md.version = (String)extraData.get("version");
		return md;
	}
}
