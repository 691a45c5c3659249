/*
 * Two-valued side whose reverse method returns the other value.
 */
package app.render;

public enum Side {
    LEFT, RIGHT;

    public Side reverse(){
        return this== LEFT ?RIGHT:LEFT;
    }
}
