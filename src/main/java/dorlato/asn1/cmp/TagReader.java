/*
 * Models the ASN.1 CHOICE of message body kinds: 24 alternatives, each held in a field and wrapped
 * in a context tag equal to its position, from 0 for ir through 23 for error. Several alternatives
 * share a class. ir, cr, kur, krr and ccr are all CertReqMessages, and ip, cp, kup and ccp are all
 * SequenceBlock, so the tag is the only thing that tells them apart. getEncoded reads the
 * inherited index and returns fixed bytes when it is 19; otherwise it defers to the base.
 */
package dorlato.asn1.cmp;

import dorlato.request.CertificationRequest;
import dorlato.asn12.Asn1Choice;
import dorlato.asn12.Asn1Element;
import dorlato.asn12.Asn1Object;

public class TagReader extends Asn1Choice
  {
  /**
   * The trailing numbers give each field's tag and its zero-based position in defineTags. Keep
   * both in step when adding or moving an alternative.
   */
  private CertReqMessages ir = new CertReqMessages( "ir");// 0
  private SequenceBlock ip = new SequenceBlock( "ip");// 1
  private CertReqMessages cr = new CertReqMessages( "cr");// 2
  private SequenceBlock cp = new SequenceBlock( "cp");// 3
  /**
   * p10cr is the only alternative whose class comes from the request package rather than this one.
   */
  private CertificationRequest p10cr = new CertificationRequest( "p10cr");// 4
  private ChallengeHolder popdecc = new ChallengeHolder( "popdecc");// 5
  private IntegerSeq popdecr = new IntegerSeq( "popdecr");// 6
  private CertReqMessages kur = new CertReqMessages( "kur");// 7
  private SequenceBlock kup = new SequenceBlock( "kup");// 8
  private CertReqMessages krr = new CertReqMessages( "krr");// 9
  private ChoiceBlock krp = new ChoiceBlock( "krp");// 10
  private RevDetailsList rr = new RevDetailsList( "rr");// 11
  private EntryListBlock rp = new EntryListBlock( "rp");// 12
  private CertReqMessages ccr = new CertReqMessages( "ccr");// 13
  private SequenceBlock ccp = new SequenceBlock( "ccp");// 14
  private CertPair ckuann = new CertPair( "ckuann");// 15
  private CmpCertificate cann = new CmpCertificate( "cann");// 16
  private RevDetails2 rann = new RevDetails2( "rann");// 17
  private CertificateListHolder crlann = new CertificateListHolder( "crlann");// 18
  private ConfirmContent conf = new ConfirmContent( "conf");// 19
  private NestedMessage nested = new NestedMessage( "nested");// 20
  private InfoTypeAndValueList genm = new InfoTypeAndValueList( "genm");// 21
  private DataSetBlock genp = new DataSetBlock( "genp");// 22
  /**
   * error takes the highest tag, 23, and is registered last.
   */
  private PkiStatusReply error = new PkiStatusReply( "error");// 23

  public TagReader( String name)
    {
    super( name);
    defineTags();
    }

  /**
   * 19 is conf's zero-based position in the add order and also its tag number, so the shortcut
   * lines up with conf whether index counts positions or tags.
   */
  @Override
  public byte[] getEncoded()
    {
    // conf: fixed [19] wrapping an empty NULL
    if( index == 19) return new byte[] { -77, 2, 5, 0};
    // Every other index, 0 to 18 and 20 to 23, is encoded by Asn1Choice unchanged.
    return super.getEncoded();
    }

  public int getTag()
    {
    return getIndex();
    }

  public Asn1Element getElement( int tag)
    {
    return getComponent( tag);
    }

  public void setBody( Asn1Object body)
    {
    setChosen( body);
    }

  /**
   * Adding alternatives in tag order keeps each field's position equal to its tag number, which
   * the index check in getEncoded relies on for conf.
   */
  protected void defineTags()
    {
    super.addComponent( ir);
    ir.setTagType( 1);
    ir.setTagClass( CLASS_CONTEXT_SPECIFIC);
    ir.setTagNumber(0);
    super.addComponent( ip);
    ip.setTagType( 1);
    ip.setTagClass( CLASS_CONTEXT_SPECIFIC);
    ip.setTagNumber(1);
    super.addComponent( cr);
    cr.setTagType( 1);
    cr.setTagClass( CLASS_CONTEXT_SPECIFIC);
    cr.setTagNumber(2);
    super.addComponent( cp);
    cp.setTagType( 1);
    cp.setTagClass( CLASS_CONTEXT_SPECIFIC);
    cp.setTagNumber(3);
    super.addComponent( p10cr);
    p10cr.setTagType( 1);
    p10cr.setTagClass( CLASS_CONTEXT_SPECIFIC);
    p10cr.setTagNumber(4);
    super.addComponent( popdecc);
    popdecc.setTagType( 1);
    popdecc.setTagClass( CLASS_CONTEXT_SPECIFIC);
    popdecc.setTagNumber(5);
    super.addComponent( popdecr);
    popdecr.setTagType( 1);
    popdecr.setTagClass( CLASS_CONTEXT_SPECIFIC);
    popdecr.setTagNumber(6);
    super.addComponent( kur);
    kur.setTagType( 1);
    kur.setTagClass( CLASS_CONTEXT_SPECIFIC);
    kur.setTagNumber(7);
    super.addComponent( kup);
    kup.setTagType( 1);
    kup.setTagClass( CLASS_CONTEXT_SPECIFIC);
    kup.setTagNumber(8);
    super.addComponent( krr);
    krr.setTagType( 1);
    krr.setTagClass( CLASS_CONTEXT_SPECIFIC);
    krr.setTagNumber(9);
    super.addComponent( krp);
    krp.setTagType( 1);
    krp.setTagClass( CLASS_CONTEXT_SPECIFIC);
    krp.setTagNumber(10);
    super.addComponent( rr);
    rr.setTagType( 1);
    rr.setTagClass( CLASS_CONTEXT_SPECIFIC);
    rr.setTagNumber(11);
    super.addComponent( rp);
    rp.setTagType( 1);
    rp.setTagClass( CLASS_CONTEXT_SPECIFIC);
    rp.setTagNumber(12);
    super.addComponent( ccr);
    ccr.setTagType( 1);
    ccr.setTagClass( CLASS_CONTEXT_SPECIFIC);
    ccr.setTagNumber(13);
    super.addComponent( ccp);
    ccp.setTagType( 1);
    ccp.setTagClass( CLASS_CONTEXT_SPECIFIC);
    ccp.setTagNumber(14);
    super.addComponent( ckuann);
    ckuann.setTagType( 1);
    ckuann.setTagClass( CLASS_CONTEXT_SPECIFIC);
    ckuann.setTagNumber(15);
    super.addComponent( cann);
    cann.setTagType( 1);
    cann.setTagClass( CLASS_CONTEXT_SPECIFIC);
    cann.setTagNumber(16);
    super.addComponent( rann);
    rann.setTagType( 1);
    rann.setTagClass( CLASS_CONTEXT_SPECIFIC);
    rann.setTagNumber(17);
    super.addComponent( crlann);
    crlann.setTagType( 1);
    crlann.setTagClass( CLASS_CONTEXT_SPECIFIC);
    crlann.setTagNumber(18);
    // conf is registered twentieth, giving it position 19 to match its tag.
    super.addComponent( conf);
    conf.setTagType( 1);
    conf.setTagClass( CLASS_CONTEXT_SPECIFIC);
    conf.setTagNumber(19);
    super.addComponent( nested);
    nested.setTagType( 1);
    nested.setTagClass( CLASS_CONTEXT_SPECIFIC);
    nested.setTagNumber(20);
    super.addComponent( genm);
    genm.setTagType( 1);
    genm.setTagClass( CLASS_CONTEXT_SPECIFIC);
    genm.setTagNumber(21);
    super.addComponent( genp);
    genp.setTagType( 1);
    genp.setTagClass( CLASS_CONTEXT_SPECIFIC);
    genp.setTagNumber(22);
    super.addComponent( error);
    error.setTagType( 1);
    error.setTagClass( CLASS_CONTEXT_SPECIFIC);
    error.setTagNumber(23);
    }

  }
