/*
 * Deferred first-run step, posted to a screen's decor view so it runs after onCreate returns:
 * kind 14 from MainActivity (no publisher or terms not accepted) and kind 12 from
 * ActivationActivity (terms not accepted). Both ask the screen for its onboarding, unless the
 * screen is already closing.
 */
package app.sticker.ui;

public final class OnboardingTask implements Runnable {
    public final int kind;
    public final Object target;

    public OnboardingTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        BaseStyledActivity activity = (BaseStyledActivity) this.target;
        if (!activity.isFinishing()) {
            activity.showOnboarding();
        }
    }
}
