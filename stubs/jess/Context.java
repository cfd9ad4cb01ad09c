// Stand-in for jess.Context, which no registry serves: the variables bound where the stand-in
// engine evaluates a command, a rule's actions or a deffunction.
package jess;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike jess.Context, this is a plain map of variable names.
 */
public class Context extends HashMap<String, Value> {
    public Context() {
    }

    Context(Map<String, Value> bindings) {
        super(bindings);
    }
}
