/*
 * Maps the seek bar's position to warp intensity and redraws the animation preview.
 */
package app.gallery;

import android.widget.SeekBar;

import com.appspot.swisscodemonkeys.warp.AnimationActivity;

public final class IntensitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final AnimationActivity activity;

  public IntensitySeekBarListener(AnimationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean isTracking) {
    // Only user drags redraw; programmatic setProgress calls report false here and are ignored.
    if (!isTracking) {
      return;
    }

    com.appspot.swisscodemonkeys.warp.VideoShareController presenter = activity.presenter;
    // Example: progress 50 draws at 0.5. A bar max of 100 reaches exactly 1.0.
    presenter.engine.draw(progress / 100.0f);
    presenter.callback.refreshView();
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
