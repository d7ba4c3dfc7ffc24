/*
 * Takes one wall-clock reading, then compares fresh readings against it and prints whether time
 * went back, stood still or moved on. Each branch test makes its own new reading.
 */
package com.bravarel.lugin.tui.cdbpta0;

public class TimeTravelCheck {

    void compareTimeNow() {
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() < (now)) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == (now)) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}
