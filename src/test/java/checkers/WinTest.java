/*
 * With every red piece removed, white's turn must end the game. Each poll disposes any showing
 * dialog, other than the main window, whose message announces white's win, and polling goes on
 * until isOver reports the end.
 */
package checkers;

import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class WinTest extends Game {
    @Test
    public void aPlayerWhoseOpponentHasNoPieceLeftWins() throws Exception {
        start(new Human("Human", true), new Jess("Jess", false));
        // -1 spares no piece.
        captureRed(-1);
        Checker.player[0].hasTurn();
        for (int i = 0; !Checker.getInstance().isOver(); i++) {
            assertTrue("no winner:\n" + out + err, i < 400);
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && w != Checker.getInstance())
                    for (JOptionPane pane : find(((JDialog) w).getContentPane(), JOptionPane.class))
                        if (pane.getMessage().equals("Human white win the game."))
                            w.dispose();
        }
    }
}
