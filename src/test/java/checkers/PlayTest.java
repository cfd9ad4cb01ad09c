/*
 * Human white moves, the computer answers as red, and pressing the Play button must give the
 * console back to white.
 */
package checkers;

import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

public class PlayTest extends Game {
    @Test
    public void afterTheComputersMovePlayGivesTheHumanTheTurn() throws Exception {
        start(new Human("Human", true), new Jess("Jess", false));
        Checker.player[0].hasTurn();
        type("move", "9", "4", "3");
        // Polls until some red piece has left its starting row.
        for (int i = 0; redUnmoved(); i++) {
            assertTrue("red does not move:\n" + out + err, i < 400);
            Thread.sleep(50);
        }
        // Then waits for red's whole turn to end, so the click is not made while red is still
        // playing.
        played(Checker.player[1]);
        out.reset();
        // Clicks every button labelled Play that the content pane holds, at any depth.
        for (JButton b : find(Checker.getInstance().getContentPane(), JButton.class))
            if (b.getText().equals("Play"))
                b.doClick();
        waitFor("CMD white >");
    }

    private static boolean redUnmoved() {
        for (int i = 0; i < 12; i++)
            if (Board.select(i, false).getSquare().getRow() != i / 4)
                return false;
        return true;
    }
}
