/*
 * Checked exception that carries only a message for agent failures.
 */
package dorlato.codeguard.agent;

public class CodeGuardAgentException extends Exception {
	private static final long serialVersionUID = -3370493458313804467L;

	public CodeGuardAgentException(String msg) {
		super(msg);
	}
}
