/*
 * Mutable holder for the hashing and combining settings: the lists of algorithm names, how many of
 * each are used, and the iteration range. DEFAULT_CONFIG_JSON carries default values under the
 * same key names as the constants.
 */
package dorlato.codeguardr.engine.A;

public class CheckerConfig 
{
	private static final String MIN_ITERATION_KEY = "minIteration";
	private static final String MAX_ITERATION_KEY = "maxIteration";
	private static final String HASH_COUNT_KEY = "hashCount";
	private static final String HASH_ALGS_KEY = "hashAlgs";
	private static final String COMBI_COUNT_KEY = "combiCount";
	private static final String COMBI_ALGS_KEY = "combiAlgs";
	/**
	 * The defaults are seven combine algorithms with combiCount 7, three hash algorithms with
	 * hashCount 3, and iterations from 3 to 5; the numbers are stored as JSON strings.
	 */
	public static final String DEFAULT_CONFIG_JSON = "{" +
													"\"combiAlgs\":[\"AND\",\"OR\",\"XOR\",\"CONCAT\",\"HmacMD5\",\"HmacSHA1\",\"HmacSHA256\"]," +
													"\"combiCount\":\"7\"," +
													"\"hashAlgs\":[\"MD5\",\"SHA1\",\"SHA-256\"]," +
													"\"hashCount\":\"3\"," +
													"\"maxIteration\":\"5\",\"minIteration\":\"3\"}";

	private static final long VERSION_TAG = 8512328267330890676L;
	
	/**
	 * The setters store the caller's arrays themselves rather than copies, so later edits to those
	 * arrays show through the getters.
	 */
	private String[] combiAlgs;
	private int combiCount;
	private String[] hashAlgs;
	private int hashCount;
	private int maxIteration;
	private int minIteration;

	public int getHashCount()
	{
		return hashCount;
	}

	public void setMinIteration( int minIteration )
	{
		this.minIteration = minIteration;
	}

	public void setCombiAlgs( String[] combiAlgs )
	{
		this.combiAlgs = combiAlgs;
	}

	public int getCombiCount()
	{
		return combiCount;
	}

	public void setCombiCount( int combiCount )
	{
		this.combiCount = combiCount;
	}

	public void setHashAlgs( String[] hashAlgs )
	{
		this.hashAlgs = hashAlgs;
	}

	public int getMaxIteration()
	{
		return maxIteration;
	}

	public void setMaxIteration( int maxIteration )
	{
		this.maxIteration = maxIteration;
	}

	public void setHashCount( int hashCount )
	{
		this.hashCount = hashCount;
	}

	public String[] getCombiAlgs()
	{
		return combiAlgs;
	}

	public int getMinIteration()
	{
		return minIteration;
	}

	public String[] getHashAlgs()
	{
		return hashAlgs;
	}
}
