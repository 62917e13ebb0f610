/*
 * Models an ASN.1 SEQUENCE of six members: five optional, context-tagged algorithm, key and hint
 * fields, then a required untagged encValue bit string. Setters only swap the field references.
 * getEncoded rebuilds the component list from the current fields before delegating to Sequence, so
 * an object handed to a setter after construction is the one that gets encoded. Getters return the
 * current field objects.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.BitString;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class CertBuilder extends Sequence
  {
  /**
   * Each member starts as an empty placeholder named after its field, so a freshly built instance
   * already has a full component list.
   */
  private AlgorithmIdentifier intendedAlg = new AlgorithmIdentifier( "intendedAlg");
  private AlgorithmIdentifier symmAlg = new AlgorithmIdentifier( "symmAlg");
  private BitString encSymmKey = new BitString( "encSymmKey");
  private AlgorithmIdentifier keyAlg = new AlgorithmIdentifier( "keyAlg");
  private OctetString valueHint = new OctetString( "valueHint");
  private BitString encValue = new BitString( "encValue");
  public CertBuilder( String name)
    {
    super( name);
    defineTags();
    }

  @Override
  public byte[] getEncoded()
    {
    // The constructor has already run defineTags, so clearing first keeps each member registered
    // once per encode.
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public void setEncSymmKey( BitString encSymmKey)
    {
    this.encSymmKey = encSymmKey;
    }

  public void setEncValue( BitString encValue)
    {
    this.encValue = encValue;
    }

  public void setValueHint( OctetString valueHint)
    {
    this.valueHint = valueHint;
    }

  public void setSymmAlg( AlgorithmIdentifier symmAlg)
    {
    this.symmAlg = symmAlg;
    }

  public void setIntendedAlg( AlgorithmIdentifier intendedAlg)
    {
    this.intendedAlg = intendedAlg;
    }

  public void setKeyAlg( AlgorithmIdentifier keyAlg)
    {
    this.keyAlg = keyAlg;
    }

  public OctetString getValueHint()
    {
    return this.valueHint;
    }

  public AlgorithmIdentifier getSymmAlg()
    {
    return this.symmAlg;
    }

  public BitString getEncSymmKey()
    {
    return this.encSymmKey;
    }

  public BitString getEncValue()
    {
    return this.encValue;
    }

  public AlgorithmIdentifier getKeyAlg()
    {
    return this.keyAlg;
    }

  /**
   * Tag numbers follow registration order, from 0 for intendedAlg up to 4 for valueHint. Each
   * member is added before its flags are set.
   */
  protected void defineTags()
    {
    super.addComponent( intendedAlg);
    intendedAlg.setOptional(true);
    intendedAlg.setTagType( 1);
    intendedAlg.setTagClass( CLASS_CONTEXT_SPECIFIC);
    intendedAlg.setTagNumber( 0);
    super.addComponent( symmAlg);
    symmAlg.setOptional(true);
    symmAlg.setTagType( 1);
    symmAlg.setTagClass( CLASS_CONTEXT_SPECIFIC);
    symmAlg.setTagNumber( 1);
    super.addComponent( encSymmKey);
    encSymmKey.setOptional( true);
    encSymmKey.setTagType( 1);
    encSymmKey.setTagClass( CLASS_CONTEXT_SPECIFIC);
    encSymmKey.setTagNumber( 2);
    super.addComponent( keyAlg);
    keyAlg.setOptional(true);
    keyAlg.setTagType( 1);
    keyAlg.setTagClass( CLASS_CONTEXT_SPECIFIC);
    keyAlg.setTagNumber( 3);
    super.addComponent( valueHint);
    valueHint.setOptional( true);
    valueHint.setTagType( 1);
    valueHint.setTagClass( CLASS_CONTEXT_SPECIFIC);
    valueHint.setTagNumber( 4);
    // encValue is registered last and, unlike the five before it, gets neither an optional flag
    // nor a tag.
    super.addComponent( encValue);
    }

  public AlgorithmIdentifier getIntendedAlg()
    {
    return this.intendedAlg;
    }

  }
