// Stand-in for jess.ValueVector, which no registry serves: the arguments of a query or a function.
package jess;

import java.util.ArrayList;

public class ValueVector extends ArrayList<Value> {
}
