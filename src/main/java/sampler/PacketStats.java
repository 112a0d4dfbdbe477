package sampler;

class PacketStats
{
	public PacketStats()
	{
	}
	
	/**
	 * count goes up by one per packet. rawBytes accumulates raw sizes and totalBytes accumulates
	 * compressed sizes.
	 */
	final void record(long rawSize, long compressedSize)
	{
		++count;
		rawBytes += rawSize;
		totalBytes += compressedSize;
	}
	
	void merge(PacketStats src)
	{
		count += src.count;
		rawBytes += src.rawBytes;
		totalBytes += src.totalBytes;
	}
	
	long count;
	long rawBytes;
	long totalBytes;
	
	@Override
	public String toString()
	{
		return count + "x @" + totalBytes + " (raw " + rawBytes + ")";
	}
}
