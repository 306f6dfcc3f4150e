/*
 * Checks that the program starts with a window titled Ementool lite v1.24 showing the tabs
 * Parameters, Monitor and Program in that order, a menu named Menu, and the read button enabled.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void paramliteOpensTheMainWindowWithItsTabsAndMenu() throws Exception {
		Fra fra = Gui.start();
		Gui.waitFor(fra::isShowing, "the main window");
		assertEquals("Ementool lite v1.24", fra.getTitle());
		assertEquals(3, fra.tabbedPane.getTabCount());
		assertEquals("Parameters", fra.tabbedPane.getTitleAt(0));
		assertEquals("Monitor", fra.tabbedPane.getTitleAt(1));
		assertEquals("Program", fra.tabbedPane.getTitleAt(2));
		assertEquals("Menu", fra.getJMenuBar().getMenu(0).getText());
		assertTrue(fra.b_read.isEnabled());
	}
}
