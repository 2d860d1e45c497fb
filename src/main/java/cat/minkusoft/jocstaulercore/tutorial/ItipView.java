/*
 * A tip view holds its id, is added to a layout after a delay, and reports when its animation
 * ends.
 */
package cat.minkusoft.jocstaulercore.tutorial;

public interface ItipView {
    String getTipId();

    void setTipId(String tipId);

    void addToFrameLayoutDelayed(Object mainLayout, int wait);

    void setTipViewAnimationListener(ItipViewAnimationListener tipViewAnimationListener);
}
