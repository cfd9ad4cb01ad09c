/*
 * An engine-driven player: play resets the shared Rete engine, then for depths 0 to 2 asserts a
 * deepness fact for the current turn's color and then for the other color, running the MOVEMENT
 * module after each. Finally REASONING runs from a find_max fact of -1000.
 */
package checkers;

public class Jess extends Player
{
	public Jess(String s,boolean b){
		super(s,b);
	}

	public void play(){
		try {

			Checker.r.reset();
			for(int i=0;i<3;i++){
				String s = Boolean.toString(Checker.getInstance().getTurn()).toUpperCase();
				Checker.r.executeCommand("(assert (deepness "+i+" "+s+"))");
				Checker.r.executeCommand("(focus MOVEMENT)");
				Checker.r.executeCommand("(run)");
				s = Boolean.toString(! Checker.getInstance().getTurn()).toUpperCase();
				Checker.r.executeCommand("(assert (deepness "+i+" "+s+"))");
				Checker.r.executeCommand("(focus MOVEMENT)");
				Checker.r.executeCommand("(run)");
			}
			Checker.r.executeCommand("(focus REASONING)");
			Checker.r.executeCommand("(assert (find_max -1000))");
			Checker.r.executeCommand("(run)");
			sleep(500);
			
		}
		catch (Exception e) { System.err.println(e);}
	}
}
