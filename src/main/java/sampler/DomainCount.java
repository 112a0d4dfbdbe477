package sampler;

/**
 * The count of one domain, as DomainCounter.getSorted lists it.
 */
final class DomainCount
{
	final String domain;
	final int count;
	
	DomainCount(String domain, int count)
	{
		this.domain = domain;
		this.count = count;
	}
}
