package ai.zenveno.adsdk.mediation.handlers;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler {
    final ParallelHandler parallelHandler;

    PollHandler(ParallelHandler parallelHandler) {
        this.parallelHandler = parallelHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Re-arms itself every 10 s before polling, so a slow task does not hold back the rest.
        // onTaskDone, or a poll that finds the queue empty, stops the loop.
        sendEmptyMessageDelayed(ParallelHandler.POLL_MESSAGE_WHAT, ParallelHandler.POLL_INTERVAL_MS);
        this.parallelHandler.pollNextTask();
    }
}
