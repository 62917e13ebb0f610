/*
 * Public mutable options read directly by field: seven flags default to true and two to false, and
 * a serial can be given as a BigInteger or as a String.
 */
package dorlato.crypto.util;

import java.math.BigInteger;

public class CertLoadOption
{
    public boolean yessignList = true;
    public boolean signgateList = true;
    public boolean signkoreaList = true;
    public boolean ncasignList = true;
    public boolean crosssignList = true;
    public boolean tradesignList = true;
    public boolean inipassList = true;
    public boolean nhList = false;
    public boolean checkVID = false;

    public BigInteger certSerial = null;
    public String certSerials = null;
}
