package unnamed;

import java.util.TimerTask;

/**
 * Runs on a Timer thread and clears autoFocusPending, allowing autofocus again.
 */
final class FocusResetTask extends TimerTask {

    private FocusState state;

    FocusResetTask(final FocusState theState) {
    	state = theState;
    }

    @Override
    public final void run() {
        state.autoFocusPending = false;
    }
}
