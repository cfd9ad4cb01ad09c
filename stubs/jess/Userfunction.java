// Stand-in for a Jess function written in Java, which no registry serves: what a package loaded by
// load-package adds to the stand-in engine with Rete.addUserfunction.
package jess;

/**
 * Has no getName, unlike jess.Userfunction, which names itself.
 */
public interface Userfunction {
    Value call(ValueVector arguments, Context context) throws JessException;
}
