/*
 * Alias of KeyTransRecipientInfo. The no-argument constructor uses the name RcptInfo.
 */
package dorlato.cms;

public class RecipientInfo extends KeyTransRecipientInfo {
  public RecipientInfo () {
    super ("RcptInfo");
  }

  public RecipientInfo (String newName) {
    super (newName);

  }
}
/** RecipientInfo ::= KeyTransRecipientInfo */
