/*
 * Builds the header SEQUENCE of a PKI message: protocol version, sender and recipient names, a
 * time, protection algorithm, key identifiers, transaction ID, nonces, free text and general info.
 * The constructor creates a default object for each component and setters replace them. addFields
 * registers the components with their optional flags and context tags; it runs at construction and
 * again on every getEncoded call. The useExtendedFields flag, set at construction, picks between
 * two component layouts that differ in where transactionID sits and whether sender and recipient
 * are optional.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.GeneralName;
import dorlato.asn1.x509.SimpleContainer;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.GeneralizedTime;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

public class PkiHeader extends Sequence {
    // per instance; set by the two-argument constructor
    boolean useExtendedFields;
    /**
     * The fields are package-private, and each holds a default object until a setter replaces it.
     */
    ExtendedInteger pvno;
    GeneralName sender;
    GeneralName recipient;
    GeneralizedTime messageTime;
    AlgorithmIdentifier protectionAlg;
    SimpleContainer senderKID;
    SimpleContainer recipKID;
    OctetString transactionID;
    OctetString senderNonce;
    OctetString recipNonce;
    Utf8StringSequence freeText;
    SequenceOf generalInfo;

    /**
     * Leaves useExtendedFields at its default of false, so addFields uses the standard layout.
     */
    public PkiHeader(String name) {
        super(name);
        pvno = new ExtendedInteger("pvno");
        sender = new GeneralName("sender");
        recipient = new GeneralName("recipient");
        messageTime = new GeneralizedTime("messageTime");
        protectionAlg = new AlgorithmIdentifier("protectionAlg");
        senderKID = new SimpleContainer("senderKID");
        recipKID = new SimpleContainer("recipKID");
        transactionID = new OctetString("transactionID");
        senderNonce = new OctetString("senderNonce");
        recipNonce = new OctetString("recipNonce");
        freeText = new Utf8StringSequence("freeText");
        generalInfo = new SequenceOf("generalInfo");
        this.addFields();
    }

    /**
     * useExtendedFields must be assigned before addFields runs, because addFields reads it to
     * choose the layout. Reversing these two lines would register the standard layout in the
     * constructor's component list.
     */
    public PkiHeader(String name, boolean includeExtraFields) {
        super(name);
        pvno = new ExtendedInteger("pvno");
        sender = new GeneralName("sender");
        recipient = new GeneralName("recipient");
        messageTime = new GeneralizedTime("messageTime");
        protectionAlg = new AlgorithmIdentifier("protectionAlg");
        senderKID = new SimpleContainer("senderKID");
        recipKID = new SimpleContainer("recipKID");
        transactionID = new OctetString("transactionID");
        senderNonce = new OctetString("senderNonce");
        recipNonce = new OctetString("recipNonce");
        freeText = new Utf8StringSequence("freeText");
        generalInfo = new SequenceOf("generalInfo");
        useExtendedFields = includeExtraFields;
        this.addFields();
    }

    /**
     * Tags the passed name in place as a primitive context-specific element in tag mode 1 with the
     * caller's number. addFields never retags recipient, so these settings survive encoding.
     */
    public void setRecipient(GeneralName recipient, int tagNumber) {
        this.recipient = recipient;
        this.recipient.setTagMode(1);
        this.recipient.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.recipient.setConstructed(false);
        this.recipient.setTagNumber(tagNumber);
    }

    /**
     * Same tagging as setRecipient, applied to the sender object.
     */
    public void setSender(GeneralName sender, int tagNumber) {
        this.sender = sender;
        this.sender.setTagMode(1);
        this.sender.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.sender.setConstructed(false);
        this.sender.setTagNumber(tagNumber);
    }

    public void setSenderKID(SimpleContainer senderKID) {
        this.senderKID = senderKID;
    }

    public void setMessageTime(GeneralizedTime messageTime) {
        this.messageTime = messageTime;
    }

    public void setRecipKID(SimpleContainer recipKID) {
        this.recipKID = recipKID;
    }

    public void setFreeText(Utf8StringSequence freeText) {
        this.freeText = freeText;
    }

    @Override
    public byte[] getEncoded() {
        // Re-running addFields also re-applies the optional flags and tags. This means objects
        // handed to the plain setters, such as setTransactionID, get their context tag only at
        // this point.
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public void setGeneralInfo(SequenceOf generalInfo) {
        this.generalInfo = generalInfo;
    }

    public void setRecipNonce(OctetString recipNonce) {
        this.recipNonce = recipNonce;
    }

    public void setSenderNonce(OctetString senderNonce) {
        this.senderNonce = senderNonce;
    }

    public void setTransactionID(OctetString transactionID) {
        this.transactionID = transactionID;
    }

    public void setTransactionId(OctetString transactionID) {
        setTransactionID(transactionID);
    }

    public void setProtectionAlg(AlgorithmIdentifier protectionAlg) {
        this.protectionAlg = protectionAlg;
    }

    public void setPvno(ExtendedInteger pvno) {
        this.pvno = pvno;
    }

    public void setProtocolVersion(ExtendedInteger pvno) {
        setPvno(pvno);
    }

    public OctetString getSenderNonce() {
        return this.senderNonce;
    }

    public ExtendedInteger getPvno() {
        return this.pvno;
    }

    public OctetString getRecipNonce() {
        return this.recipNonce;
    }

    public GeneralName getRecipient() {
        return this.recipient;
    }

    public SimpleContainer getRecipKID() {
        return this.recipKID;
    }

    public Utf8StringSequence getFreeText() {
        return this.freeText;
    }

    public AlgorithmIdentifier getProtectionAlg() {
        return this.protectionAlg;
    }

    public OctetString getTransactionID() {
        return this.transactionID;
    }

    public GeneralName getSender() {
        return this.sender;
    }

    public SequenceOf getGeneralInfo() {
        return this.generalInfo;
    }

    public GeneralizedTime getMessageTime() {
        return this.messageTime;
    }

    public SimpleContainer getSenderKID() {
        return this.senderKID;
    }

    /**
     * Worked order for the standard layout: pvno, sender, recipient, [0] messageTime, [1]
     * protectionAlg, [2] senderKID, [3] recipKID, [4] transactionID, [5] senderNonce, [6]
     * recipNonce, [7] freeText, [8] generalInfo. The extended layout is pvno, [4] transactionID,
     * sender, recipient, then [0] through [3] and [5] through [8] as before, so the tag numbers no
     * longer ascend.
     */
    protected void addFields() {
        super.addComponent(this.pvno);
        // In the extended layout only, transactionID goes right after pvno and keeps its [4] tag.
        if (useExtendedFields) {
            super.addComponent(this.transactionID);
            this.transactionID.setOptional(true);
            this.transactionID.setTagMode(2);
            this.transactionID.setTagClass(CLASS_CONTEXT_SPECIFIC);
            this.transactionID.setTagNumber(4);
        }

        super.addComponent(this.sender);
        // Sender is marked optional only in the extended layout. The standard layout leaves its
        // optional flag as the object already has it.
        if (useExtendedFields) {
            this.sender.setOptional(true);
        }

        super.addComponent(this.recipient);
        if (useExtendedFields) {
            this.recipient.setOptional(true);
        }

        // From here on, every component is optional and tagged context-specific in tag mode 2.
        // Because these are set on each call, a replacement object picks them up too.
        super.addComponent(this.messageTime);
        this.messageTime.setOptional(true);
        this.messageTime.setTagMode(2);
        this.messageTime.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.messageTime.setTagNumber(0);
        super.addComponent(this.protectionAlg);
        this.protectionAlg.setOptional(true);
        this.protectionAlg.setTagMode(2);
        this.protectionAlg.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.protectionAlg.setTagNumber(1);
        super.addComponent(this.senderKID);
        this.senderKID.setOptional(true);
        this.senderKID.setTagMode(2);
        this.senderKID.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.senderKID.setTagNumber(2);
        super.addComponent(this.recipKID);
        this.recipKID.setOptional(true);
        this.recipKID.setTagMode(2);
        this.recipKID.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.recipKID.setTagNumber(3);
        // In the standard layout, transactionID sits between recipKID [3] and senderNonce [5].
        // Exactly one of the two branches registers it, so it is never added twice.
        if (!useExtendedFields) {
            super.addComponent(this.transactionID);
            this.transactionID.setOptional(true);
            this.transactionID.setTagMode(2);
            this.transactionID.setTagClass(CLASS_CONTEXT_SPECIFIC);
            this.transactionID.setTagNumber(4);
        }

        super.addComponent(this.senderNonce);
        this.senderNonce.setOptional(true);
        this.senderNonce.setTagMode(2);
        this.senderNonce.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.senderNonce.setTagNumber(5);
        super.addComponent(this.recipNonce);
        this.recipNonce.setOptional(true);
        this.recipNonce.setTagMode(2);
        this.recipNonce.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.recipNonce.setTagNumber(6);
        super.addComponent(this.freeText);
        this.freeText.setOptional(true);
        this.freeText.setTagMode(2);
        this.freeText.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.freeText.setTagNumber(7);
        super.addComponent(this.generalInfo);
        this.generalInfo.setOptional(true);
        this.generalInfo.setTagMode(2);
        this.generalInfo.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.generalInfo.setTagNumber(8);
    }
}
