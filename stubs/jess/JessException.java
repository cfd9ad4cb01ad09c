// Stand-in for jess.JessException, which no registry serves: what the stand-in engine throws when
// it cannot read or run a command.
package jess;

public class JessException extends Exception {
    public JessException(String message) {
        super(message);
    }
}
