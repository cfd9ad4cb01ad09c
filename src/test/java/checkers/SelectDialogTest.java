/*
 * Opens SelectDialog before any move and after a computer turn. Before, the first table is empty
 * and the second has 24 rows that include a piece's current square; after white plays and Search
 * is clicked, the first table has rows with the values checked below and the second has grown past
 * 24 rows.
 */
package checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

public class SelectDialogTest extends Game {
    @Test
    public void theTablesShowTheMovementsOfTheLastSearchAndThePieces() throws Exception {
        start(new Jess("Jess", true), new Jess("Jess", false));
        captureRed(0);
        // find returns the tables in layout order, so index 0 and index 1 depend on the order in
        // which the dialog adds them.
        List<JTable> tables = find(new SelectDialog().getContentPane(), JTable.class);
        assertEquals(0, tables.get(0).getRowCount());
        assertEquals(24, tables.get(1).getRowCount());
        assertTrue("the pieces' current squares", column(tables.get(1), 0).contains("Square (5, 4) "));

        Checker.player[0].hasTurn();
        played(Checker.player[0]);
        SelectDialog dialog = new SelectDialog();
        for (JButton b : find(dialog.getContentPane(), JButton.class))
            if (b.getText().equals("Search"))
                b.doClick();
        tables = find(dialog.getContentPane(), JTable.class);
        assertEquals("", err.toString());
        // column gives distinct values, so this asks for exactly these three values, each
        // appearing at least once.
        assertEquals(Set.of("0", "1", "2"), column(tables.get(0), 7));
        assertTrue(column(tables.get(0), 6).contains("move"));
        for (Object noa : column(tables.get(0), 4))
            assertTrue(Double.parseDouble((String) noa) >= 1);
        assertTrue(tables.get(1).getRowCount() > 24);
        assertEquals(Set.of("TRUE", "FALSE"), column(tables.get(1), 4));
    }

    /**
     * Collects the distinct values of column c over every row, ignoring order and repeats.
     */
    private static Set<Object> column(JTable table, int c) {
        Set<Object> values = new HashSet<>();
        for (int i = 0; i < table.getRowCount(); i++)
            values.add(table.getValueAt(i, c));
        return values;
    }
}
