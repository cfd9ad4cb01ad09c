package checkers;

/**
 * Each player runs on its own thread, started in the constructor. It waits until hasTurn makes it
 * the current turn, plays once, then waits again until the game is over.
 */
public abstract class Player extends Thread {
    Player turn;
    protected Player next;
    protected String id;
    protected boolean color;

    public Player (String i, boolean c) {
        id = i;
        color = c;
        // The thread starts before a subclass constructor finishes, so play must not depend on
        // subclass fields being set before the first turn.
        this.start();
    }//end constructor method

    public abstract void play();

    public synchronized void run() {
        while (!Checker.getInstance().isOver()){
            // A loop rather than a single wait guards against spurious wakeups. An interrupt ends
            // the thread.
            while (turn != this) {
                try {
                    this.wait();
                }//end try
                catch (InterruptedException e) {
                    return;
                }//end catch
            }//end while
            Checker.getInstance().displayMessage("Player (" + (color?"white":"red") + ") " + id + " `s turn");
            if (Board.getInstance().count(!color)==0) {
                Checker.getInstance().win(color);
            }//end if
            else  if (Board.getInstance().count(color)==0) {
                Checker.getInstance().win(!color);
            }//end if
            else play();
            // Clearing turn sends the thread back into wait until hasTurn is called again.
            turn = null;
        }//end while
    }//end run method

    public synchronized void setNext (Player p) {
        next = p;
    }//end setNext method

    public synchronized void hasTurn () {
        turn = this;
        Checker.getInstance().turn = color;
        // notify is called while holding this player's monitor, which is the lock run waits on.
        turn.notify();      // notify the thread has turn 
    }//end hasTurn method

    public synchronized Player getTurn() {
        return turn;
    }//end getTurn method

    public String toString() {
       return id + " " + (color ?"white":"red");
    }//end toString method
}//end player
