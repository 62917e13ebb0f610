/*
 * A sequence-of whose element template is a CrtParams named OtherPrimeInfo; the no-argument form
 * names the list "opis".
 */
package dorlato.keys;

import dorlato.asn12.SequenceOf;

public class OtherPrimeInfoList extends SequenceOf
{
    public OtherPrimeInfoList()
    {
        super("opis", new CrtParams("OtherPrimeInfo"));
    }

    public OtherPrimeInfoList(String s)
    {
        super(s, new CrtParams("OtherPrimeInfo"));
    }
}
