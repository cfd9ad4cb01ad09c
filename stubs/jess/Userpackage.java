// Stand-in for a Jess package, which no registry serves: the class that (load-package NAME) creates
// and that adds its functions to the stand-in engine.
package jess;

public interface Userpackage {
    void add(Rete engine);
}
