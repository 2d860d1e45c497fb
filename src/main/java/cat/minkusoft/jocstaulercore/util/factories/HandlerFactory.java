/*
 * Platform-supplied threading and delayed-run services, held in a static singleton that stays null
 * until setSingleton installs an implementation.
 */
package cat.minkusoft.jocstaulercore.util.factories;

public abstract class HandlerFactory {
    public abstract Ihandler getNewHandler();
    public abstract void runOnNewThread(Runnable runnable);
    public abstract void sleep(int milisegons);

    private static HandlerFactory singleton;

    public static HandlerFactory getSingleton() {
        return singleton;
    }

    public static void setSingleton(HandlerFactory handlerFactory) {
        singleton = handlerFactory;
    }

    /**
     * Handle for posting runnables after a delay and cancelling them, singly or by token.
     */
    public interface Ihandler {
        void postDelayed(Runnable run, long delay);
        void removeCallbacks(Runnable run);

        void runOnThread(Runnable runnable);

        void removeCallbacksAndMessages(Object token);
    }
}
