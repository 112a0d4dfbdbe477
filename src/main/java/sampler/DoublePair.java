package sampler;

public final class DoublePair
{
	private DoublePair(double[] xs, double[] ys)
	{
		this.xs = xs;
		this.ys = ys;
	}
	
	/**
	 * The byte parameter is unused and only selects this public constructor.
	 */
	public DoublePair(double[] xs, double[] ys, byte dummy)
	{
		this(xs, ys);
	}
	
	public final double[] xs, ys;
}
