package sampler;

class PacketStats
{
	public PacketStats()
	{
	}
	
	/**
	 * count goes up by one per packet. rawTime accumulates raw sizes and totalTime accumulates
	 * compressed sizes.
	 */
	final void record(long rawSize, long compressedSize)
	{
		++count;
		rawTime += rawSize;
		totalTime += compressedSize;
	}
	
	void merge(PacketStats src)
	{
		count += src.count;
		rawTime += src.rawTime;
		totalTime += src.totalTime;
	}
	
	long count;
	long rawTime;
	long totalTime;
	
	@Override
	public String toString()
	{
		return count + "x @" + totalTime + " (raw " + rawTime + ")";
	}
}
