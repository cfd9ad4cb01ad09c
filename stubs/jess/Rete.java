// Stand-in for the Jess rule engine (jess.Rete), which no registry serves: one reader and one
// evaluator for the part of the Jess language that the checkers game, main.clp and x use. Each time
// a rule is to fire, the rules of the module in focus are matched plainly against the facts; the
// highest salience fires first, then the match with the newest fact, and a rule fires only once
// for the same facts. The player threads and the Swing thread share one engine, so what they call
// is synchronized.
package jess;

import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Rete {
    private final Map<String, List<Fact>> facts = new HashMap<>();
    /** Each object given to definstance, with its shadow fact. */
    private final Map<Object, Fact> instances = new IdentityHashMap<>();
    private final Map<String, Class<?>> classes = new HashMap<>();
    private final Map<String, List<String>> templates = new HashMap<>();
    private final Map<String, Rule> rules = new LinkedHashMap<>();
    private final Map<String, List<?>> queries = new HashMap<>();
    private final Map<String, Userfunction> functions = new HashMap<>();
    private final Map<String, Value> stored = new HashMap<>();
    private final Set<String> fired = new HashSet<>();
    private final Deque<String> focus = new ArrayDeque<>();
    private final Context global = new Context();
    private String module = "MAIN";
    private int time;

    private static class Rule {
        String name, module;
        int salience;
        List<?> lhs, rhs;
    }

    public synchronized Value executeCommand(String command) throws JessException {
        try {
            Value v = Value.NIL;
            for (Object form : read(command))
                v = eval(form, global);
            return v;
        } catch (RuntimeException e) {
            throw new JessException(e.toString());
        }
    }

    /**
     * Removes every fact, then asserts again the shadow fact of each object given to definstance.
     */
    public synchronized void reset() {
        facts.clear();
        fired.clear();
        focus.clear();
        instances.forEach((o, f) -> add(shadow(f, o)));
    }

    public synchronized void store(String name, Object value) {
        stored.put(name, value(value));
    }

    public synchronized Value fetch(String name) {
        return stored.get(name);
    }

    /**
     * The arguments are ignored in this stub; Jess binds them to the variables the query declares.
     */
    public synchronized Iterator<Token> runQuery(String name, ValueVector arguments) throws JessException {
        List<?> patterns = queries.get(name);
        if (patterns == null)
            throw new JessException("No such query " + name);
        List<Token> found = new ArrayList<>();
        List<Fact> trigger = new ArrayList<>(List.of(new Fact("__query-trigger-" + name)));
        match(patterns, 0, new Context(), trigger, found);
        return found.iterator();
    }

    public synchronized void addUserfunction(String name, Userfunction function) {
        functions.put(name, function);
    }

    /**
     * Fires the rules of the module on top of the focus stack, and pops it when none is left to
     * fire; with the stack empty, those of MAIN. Returns how many fired.
     */
    public synchronized int run() throws JessException {
        int n = 0;
        for (;;) {
            String m = focus.isEmpty() ? "MAIN" : focus.peek();
            Rule rule = null;
            Token best = null;
            String key = null;
            for (Rule r : rules.values()) {
                if (!r.module.equals(m))
                    continue;
                List<Token> found = new ArrayList<>();
                match(r.lhs, 0, new Context(), new ArrayList<>(), found);
                for (Token t : found) {
                    StringBuilder k = new StringBuilder(r.name);
                    for (Fact f : t.facts)
                        k.append(' ').append(f.time);
                    if (!fired.contains(k.toString()) && (best == null || r.salience > rule.salience
                            || r.salience == rule.salience && recency(t) > recency(best))) {
                        rule = r;
                        best = t;
                        key = k.toString();
                    }
                }
            }
            if (best == null) {
                if (focus.isEmpty())
                    return n;
                focus.pop();
                continue;
            }
            fired.add(key);
            n++;
            progn(rule.rhs, best.context);
        }
    }

    private static int recency(Token t) {
        int r = 0;
        for (Fact f : t.facts)
            r = Math.max(r, f.time);
        return r;
    }

    /**
     * Adds to found a token for each way the patterns from i on match the facts, with the
     * bindings of c. A pattern may be bound to a variable (?f <- pattern), or be (test EXPR) or
     * (not PATTERN).
     */
    private void match(List<?> patterns, int i, Context c, List<Fact> token, List<Token> found)
            throws JessException {
        if (i == patterns.size()) {
            found.add(new Token(new ArrayList<>(token), c));
            return;
        }
        Object pattern = patterns.get(i);
        Value var = null;
        if (pattern instanceof Value) {
            var = (Value) pattern;
            pattern = patterns.get(i += 2);
        }
        List<?> p = (List<?>) pattern;
        String head = name(p.get(0));
        if (head.equals("test")) {
            if (truthy(eval(p.get(1), c)))
                match(patterns, i + 1, c, token, found);
        } else if (head.equals("not")) {
            List<Token> any = new ArrayList<>();
            match(p.subList(1, p.size()), 0, c, new ArrayList<>(), any);
            if (any.isEmpty())
                match(patterns, i + 1, c, token, found);
        } else {
            // The module prefix of a pattern is dropped here, so facts of that name from any
            // module match, whereas Jess ties a template to its module.
            for (Fact f : facts.getOrDefault(strip(head), List.of())) {
                Context b = unify(p, f, c);
                if (b != null && var != null)
                    b = bind(b, c, var, new Value(f));
                if (b != null) {
                    token.add(f);
                    match(patterns, i + 1, b, token, found);
                    token.remove(token.size() - 1);
                }
            }
        }
    }

    /**
     * The bindings with which the pattern p, (head (slot TERM) ...) or (head TERM ...), matches
     * the fact f, or null when it does not.
     */
    private static Context unify(List<?> p, Fact f, Context c) throws JessException {
        Context b = c;
        for (int k = 1; k < p.size() && b != null; k++) {
            Object e = p.get(k);
            boolean slot = e instanceof List;
            Value v = f.slots.get(slot ? name(((List<?>) e).get(0)) : String.valueOf(k - 1));
            // A term here is only a constant or a variable; Jess's constraints with &, |, ~ and :,
            // and its multislots, are not supported.
            b = v == null ? null : bind(b, c, (Value) (slot ? ((List<?>) e).get(1) : e), v);
        }
        return b;
    }

    /**
     * A constant or a bound variable must be the same as v; an unbound variable is bound to v in
     * a copy of c.
     */
    private static Context bind(Context b, Context c, Value term, Value v) {
        Value old = term.symbol && ((String) term.o).startsWith("?") ? b.get(term.o) : term;
        if (old != null)
            return old.same(v) ? b : null;
        if (b == c)
            b = new Context(c);
        b.put((String) term.o, v);
        return b;
    }

    private Value eval(Object x, Context c) throws JessException {
        if (x instanceof Value) {
            Value v = (Value) x;
            if (!v.symbol || !((String) v.o).startsWith("?"))
                return v;
            Value bound = c.get(v.o);
            if (bound == null)
                throw new JessException("No such variable " + v.o);
            return bound;
        }
        List<?> l = (List<?>) x;
        if (l.isEmpty())
            throw new JessException("Empty command ()");
        String f = name(l.get(0));
        List<?> args = l.subList(1, l.size());
        // Only the functions below and deffunctions are known; any other Jess built-in, such as *,
        // < or or, gives Undefined function here, unlike Jess.
        switch (f) {
        case "defmodule":
            module = name(l.get(1));
            return Value.TRUE;
        case "deftemplate": {
            List<String> slots = new ArrayList<>();
            for (Object s : args)
                if (s instanceof List)
                    slots.add(name(((List<?>) s).get(1)));
            templates.put(strip(name(l.get(1))), slots);
            return Value.TRUE;
        }
        case "defclass":
            classes.put(name(l.get(1)), load(name(l.get(2))));
            return Value.TRUE;
        case "defrule": {
            Rule r = new Rule();
            r.name = name(l.get(1));
            r.module = r.name.contains("::") ? r.name.substring(0, r.name.indexOf("::")) : module;
            int k = body(l);
            if (l.get(k) instanceof List && "declare".equals(name(((List<?>) l.get(k)).get(0))))
                r.salience = num(eval(((List<?>) ((List<?>) l.get(k++)).get(1)).get(1), c)).intValue();
            int arrow = at(l, "=>");
            r.lhs = l.subList(k, arrow);
            r.rhs = l.subList(arrow + 1, l.size());
            rules.put(r.name, r);
            return Value.TRUE;
        }
        case "defquery":
            queries.put(strip(name(l.get(1))), l.subList(body(l), l.size()));
            return Value.TRUE;
        case "deffunction": {
            List<?> params = (List<?>) l.get(2), actions = l.subList(3, l.size());
            functions.put(name(l.get(1)), (vv, cx) -> {
                Context local = new Context();
                for (int i = 0; i < params.size(); i++)
                    local.put(name(params.get(i)), vv.get(i));
                return progn(actions, local);
            });
            return Value.TRUE;
        }
        case "if": {
            int e = at(l, "else");
            if (truthy(eval(l.get(1), c)))
                return progn(l.subList(3, e < 0 ? l.size() : e), c);
            return e < 0 ? Value.FALSE : progn(l.subList(e + 1, l.size()), c);
        }
        case "bind": {
            Value v = eval(l.get(2), c);
            c.put(name(l.get(1)), v);
            return v;
        }
        case "and":
            for (Object a : args)
                if (!truthy(eval(a, c)))
                    return Value.FALSE;
            return Value.TRUE;
        case "not":
            return bool(!truthy(eval(l.get(1), c)));
        case "eq":
        case "neq": {
            Value a = eval(l.get(1), c);
            for (Object o : l.subList(2, l.size()))
                if (a.same(eval(o, c)) != f.equals("eq"))
                    return Value.FALSE;
            return Value.TRUE;
        }
        case ">":
            return bool(num(eval(l.get(1), c)).doubleValue() > num(eval(l.get(2), c)).doubleValue());
        case "+":
        case "-":
        case "/": {
            Number a = num(eval(l.get(1), c));
            if (f.equals("/"))
                a = a.doubleValue();
            for (Object o : l.subList(2, l.size()))
                a = arith(f.charAt(0), a, num(eval(o, c)));
            return new Value(a);
        }
        case "assert": {
            Value v = Value.FALSE;
            for (Object a : args)
                v = new Value(add(fact((List<?>) a, c)));
            return v;
        }
        case "retract":
            for (Object a : args) {
                Fact fact = (Fact) eval(a, c).o;
                // Only a fact value is taken here; Jess also accepts a fact id number.
                facts.get(fact.name).remove(fact);
            }
            return Value.TRUE;
        case "reset":
            reset();
            return Value.TRUE;
        case "run":
            return new Value(run());
        case "focus":
            focus.push(name(eval(l.get(1), c)));
            return Value.TRUE;
        case "batch":
            return batch(name(eval(l.get(1), c)));
        case "definstance":
            return definstance(name(l.get(1)), eval(l.get(2), c).o,
                               l.size() < 4 || !name(l.get(3)).equals("static"));
        case "undefinstance": {
            Fact fact = instances.remove(eval(l.get(1), c).o);
            if (fact != null)
                facts.get(fact.name).remove(fact);
            return Value.TRUE;
        }
        case "new":
        case "call": {
            List<Value> a = new ArrayList<>();
            for (Object o : args)
                a.add(eval(o, c));
            Value t = a.get(0);
            if (f.equals("new"))
                return invoke(load(name(t)), null, null, a.subList(1, a.size()));
            return invoke(t.symbol ? load(name(t)) : t.o.getClass(), t.symbol ? null : t.o,
                          name(a.get(1)), a.subList(2, a.size()));
        }
        case "printout": {
            StringBuilder s = new StringBuilder();
            // The router name after printout is never read and the text always goes to System.out,
            // whereas Jess writes to the named router.
            for (Object o : l.subList(2, l.size())) {
                Value v = eval(o, c);
                s.append(v.same(new Value("crlf", true)) ? "\n" : v.o instanceof String ? v.o : v);
            }
            System.out.print(s);
            System.out.flush();
            return Value.NIL;
        }
        case "store": {
            Value v = eval(l.get(2), c);
            stored.put(name(eval(l.get(1), c)), v);
            return v;
        }
        case "run-query":
            // Any arguments after the query name are dropped here, unlike Jess's run-query.
            return new Value(runQuery(name(eval(l.get(1), c)), new ValueVector()));
        case "load-package":
            try {
                ((Userpackage) load(name(l.get(1))).getConstructor().newInstance()).add(this);
                return Value.TRUE;
            } catch (ReflectiveOperationException e) {
                throw new JessException(e.toString());
            }
        default:
            Userfunction u = functions.get(f);
            if (u == null)
                throw new JessException("Undefined function " + f);
            ValueVector vv = new ValueVector();
            for (Object a : args)
                vv.add(eval(a, c));
            return u.call(vv, c);
        }
    }

    private Value progn(List<?> actions, Context c) throws JessException {
        Value v = Value.NIL;
        for (Object a : actions)
            v = eval(a, c);
        return v;
    }

    /**
     * The fact that (head (slot VALUE) ...) names, for a deftemplate, or the ordered fact
     * (head VALUE ...), whose slots are named 0, 1, ...
     */
    private Fact fact(List<?> spec, Context c) throws JessException {
        Fact f = new Fact(strip(name(spec.get(0))));
        List<String> slots = templates.get(f.name);
        for (int k = 1; k < spec.size(); k++) {
            Object e = spec.get(k);
            if (slots != null && e instanceof List)
                f.slots.put(name(((List<?>) e).get(0)), eval(((List<?>) e).get(1), c));
            else
                f.slots.put(String.valueOf(k - 1), eval(e, c));
        }
        if (slots != null)
            for (String s : slots)
                f.slots.putIfAbsent(s, Value.NIL);
        return f;
    }

    private Fact add(Fact f) {
        f.time = ++time;
        facts.computeIfAbsent(f.name, k -> new ArrayList<>()).add(f);
        return f;
    }

    private Value definstance(String template, Object o, boolean dynamic) throws JessException {
        if (!classes.containsKey(template))
            throw new JessException("No defclass " + template);
        Fact f = add(shadow(new Fact(template), o));
        instances.put(o, f);
        if (dynamic)
            try {
                o.getClass().getMethod("addPropertyChangeListener", PropertyChangeListener.class)
                 .invoke(o, (PropertyChangeListener) e -> changed(o));
            } catch (ReflectiveOperationException e) {
                throw new JessException(e.toString());
            }
        return new Value(f);
    }

    /**
     * A dynamic shadow fact follows the PropertyChangeEvents of its object.
     */
    private synchronized void changed(Object o) {
        Fact f = instances.get(o);
        if (f != null)
            shadow(f, o).time = ++time;
    }

    /**
     * Fills the slots of f with the bean properties of o, and OBJECT with o itself.
     */
    private static Fact shadow(Fact f, Object o) {
        try {
            for (PropertyDescriptor d : Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors())
                if (d.getReadMethod() != null)
                    f.slots.put(d.getName(), value(d.getReadMethod().invoke(o)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        f.slots.put("OBJECT", new Value(o));
        return f;
    }

    /**
     * A file of the working folder, else a resource of that name on the classpath.
     */
    private Value batch(String file) throws JessException {
        try (InputStream in = new File(file).exists() ? new FileInputStream(file)
                              : getClass().getClassLoader().getResourceAsStream(file)) {
            if (in == null)
                throw new JessException("Cannot open file " + file);
            Value v = Value.NIL;
            for (Object form : read(new String(in.readAllBytes(), StandardCharsets.UTF_8)))
                v = eval(form, global);
            return v;
        } catch (IOException e) {
            throw new JessException(e.toString());
        }
    }

    /**
     * Calls the method of that name, or the constructor when method is null, whose parameters take
     * the arguments.
     */
    private static Value invoke(Class<?> c, Object target, String method, List<Value> args)
            throws JessException {
        Executable[] all = method == null ? c.getConstructors() : c.getMethods();
        for (Executable e : all) {
            if (method != null && !e.getName().equals(method) || e.getParameterCount() != args.size())
                continue;
            Object[] a = new Object[args.size()];
            for (int i = 0; i < a.length; i++)
                a[i] = java(args.get(i), e.getParameterTypes()[i]);
            try {
                return value(e instanceof Method ? ((Method) e).invoke(target, a) : ((Constructor<?>) e).newInstance(a));
            } catch (IllegalArgumentException ex) {
                // the arguments do not fit these parameters: the next one may take them
            } catch (InvocationTargetException ex) {
                throw new JessException(ex.getCause().toString());
            } catch (ReflectiveOperationException ex) {
                throw new JessException(ex.toString());
            }
        }
        throw new JessException("No " + (method == null ? "constructor" : "method " + method) + " of "
                                + c.getName() + " takes " + args);
    }

    /**
     * The symbols TRUE and FALSE are Java's booleans, nil is null.
     */
    private static Object java(Value v, Class<?> type) {
        Object o = v.same(Value.TRUE) ? Boolean.TRUE : v.same(Value.FALSE) ? Boolean.FALSE
                   : v.same(Value.NIL) ? null : v.o;
        if (o instanceof Number && (type == int.class || type == Integer.class))
            return ((Number) o).intValue();
        if (o instanceof Number && (type == double.class || type == Double.class))
            return ((Number) o).doubleValue();
        return o;
    }

    private static Value value(Object o) {
        return o instanceof Value ? (Value) o : o == null ? Value.NIL
               : o instanceof Boolean ? bool((Boolean) o) : new Value(o);
    }

    private static Value bool(boolean b) {
        return b ? Value.TRUE : Value.FALSE;
    }

    private static boolean truthy(Value v) {
        return !v.same(Value.FALSE);
    }

    private static Number num(Value v) throws JessException {
        if (v.o instanceof Number)
            return (Number) v.o;
        throw new JessException("Not a number: " + v);
    }

    private static Number arith(char op, Number a, Number b) {
        if (a instanceof Integer && b instanceof Integer) {
            int x = a.intValue(), y = b.intValue();
            return op == '+' ? x + y : x - y;
        }
        double x = a.doubleValue(), y = b.doubleValue();
        return op == '+' ? x + y : op == '-' ? x - y : x / y;
    }

    private static Class<?> load(String name) throws JessException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new JessException("No such class " + name);
        }
    }

    private static String name(Object x) throws JessException {
        if (x instanceof Value && ((Value) x).o instanceof String)
            return (String) ((Value) x).o;
        throw new JessException("Not a name: " + x);
    }

    /**
     * MODULE::name is the name alone: facts of every module match it.
     */
    private static String strip(String name) {
        return name.substring(name.lastIndexOf(':') + 1);
    }

    private static int at(List<?> l, String symbol) {
        for (int i = 0; i < l.size(); i++)
            if (l.get(i) instanceof Value && symbol.equals(((Value) l.get(i)).o))
                return i;
        return -1;
    }

    /**
     * Where the patterns of (defrule NAME ["comment"] ...) or (defquery ...) begin.
     */
    private static int body(List<?> l) {
        return l.size() > 2 && l.get(2) instanceof Value && !((Value) l.get(2)).symbol ? 3 : 2;
    }

    /**
     * The forms of a text: a list for each (...), a Value for each number, "string" or symbol.
     */
    private static List<Object> read(String s) throws JessException {
        List<Object> top = new ArrayList<>(), cur = top;
        Deque<List<Object>> open = new ArrayDeque<>();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == ';') {
                while (i < s.length() && s.charAt(i) != '\n')
                    i++;
            } else if (ch == '(') {
                List<Object> list = new ArrayList<>();
                cur.add(list);
                open.push(cur);
                cur = list;
            } else if (ch == ')') {
                if (open.isEmpty())
                    throw new JessException("Unexpected ) in " + s);
                cur = open.pop();
            } else if (ch == '"') {
                // A backslash does not escape a quote here, unlike in Jess's reader, so the string
                // ends at the next quote.
                int j = s.indexOf('"', i + 1);
                if (j < 0)
                    throw new JessException("Unterminated string in " + s);
                cur.add(new Value(s.substring(i + 1, j)));
                i = j;
            } else if (!Character.isWhitespace(ch)) {
                int j = i;
                while (j < s.length() && "();\"".indexOf(s.charAt(j)) < 0 && !Character.isWhitespace(s.charAt(j)))
                    j++;
                cur.add(atom(s.substring(i, j)));
                i = j - 1;
            }
        }
        if (!open.isEmpty())
            throw new JessException("Missing ) in " + s);
        return top;
    }

    private static Value atom(String a) {
        try {
            return new Value(Integer.valueOf(a));
        } catch (NumberFormatException e) {
            // not an integer
        }
        try {
            return new Value(Double.valueOf(a));
        } catch (NumberFormatException e) {
            return new Value(a, true);
        }
    }
}
