/*
 * Sleeps one second on the running thread, then ends the process; if the thread is interrupted,
 * the exit is skipped.
 */
package app.player.ui;

public class DelayedExitTask implements Runnable {
    public DelayedExitTask() {
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000L);
            System.exit(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
