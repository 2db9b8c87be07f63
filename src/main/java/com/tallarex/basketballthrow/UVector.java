/*
 * Holds a 2D vector of doubles: add, subtract and mult return new vectors, while the setters,
 * setScalar and setHeading change this one in place. Headings are in degrees with 90 pointing
 * along positive y, and setHeading keeps the current length.
 */
package com.tallarex.basketballthrow;

public class UVector {
    private double mXPart = 0;
    private double mYPart = 0;
    
    public UVector(double partX, double partY) {
        mXPart = partX;
        mYPart = partY;
    }

    public UVector() {
        this(0, 0);
    }

    public double getXPart() {
        return mXPart;
    }

    public double getYPart() {
        return mYPart;
    }
    
    public void setXPart(double xPart) {
        mXPart = xPart;
    }

    public void setYPart(double yPart) {
        mYPart = yPart;
    }

    public UVector add(UVector v) {
        return new UVector(mXPart + v.getXPart(), mYPart + v.getYPart());
    }
        
    public UVector subtract(UVector v) {
        return new UVector(mXPart - v.getXPart(), mYPart - v.getYPart());
    }
    
    public double abs() {
        return Math.sqrt(mXPart * mXPart + mYPart * mYPart);
    }
    
    public UVector mult(double multiple) {
        return new UVector((int) (mXPart * multiple), (int) (mYPart * multiple));
    }
    
    public double dot(UVector v) {
        return mXPart * v.mXPart + mYPart * v.mYPart;
    }
    
    /**
     * Rescales to the given length: for (3, 4) and 10, abs is 5, constant is 2, and the result is
     * (6, 8); a zero vector has no direction and is left unchanged.
     */
    public void setScalar(double scalar) { 
        if (this.abs() != 0) {
            double constant = (1 * scalar)/this.abs();
            UVector scaled =  this.mult(constant);
            this.setXPart(scaled.getXPart());
            this.setYPart(scaled.getYPart());
        }
    }

    /**
     * atan only covers -90 to 90 degrees, so 180 is added when x is negative: (-1, 1) gives ratio
     * -1, then -45, then 135. When x is zero, any y not above zero, the zero vector included,
     * takes the -90 case.
     */
    public int getHeading() {
        int heading;
        if (mXPart == 0){
            heading = (mYPart > 0) ? 90 : Utils.normalizeDegrees(-90);
        } else {
            double ratio = mYPart/mXPart;
            double angleRadians = Math.atan(ratio);
            double degrees = Math.toDegrees(angleRadians);
            if (mXPart < 0){
                degrees = degrees + 180;
            }
            heading = Utils.normalizeDegrees( (int) degrees);
        }
        return heading;
    }

    public void setHeading (int angle) {
        int normalizedAngle = Utils.normalizeDegrees(angle);
        double scalar = this.abs();
        this.setXPart(scalar * Math.cos( Math.toRadians( normalizedAngle)));
        this.setYPart(scalar * Math.sin( Math.toRadians( normalizedAngle)));
    }
}
