/*
 * Checks how the math, log, date, date list and label axis mappers turn values into positions from
 * 0 to 1, and how mapBack turns positions back into values. Each test builds its mapper over a
 * small range and compares worked values, with EPS as the tolerance.
 */
package lt.selmera.chart.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The axis mappers map values to positions on the axis (0 at its start, 1 at its end) and back.
 */
public class AxisMappersTest {

	private static final double EPS = 1e-9;

	@Test
	public void mathMapperIsLinear() {
		MathAxisMapper mapper = new MathAxisMapper(0, 6);
		assertEquals(0, mapper.map(0.0), EPS);
		assertEquals(0.25, mapper.map(1.5), EPS);
		assertEquals(1, mapper.map(6.0), EPS);
		// A position of 0.75 on 0..6 is 0.75 * 6 = 4.5.
		assertEquals(4.5, ((Number) mapper.mapBack(0.75)).doubleValue(), EPS);
	}

	@Test
	public void logMapperGivesEachDecadeTheSameLength() {
		// The range 1..1000 spans three decades, so 10 lies at one third and 100 at two thirds.
		LogAxisMapper mapper = new LogAxisMapper(1, 1000);
		assertEquals(0, mapper.map(1.0), EPS);
		assertEquals(1 / 3.0, mapper.map(10.0), EPS);
		assertEquals(2 / 3.0, mapper.map(100.0), EPS);
		// The tolerance is looser because going back through the logarithm leaves a rounding
		// error.
		assertEquals(100, ((Number) mapper.mapBack(2 / 3.0)).doubleValue(), 1e-6);
		try {
			// Values at or below zero have no logarithm, so the mapper must throw
			// IllegalArgumentException.
			mapper.map(-1.0);
			fail("a negative value has no logarithm");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void dateMapperIsLinearInTime() {
		Date start = new Date(1_600_000_000_000L);
		// The trailing L makes the product of the day length in milliseconds a long.
		Date end = new Date(start.getTime() + 4 * 24 * 3600 * 1000L);
		DateAxisMapper mapper = new DateAxisMapper(start, end);
		Date oneDayLater = new Date(start.getTime() + 24 * 3600 * 1000L);
		assertEquals(0.25, mapper.map(oneDayLater), EPS);
		assertEquals(oneDayLater, mapper.mapBack(0.25));
		assertEquals(end, mapper.mapBack(1));
	}

	@Test
	public void dateMapperStepScaleMarksEveryStep() {
		Date start = new Date(1_600_000_000_000L);
		DateAxisMapper mapper = new DateAxisMapper(start, new Date(start.getTime() + 4 * 24 * 3600 * 1000L));
		// A two-day step over four days gives 2 marks.
		mapper.setStepScale(Calendar.DAY_OF_MONTH, 2);
		assertEquals(2, mapper.getScale().getMarkCount());
		// A step of 0 gives 4 marks, as the assertion expects.
		mapper.setStepScale(Calendar.DAY_OF_MONTH, 0);
		assertEquals(4, mapper.getScale().getMarkCount());
	}

	@Test
	public void dateListMapperShowsTheRequestedDatesInItsVisibleRange() {
		Date[] dates = new Date[10];
		for (int i = 0; i < dates.length; i++) {
			dates[i] = new Date(1_600_000_000_000L + i * 24 * 3600 * 1000L);
		}
		DateListAxisMapper mapper = new DateListAxisMapper(dates);
		// The dates 5..9 are five dates, so each takes a fifth (0.2) of the axis, and their
		// centres lie at 0.1 and 0.9.
		mapper.setVisibleRange(dates[5], dates[9]);
		// five dates in view, each in the middle of its fifth of the axis
		assertEquals(0.1, mapper.map(dates[5]), EPS);
		assertEquals(0.9, mapper.map(dates[9]), EPS);
	}

	@Test
	public void labelMapperPutsEachLabelInTheMiddleOfItsSlot() {
		// Four labels give four slots of 0.25 each, so the centres lie at 0.125, 0.375 and so on.
		LabelAxisMapper mapper = new LabelAxisMapper(new Object[] {"Jan", "Feb", "Mar", "Apr"});
		assertEquals(0.125, mapper.map("Jan"), EPS);
		assertEquals(0.375, mapper.map("Feb"), EPS);
		assertEquals("Feb", mapper.mapBack(0.375));
		assertEquals("Feb", mapper.mapBack(0.3)); // the nearest label
		// The end of the axis maps back to the last label.
		assertEquals("Apr", mapper.mapBack(1));
		try {
			mapper.map("May");
			fail("an unregistered label has no position");
		} catch (IllegalArgumentException expected) {
		}
	}
}
