package com.allanor.igp.camera.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Takes the queued events and sends them. It ends, marking itself finished, when no event comes
 * for a minute or a send fails; the next logged event starts a new sender.
 */
class EventSender implements Runnable {
    /**
     * volatile, because it is written on the sender's thread and read by the thread that logs
     * events.
     */
    volatile boolean finished = false;

    @Override
    public void run() {
        try {
            while (true) {
                // A null result is the 60-second timeout, which ends the loop.
                ActionEvent first = ActionLogger.eventQueue.poll(60, TimeUnit.SECONDS);
                if (first == null) {
                    break;
                }
                List<ActionEvent> events = new ArrayList<ActionEvent>();
                events.add(first);
                // Events that queued meanwhile join this batch; later ones wait for the next pass.
                ActionLogger.eventQueue.drainTo(events);
                ActionLogger.sendEvents(events);
            }
        } catch (Exception e) {
            // A failed send ends this sender.
        } finally {
            finished = true;
        }
    }
}
