package sampler;

/**
 * One processor package as /proc/cpuinfo lists it.
 */
public final class CpuInfo {
	public final String model;
	
	CpuInfo(String model) {
		this.model = model;
	}
}
