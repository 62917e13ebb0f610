/*
 * A SET OF recipient infos whose element template is a RecipientInfo named RecipientInfo. The two
 * constructors differ only in the set's name.
 */
package dorlato.cms;

import dorlato.asn12.SetOf;

public class RecipientInfos extends SetOf {
  public RecipientInfos () {
    super ("RcptInfos", new RecipientInfo ("RecipientInfo"));
  }

  public RecipientInfos (String newName) {
    super (newName, new RecipientInfo ("RecipientInfo"));
  }
}
/* RecipientInfos ::= SET OF RecipientInfo */
