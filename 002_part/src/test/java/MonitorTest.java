/*
 * Exercises the Monitor tab against the device file: each test reads, starts monitoring, waits for
 * the value field and for curve pixels in the expected colour, then stops. drawmon holds one index
 * into the curve's colornames per channel, and an unselected, unlocked channel is expected to hold
 * 0. Values and pixels appear only after later reads, so those checks go through Gui.waitFor
 * instead of asserting at once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** The Monitor tab: live values of the stand-in's channels 120 (8-bit) and 700 (16-bit). */
class MonitorTest {
	/** Reads, opens the Monitor tab and presses Start. */
	static Fra monitor(String product) throws Exception {
		Gui.device(product);
		Fra fra = Gui.read();
		// Index 1 is the Monitor tab, as StartTest checks; the button must read Start before the
		// click and Stop after it, or monitoring did not begin.
		Gui.edt(() -> fra.tabbedPane.setSelectedIndex(1));
		assertEquals("Start", fra.mb_startstop.getText());
		Gui.edt(fra.mb_startstop::doClick);
		assertEquals("Stop", fra.mb_startstop.getText());
		return fra;
	}

	/** The colour that the curve draws at the newest point of value. */
	static Color colourAt(Fra fra, int value) {
		BufferedImage img = new BufferedImage(fra.cu.width, fra.cu.height, BufferedImage.TYPE_INT_RGB);
		fra.cu.paint(img.getGraphics());
		// The last column holds the newest point, and cu.y turns a value into a row; with the
		// scale fitted to 120, y(120) is 0, the top row.
		return new Color(img.getRGB(fra.cu.width - 1, fra.cu.y(value)));
	}

	static void stop(Fra fra) throws Exception {
		Gui.edt(fra.mb_startstop::doClick);
		assertEquals("Start", fra.mb_startstop.getText());
		// The serial side's monitor flag must clear as well as the label, so the next test starts
		// with monitoring off.
		assertFalse(fra.scom.monitor);
	}

	@Test
	void startDrawsTheSelectedChannelUntilStop() throws Exception {
		Fra fra = monitor("MON");
		Gui.waitFor(() -> fra.t_monvalue.getText().equals("120"), "the monitor value");
		Gui.waitFor(() -> colourAt(fra, 120).equals(fra.cu.colornames[fra.drawmon[0]]), "the curve");
		stop(fra);
	}

	@Test
	void anotherChannelGetsTheNextColourAndLockedChannelsStay() throws Exception {
		Fra fra = monitor("CHANNELS");
		int first = fra.drawmon[0];
		// Selecting channel 1 while unlocked moves the colour: channel 0 drops to 0, and channel 1
		// gets a new nonzero index that the colour button shows.
		Gui.edt(() -> fra.c_monitor.setSelectedIndex(1));
		assertEquals(0, fra.drawmon[0]);
		int second = fra.drawmon[1];
		assertNotEquals(0, second);
		assertNotEquals(first, second);
		assertEquals(fra.cu.colornames[second], fra.b_moncolor.color);
		Gui.waitFor(() -> fra.t_monvalue.getText().equals("700"), "the second channel's value");
		// Once channel 1 is locked, choosing channel 0 again keeps channel 1's colour and gives
		// channel 0 a third index, so both curves are drawn.
		Gui.edt(fra.ch_monlocked::doClick);
		Gui.edt(() -> fra.c_monitor.setSelectedIndex(0));
		assertEquals(second, fra.drawmon[1]);
		assertNotEquals(0, fra.drawmon[0]);
		assertNotEquals(second, fra.drawmon[0]);
		assertEquals(fra.cu.colornames[fra.drawmon[0]], fra.b_moncolor.color);
		Gui.waitFor(() -> colourAt(fra, 120).equals(fra.cu.colornames[fra.drawmon[0]])
				&& colourAt(fra, 700).equals(fra.cu.colornames[second]), "both curves");
		stop(fra);
	}

	@Test
	void scaleFollowsArrowsTypedEndsTheWheelAndAuto() throws Exception {
		Fra fra = monitor("SCALE");
		Curve cu = fra.cu;
		for (int i = 0; i < 3; i++)
			Gui.edt(fra.mb_aup::doClick);
		assertEquals(1300, cu.valuerange);
		assertEquals("1300", fra.mt_maxvalue.getText());
		// A typed 70000 is clamped to 65535, and a further up click can't raise it.
		Gui.edt(() -> {
			fra.mt_maxvalue.setText("70000");
			fra.mt_maxvalue.postActionEvent();
		});
		assertEquals(65535, cu.valuerange);
		Gui.edt(fra.mb_aup::doClick);
		assertEquals(65535, cu.valuerange);
		// One wheel notch with rotation -1 lowers the shown maximum by one, to 65534.
		Gui.edt(() -> fra.mt_maxvalue.dispatchEvent(new MouseWheelEvent(fra.mt_maxvalue, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertEquals("65534", fra.mt_maxvalue.getText());
		// The minimum stops at 1, both for a down click here and for a typed 0 below.
		Gui.edt(fra.mb_minadown::doClick);
		assertEquals(1, cu.valuerangemin);
		Gui.edt(() -> {
			fra.mt_minvalue.setText("300");
			fra.mt_minvalue.postActionEvent();
		});
		assertEquals("300", fra.mt_minvalue.getText());
		Gui.edt(() -> {
			fra.mt_maxvalue.setText("1000");
			fra.mt_maxvalue.postActionEvent();
			fra.mt_minvalue.setText("0");
			fra.mt_minvalue.postActionEvent();
		});
		assertEquals(1, cu.valuerangemin);
		Gui.waitFor(() -> colourAt(fra, 120).equals(cu.colornames[fra.drawmon[0]]), "the curve");
		// Automatic scale fits the maximum to the current reading of 120.
		Gui.edt(fra.ch_autoscale::doClick);
		Gui.waitFor(() -> cu.valuerange == 120, "the automatic scale");
		assertEquals("120", fra.mt_maxvalue.getText());
		assertEquals(0, cu.y(120));
		Gui.waitFor(() -> colourAt(fra, 120).equals(cu.colornames[fra.drawmon[0]]), "the curve at the top");
		stop(fra);
	}

	@Test
	void speedSliderSetsTheReadInterval() throws Exception {
		Fra fra = Gui.start();
		// Slider positions 0 to 3 must give scom read intervals of 8, 4, 2 and 0.
		int[] intervals = {8, 4, 2, 0};
		for (int i = 0; i < 4; i++) {
			int v = i;
			Gui.edt(() -> fra.ms_interval.setValue(v));
			assertEquals(intervals[i], fra.scom.monitorInterval);
		}
	}

	@Test
	void startWithoutConnectionConnectsFirstOrSaysTheDongleIsMissing() throws Exception {
		// Without jd2xx.device, JD2XX.openEx finds no device, so Start shows the missing-dongle
		// message and monitoring stays off.
		System.clearProperty("jd2xx.device");
		Fra fra = Gui.start();
		Gui.edt(() -> fra.tabbedPane.setSelectedIndex(1));
		Gui.click(fra.mb_startstop);
		assertEquals("EmenTool USB-dongle not found", Gui.answer(JOptionPane.OK_OPTION));
		assertFalse(fra.scom.monitor);
		Gui.device("CONNECT");
		Gui.edt(fra.mb_startstop::doClick);
		assertTrue(fra.scom.connected);
		Gui.waitFor(() -> fra.t_monvalue.getText().equals("120"), "the monitor value");
		stop(fra);
	}
}
