/*
 * Waits 1.6 seconds on the thread that runs it, then posts message 12 with the stored cell index
 * to the activity's handler, whose case 12 clears that cell's image.
 */
package com.renlavex.magicschools.activity.magicgame;

class ClearCellTask implements Runnable {

    final MagicGame3Handler handler;
    private final int index;

    ClearCellTask(MagicGame3Handler handler, int cellIndex) {
        this.handler = handler;
        index = cellIndex;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1600);

            handler.activity.handler.sendMessage(
                    handler.activity.handler.obtainMessage(
                            12, Integer.valueOf(index)));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
