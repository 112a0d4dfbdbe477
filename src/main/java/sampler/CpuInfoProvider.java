package sampler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CpuInfoProvider {
	
	/**
	 * One entry per physical id in /proc/cpuinfo (per processor where it has none), in order; null
	 * where that file can't be read.
	 */
	public static CpuInfo[] getInfo() {
		Map<String, CpuInfo> cpus = new LinkedHashMap<String, CpuInfo>();
		List<String> lines;
		
		try {
			lines = new ArrayList<String>(Files.readAllLines(Paths.get("/proc/cpuinfo"), StandardCharsets.UTF_8));
		} catch (IOException ex) {
			return null;
		}
		
		// each processor is a block of "key : value" lines that ends with a blank line
		lines.add("");
		String id = null;
		String model = null;
		
		for (String line : lines) {
			int sep = line.indexOf(':');
			
			if (sep == -1) {
				if (id != null && !cpus.containsKey(id)) {
					cpus.put(id, new CpuInfo(model));
				}
				id = model = null;
				continue;
			}
			
			String key = line.substring(0, sep).trim();
			String value = line.substring(sep + 1).trim();
			
			// a physical id, which comes later, stands for the processor number
			if (key.equals("processor") || key.equals("physical id")) {
				id = key + value;
			} else if (key.equals("model name")) {
				model = value;
			}
		}
		
		return cpus.values().toArray(new CpuInfo[0]);
	}
}
