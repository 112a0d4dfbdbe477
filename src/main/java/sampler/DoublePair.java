/*
 * Holds two double arrays, xs and ys, stored as given.
 */
package sampler;

public final class DoublePair
{
	public DoublePair(double[] xs, double[] ys)
	{
		this.xs = xs;
		this.ys = ys;
	}
	
	public final double[] xs, ys;
}
