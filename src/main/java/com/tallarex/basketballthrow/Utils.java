/*
 * Static geometry and formatting helpers: wrapping integer angles into 0..359, measuring point
 * distance, intersecting a line segment with a circle or with another segment, and turning a
 * millisecond count into an mm:ss string. Both intersection methods rely on isPointBetween to
 * reject points that fall outside the segment. They return an IntersectPoint whose doesIntersect
 * flag says whether x and y hold a point on the segments.
 */
package com.tallarex.basketballthrow;

public class Utils {

	public static int rotate(int original, int degrees) {
		// Java's % keeps the sign of the left operand, so negative sums need 360 added back, e.g.
		// 10 + (-30) = -20 becomes 340.
		int orientation = original + degrees;
		orientation = orientation % 360;
		if (orientation < 0) {
			orientation += 360;
		}
		return orientation;
	}

	public static int normalizeDegrees(int degrees) {
		// Values already in 0..359 pass through unchanged; others are wrapped, e.g. 725 gives 5
		// and -90 gives 270.
		if ((degrees > 359 || degrees < 0)) {
			degrees = rotate(0, degrees);//must be normalized
		}
		return degrees;
	}
	
	public static double distanceBetween(double x1, double y1, double x2, double y2) {
		double diffX = Math.abs(x2 - x1);
		double diffY = Math.abs(y2 - y1);
		return Math.sqrt((diffX * diffX) + (diffY * diffY));
	}

	private static double square(double num) {
		return num * num;
	}

	// checks whether the point (cx,cy) lies on the line segment from (x1,y1) to (x2,y2)
	private static boolean isPointBetween(double x1, double y1, double x2, double y2, double cx, double cy) {
		boolean between;
		// A cross product near zero means the point is collinear; a dot product between 0 and the
		// squared length means its projection lands between the endpoints.
		double crossproduct = (cy - y1) * (x2 - x1) - (cx - x1) * (y2 - y1);
		double epsilon = 0.000001;
		if (Math.abs (crossproduct) > epsilon) {
			between = false; // it's not on the line
		} else {
			double dotproduct = ((cx - x1) * (x2 - x1)) + ((cy - y1) * (y2 - y1));
			if (dotproduct < 0) {
				between = false; // it's not within the line segment
			} else {
				double squaredlengthba = ((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1));
				if (dotproduct > squaredlengthba) {
					between = false; // it's not within the line segment
				}  else {
					between = true; // it's within the line segment
				}
			}
		}

		return between;
	}

	public static IntersectPoint circleLineIntersection(double line_x0, double line_y0, double line_x1, double line_y1, double circle_x, double circle_y, double circle_r){
		double a, b, c, d, u1, retX, retY;

		IntersectPoint result = new IntersectPoint();

		// Solves |P0 + u(P1 - P0) - C|^2 = r^2 as a*u^2 + b*u + c = 0; a is the squared segment
		// length, replaced when the endpoints coincide to avoid dividing by zero.
		a = square (line_x1 - line_x0) + square(line_y1 - line_y0);
		if (a == 0) {
			a = 0.0001;
		}
		b = 2 * ((line_x1 - line_x0) * (line_x0 - circle_x) + ((line_y1 - line_y0) * (line_y0 - circle_y)));
		c = square(circle_x) + square(circle_y) + square(line_x0) + square(line_y0) -
				(2 * ((circle_x * line_x0) + (circle_y * line_y0)))
				- square(circle_r);

		d = (b * b) - (4 * a * c);

		if (d < 0) {//no intersections
			result.doesIntersect = false;
		} else if(d == 0) {//one intersection, it must lie on the segment
			u1 = (-b)/(2*a);
			retX = line_x0+u1*(line_x1 - line_x0);
			retY = line_y0+u1*(line_y1 - line_y0);
			result.x = retX;
			result.y = retY;
			result.doesIntersect = isPointBetween(line_x0, line_y0, line_x1, line_y1, retX, retY);
		} else if(d > 0) {//two intersections, only the first one is used and it must lie on the segment
			result.doesIntersect = true;
			// Only the +sqrt root is computed, e.g. segment (0,0)-(10,0) and circle (5,0) r=2 give
			// a=100, b=-100, c=21, d=1600, u1=0.7, point (7,0); if that root is off the segment
			// the result resets to (0,0).
			u1 = (-b + Math.sqrt(square(b) - (4*a*c)) )/ (2*a);
			retX = line_x0+u1*(line_x1 - line_x0);
			retY = line_y0+u1*(line_y1 - line_y0);
			result.x = retX;
			result.y = retY;
			if (!isPointBetween(line_x0, line_y0, line_x1, line_y1, result.x, result.y)) {
				result.doesIntersect = false;
				result.x = 0;
				result.y = 0;
			}
		}

		return result;
	}

	public static IntersectPoint lineLineIntersection(double Ax, double Ay,
			double Bx, double By,
			double Cx, double Cy,
			double Dx, double Dy) {

		double determinant = (Ax - Bx) * (Cy - Dy) - (Ay - By) * (Cx - Dx);

		IntersectPoint ip = new IntersectPoint();
		// A zero determinant means parallel or collinear lines, leaving x and y at 0.
		if (determinant == 0) {
			// The lines are parallel.
			ip.doesIntersect = false;
		} else {
			// This is the crossing of the infinite lines; it is stored even when it lies off
			// either segment, in which case doesIntersect stays false.
			double x = ((Cx - Dx) * (Ax * By - Ay * Bx) - (Ax - Bx) * (Cx * Dy - Cy * Dx)) / determinant;
			double y = ((Cy - Dy) * (Ax * By - Ay * Bx) - (Ay - By) * (Cx * Dy - Cy * Dx)) / determinant;
			if (isPointBetween(Cx, Cy, Dx, Dy, x, y) && isPointBetween(Ax, Ay, Bx, By, x, y)) {
				ip.doesIntersect = true;
			}
			ip.x = x;
			ip.y = y;
		}

		return ip;
	}

	public static class IntersectPoint {
		public double x = 0;
		public double y = 0;
		public boolean doesIntersect = false;
	}

	public static String getTimeMinutesSecondsString(long elapsedTime) {
		String time;
		// Minutes are taken modulo one hour, so hours are dropped: 3,725,000 ms is 3725 s, giving
		// "02:05".
		long tInSeconds = elapsedTime / 1000;
		int seconds = (int) tInSeconds % 60;
		int minutes = (int) (tInSeconds % (60 * 60)) / 60;
		String mins, secs;
		if (minutes < 10)
			mins = "0" + minutes;
		else
			mins = minutes + "";
		if (seconds < 10)
			secs = "0" + seconds;
		else
			secs = seconds + "";

		time = mins + ":" + secs;

		return time;
	}
}
