/*
 * Drives the text console of a human-against-human game by typing lines into the queue that Game
 * feeds to standard input, then polling the captured output for the replies. The setup starts the
 * game once for the class and gives white the turn, so every test here shares one board and one
 * console. A test that needs output free of earlier replies resets out first.
 */
package checkers;

import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleTest extends Game {
    @BeforeClass
    public static void humanVsHuman() {
        start(new Human("Human", true), new Human("Human", false));
        Checker.player[0].hasTurn();
    }

    @Test
    public void printShowsThePiecesTheSquaresAndOnePiece() throws Exception {
        // The faulty commands come first and only the reply to the last line is awaited, so the
        // test counts on lines being handled in order for the earlier messages to be in out
        // already.
        type("print", "print piece x true", "print foo", "print board", "print grid", "print piece 9 true");
        waitFor("men white 9 on Square (5, 4) \n");
        assertTrue(out.toString().contains("syntax is: print <object> where <object> is board or grid or piece"));
        assertTrue(out.toString().contains("the piece has to be a number"));
        assertTrue(out.toString().contains("men red 11 on Square (2, 7) "));
        assertTrue(out.toString().contains("The Grid \r\nSquare (0, 0) Square (0, 1) "));
    }

    @Test
    public void aPressOnASquareNamesIt() throws Exception {
        Grid.Square s = Grid.getSquare(3, 2);
        // A left-button press at (5, 5) inside square (3, 2), dispatched straight to its component
        // with no real mouse involved.
        s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
        waitFor("Square 3 2\n");
    }

    @Test
    public void theEngineConsoleRunsEachLineUntilQuit() throws Exception {
        // Cleared because "3\n" is short enough that earlier output could already contain it.
        out.reset();
        // After quit, the second jess opens the console again, and (foo) names no function, so its
        // error reaches err, not out.
        type("jess", "(printout t (+ 1 2) crlf)", "quit", "jess", "(foo)");
        waitFor("3\n");
        // The same 50 ms polling as waitFor, but on err, failing after 100 tries (about five
        // seconds).
        for (int i = 0; !err.toString().contains("jess.JessException: Undefined function foo"); i++) {
            assertTrue(err.toString(), i < 100);
            Thread.sleep(50);
        }
    }

    @Test
    public void theRobotIsToldEachMoveInXYCoordinates() throws Exception {
        // waitFor searches the whole output, so the three awaited lines are not checked for order.
        type("connect", "SMR-move", "5", "4", "4", "3");
        waitFor("SMR: connected to robot smr0");
        waitFor("CMD red >");
        waitFor("SMR: move from x 2, y -1 to x 0, y -1");
    }
}
