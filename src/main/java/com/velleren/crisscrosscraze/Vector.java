package com.velleren.crisscrosscraze;

/**
 * Vector with magnitude of 1 in direction of HORIZONTAL or VERTICAL
 *
 */
public enum Vector { 
	/**
	 * Each value is a one-cell step: exactly one of dx and dy is 1.
	 */
	HORIZONTAL(1, 0),
	VERTICAL(0, 1);

	public final int dx;
	public final int dy;
	
	Vector(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
