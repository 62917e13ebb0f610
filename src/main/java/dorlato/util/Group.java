package dorlato.util;

import java.math.BigInteger;

/**
 * A discrete-log group: prime p, order q of the generator (null when not known) and generator g.
 */
public class Group {

  public final BigInteger p;
  public final BigInteger q;
  public final BigInteger g;

  public Group(BigInteger p, BigInteger q, BigInteger g) {
    this.p = p;
    this.q = q;
    this.g = g;
  }
}
