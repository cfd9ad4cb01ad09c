// Stand-in for jess.Fact, which no registry serves: a fact of the stand-in engine, its head and its
// slots. An ordered fact such as (deepness 0 TRUE) names its slots 0, 1, ...
package jess;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fact {
    final String name;
    final Map<String, Value> slots = new LinkedHashMap<>();
    int time;

    /**
     * jess.Fact has public constructors; here, only this package makes facts.
     */
    Fact(String name) {
        this.name = name;
    }

    public Value getSlotValue(String slot) throws JessException {
        Value v = slots.get(slot);
        if (v == null)
            throw new JessException("No slot " + slot + " in " + name);
        return v;
    }
}
