/*
 * Callbacks that report a position changing or being chosen.
 */
package system;

public interface DetailHandlerInterface {
    public void onPositionChanged(int position);
    public void onPositionSelected(int position);
}
