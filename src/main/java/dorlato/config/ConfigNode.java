/*
 * Bare Sequence subclass with an unnamed and a named constructor.
 */
package dorlato.config;

import dorlato.asn12.Sequence;

public class ConfigNode extends Sequence {
    public ConfigNode( ) {
    
    }
    
    public ConfigNode( String name ) {
        super( name );
    }
}
