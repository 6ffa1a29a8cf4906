/*
 * Image animation effect that forwards each progress value to the owner's warp effect, so the
 * animated view replays the warp. The owner's warpEffect is read on every call, so replacing it
 * takes effect on the next frame.
 */
package app.gallery;

import com.appspot.swisscodemonkeys.effects.AnimatableImageView;
import com.appspot.swisscodemonkeys.effects.ImageAnimationEffect;

import app.face.FaceWarpEffect;

public final class WarpAnimationEffect extends ImageAnimationEffect {
  public final com.appspot.swisscodemonkeys.warp.VideoShareController animatableOwner;

  public WarpAnimationEffect(
      com.appspot.swisscodemonkeys.warp.VideoShareController animatableOwner,
      AnimatableImageView view)
  {
    super(view);
    this.animatableOwner = animatableOwner;
  }

  @Override
  public final void onProgress(float time) {
    FaceWarpEffect warpEffect = animatableOwner.warpEffect;
    warpEffect.draw(time);
  }
}
