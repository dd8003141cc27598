package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on a Timer thread and clears autoFocusPending, allowing autofocus again. The Timer holds
 * only this task, so it is cancelled here and its thread ends.
 */
final class FocusResetTask extends TimerTask {

    private FocusState state;
    private Timer timer;

    FocusResetTask(final FocusState theState, final Timer theTimer) {
    	state = theState;
    	timer = theTimer;
    }

    @Override
    public final void run() {
        state.autoFocusPending = false;
        timer.cancel();
    }
}
