package com.ibm.evo.app;

/**
 * Singleton
 * @see TheApplicationManager#getTheManager()
 */

public final class TheApplicationManager implements IApplicationManager {

    // The default behavior can't do anything but keep the caller waiting until
    // we can make it do something more interesting.
    private TheApplicationManager() {
    }

    /**
     * Lock used only to park callers of waitUntilStarted() until setBehavior() first replaces the
     * default behavior.
     */
    private Object initializeGate = new Object();

    /**
     * Placeholder installed until setBehavior() runs: it reports Starting and ignores startup and
     * shutdown, so calls before initialization are harmless no-ops.
     */
    private static final IApplicationManager DEFAULT_BEHAVIOR = new IApplicationManager() {


        @Override
        public ApplicationState getState() {
            return ApplicationState.Starting;
        }

        @Override
        public void waitUntilStarted() throws InterruptedException {
            // Do nothing, we don't exist yet.
        }

        @Override
        public void shutdown() {
            // Do nothing, we can't.
        }

        @Override
        public void startup() {
        }
    };

    private IApplicationManager theBehavior = DEFAULT_BEHAVIOR;

    public boolean isDefault() {
        return theBehavior == DEFAULT_BEHAVIOR;
    }

    private static TheApplicationManager theManager = null;

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot each build one.
     */
    public static synchronized TheApplicationManager getTheManager() {
        if (theManager == null) {
            theManager = new TheApplicationManager();
        }

        return theManager;
    }

    /**
     * Returns the previous behavior so a caller can restore it. Waiters are notified only on the
     * first swap away from the default; later swaps leave the gate alone.
     */
    public synchronized IApplicationManager setBehavior(IApplicationManager newBehavior) {
        boolean wasDefault = isDefault();
        IApplicationManager old = theBehavior;
        theBehavior = newBehavior;

        // Wake up any callers blocked in waitUntilStarted() until a real
        // behavior was installed.
        if (wasDefault) {
            synchronized (initializeGate) {
                initializeGate.notifyAll();
            }
        }
        return old;
    }

    public ApplicationState getState() {
        return theBehavior.getState();
    }

    public void waitUntilStarted() throws InterruptedException {

        // Block until setBehavior() replaces the default behavior.
        synchronized (initializeGate) {
            // Loop rather than a single wait, since wait() can return spuriously and the condition
            // must be rechecked under the gate lock.
            while (isDefault()) {
                initializeGate.wait();
            }
        }
        // Once a real behavior exists, the wait for actual startup is delegated to it.
        theBehavior.waitUntilStarted();
    }


    @Override
    public void shutdown() {
        theBehavior.shutdown();
    }


    @Override
    public void startup() {
        theBehavior.startup();
    }

    /**
     * True only for Stopped or Stopping; the default behavior reports Starting, so this is false
     * before initialization.
     */
    public boolean isShuttingDown() {
        switch (getState()) {
            case Stopped:
            case Stopping:
                return true;
            default:
                return false;
        }
    }
}
