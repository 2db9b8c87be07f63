/*
 * Plain JUnit checks, with no Robolectric runner, of the pure helpers: segment intersections with
 * a circle and with another segment, UVector headings in degrees, and the minutes-and-seconds
 * clock text.
 */
package com.tallarex.basketballthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The geometry that Ball's collisions and baskets rest on. */
public class UtilsTest {

	@Test
	public void circleLineIntersectionFindsTheContactNearestTheSegmentsEnd() {
		// from (20, 0) back to (0, 0) through a circle of radius 2 around (10, 0): the contact on the (0, 0) side
		Utils.IntersectPoint ip = Utils.circleLineIntersection(20, 0, 0, 0, 10, 0, 2);
		assertTrue(ip.doesIntersect);
		assertEquals(8, ip.x, 1e-9);
		assertEquals(0, ip.y, 1e-9);

		assertFalse(Utils.circleLineIntersection(20, 5, 0, 5, 10, 0, 2).doesIntersect);	// passes by
		assertFalse(Utils.circleLineIntersection(20, 0, 13, 0, 10, 0, 2).doesIntersect);	// stops short
		// The segment starts at the centre and ends 1 unit away, so it never reaches the circle's
		// edge.
		assertFalse(Utils.circleLineIntersection(10, 0, 10, 1, 10, 0, 2).doesIntersect);	// inside the circle
	}

	@Test
	public void lineLineIntersectionOnlyWithinBothSegments() {
		// The arguments are the first segment's two ends, then the second segment's two ends.
		Utils.IntersectPoint ip = Utils.lineLineIntersection(0, 10, 20, 10, 5, 0, 5, 20);
		assertTrue(ip.doesIntersect);
		assertEquals(5, ip.x, 1e-9);
		assertEquals(10, ip.y, 1e-9);

		assertTrue(Utils.lineLineIntersection(0, 10, 20, 10, 5, 20, 5, 0).doesIntersect);	// upwards too
		assertFalse(Utils.lineLineIntersection(0, 10, 20, 10, 5, 0, 5, 9).doesIntersect);	// stops short
		assertFalse(Utils.lineLineIntersection(0, 10, 20, 10, 25, 0, 25, 20).doesIntersect);	// beside it
		assertFalse(Utils.lineLineIntersection(0, 10, 20, 10, 0, 12, 20, 12).doesIntersect);	// parallel
	}

	@Test
	public void headingIsDegreesFromThePositiveXAxisInEveryQuadrant() {
		assertEquals(0, new UVector(1, 0).getHeading());
		assertEquals(45, new UVector(1, 1).getHeading());
		assertEquals(90, new UVector(0, 1).getHeading());
		assertEquals(135, new UVector(-1, 1).getHeading());
		assertEquals(180, new UVector(-1, 0).getHeading());
		assertEquals(225, new UVector(-1, -1).getHeading());
		assertEquals(270, new UVector(0, -1).getHeading());
		assertEquals(315, new UVector(1, -1).getHeading());

		// The vector (3, 4) has length 5. Setting the heading to 180 keeps that length and points
		// it along negative x, giving (-5, 0).
		UVector v = new UVector(3, 4);
		v.setHeading(180);
		assertEquals(-5, v.getXPart(), 1e-9);
		assertEquals(0, v.getYPart(), 1e-9);
	}

	@Test
	public void timeShowsMinutesAndSeconds() {
		assertEquals("01:30", Utils.getTimeMinutesSecondsString(90000));
		// 5999 ms is cut down to 5 whole seconds, not rounded up to 6.
		assertEquals("00:05", Utils.getTimeMinutesSecondsString(5999));
		assertEquals("04:00", Utils.getTimeMinutesSecondsString(240000));
	}
}
