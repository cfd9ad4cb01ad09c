// Stand-in for jess.Value, which no registry serves: a number, a string, a symbol (TRUE, FALSE, nil,
// a name), a fact, or any other Java object.
package jess;

public class Value {
    static final Value TRUE = new Value("TRUE", true), FALSE = new Value("FALSE", true),
                       NIL = new Value("nil", true);
    final Object o;
    final boolean symbol;

    public Value(Object o) {
        this(o, false);
    }

    Value(Object o, boolean symbol) {
        this.o = o;
        this.symbol = symbol;
    }

    /**
     * Returns any held value, where Jess throws unless it holds a Java object.
     */
    public Object externalAddressValue(Context c) {
        return o;
    }

    /**
     * Numbers are the same by value, strings and symbols by their text, anything else only when
     * it is the same object.
     */
    boolean same(Value v) {
        if (o instanceof Number && v.o instanceof Number)
            return ((Number) o).doubleValue() == ((Number) v.o).doubleValue();
        return o instanceof String ? o.equals(v.o) && symbol == v.symbol : o == v.o;
    }

    public String toString() {
        if (o instanceof String)
            return symbol ? (String) o : "\"" + o + "\"";
        if (o instanceof Number)
            return o.toString();
        return "<Java-Object:" + o.getClass().getName() + ">";
    }
}
