/*
 * Timer task that redraws the effect engine at 1.0 and then has the callback refresh the view on
 * the UI thread.
 */
package app.gallery;

import java.util.TimerTask;

public final class AutoRenderTask extends TimerTask {
    public final EffectPackLoader controller;

    public AutoRenderTask(EffectPackLoader effectPackLoader) {
        this.controller = effectPackLoader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.controller.engine.draw(1.0f);
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AutoRenderTask.this.controller.callback.refreshView();
            }
        };
        // run executes on the Timer's thread, so the view refresh is posted to the activity's UI
        // thread instead of being called here.
        this.controller.context.runOnUiThread(runnable);
    }
}
