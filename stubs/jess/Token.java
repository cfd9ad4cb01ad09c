// Stand-in for jess.Token, which no registry serves: one match of the patterns of a rule or a query,
// its facts and the variables it binds. For a query, fact(0) is the query's trigger fact and
// fact(1) the fact of its first pattern.
package jess;

import java.util.List;

public class Token {
    final List<Fact> facts;
    final Context context;

    Token(List<Fact> facts, Context context) {
        this.facts = facts;
        this.context = context;
    }

    public Fact fact(int i) {
        return facts.get(i);
    }
}
