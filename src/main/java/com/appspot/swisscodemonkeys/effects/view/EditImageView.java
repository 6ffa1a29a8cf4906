/*
 * Shows an image with Apply and Cancel buttons and a gallery of effect thumbnails made from that
 * image. setImage and setEffects each store their value and call refresh, which does nothing until
 * both an image and an effect list are set. A tap on a gallery item is passed on to every
 * registered EffectListener as the chosen ImageEffect.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appspot.swisscodemonkeys.R;
import com.appspot.swisscodemonkeys.effects.EffectAdapter;
import com.appspot.swisscodemonkeys.effects.EffectGallery;
import com.appspot.swisscodemonkeys.image.ImageConfig;
import com.appspot.swisscodemonkeys.image.effects.EffectGroup;
import com.appspot.swisscodemonkeys.image.effects.EffectParameter;
import com.appspot.swisscodemonkeys.image.effects.ImageEffect;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditImageView extends LinearLayout{
  
  private static final String TAG = EditImageView.class.getSimpleName();
  
  private ImageEffects imageEffects;
  
  List listeners;
  private Bitmap bitmap;
  
  private EffectAdapter adapter;
  private EffectGallery effectGallery;
  
  private Button applyButton;
  private Button cancelButton;
  private ImageView imageView;
  
  List effects;

  private boolean applyVisible;
  
  public EditImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    listeners = new ArrayList();
    init();
  }
  
  public EditImageView(Context context) {
    super(context);
    listeners = new ArrayList();
    init();
  }
  
  private void init() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.edit_image_view, this);
    imageEffects = new ImageEffects(getContext());
    
    imageView = (ImageView) findViewById(R.id.image_view);
    applyButton = (Button) findViewById(R.id.apply_button);
    cancelButton = (Button) findViewById(R.id.cancel_button);
    effectGallery = (EffectGallery) findViewById(R.id.effect_gallery);
    // The layout can hold the gallery under either of two ids; the second id is tried only when
    // the first is missing.
    if (effectGallery == null) {
      effectGallery = (EffectGallery) findViewById(R.id.effect_gallery_alt);
    }

    applyButton.setOnClickListener(new ApplyClickListener(this));

    effectGallery.setOnItemClickListener(new EffectClickListener(this));
    
    cancelButton.setOnClickListener(new CancelClickListener(this));
  }

  // Tells all listeners that the effect at the given position was picked.
  void onEffectClicked(int position) {
    // The position indexes the effects list directly, so it assumes the gallery shows these
    // effects in the same order.
    ImageEffect effect = (ImageEffect) effects.get(position);
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {
      EffectListener listener = (EffectListener) iter.next();
      listener.effectSelected(effect);
    }
  }
  
  private void refresh() {
    if (bitmap == null || effects == null) {
      return;
    }
    
    imageView.setImageBitmap(this.bitmap);

    applyButton.setVisibility(applyVisible ? View.VISIBLE : View.GONE);
    
    if (effects != null) {
      Iterator iterator = effects.iterator();
      while (iterator.hasNext()) {
        // Reset for each effect, so each effect's first parameter starts at one third of its
        // range.
        boolean first = true;
        List parameters = ((ImageEffect)iterator.next()).getParameters();
        Iterator iter = parameters.iterator();
        while (iter.hasNext()) {
          EffectParameter effectParameter = (EffectParameter) iter.next();
          // Parameters alternate between 33% and 66% of their range. For example, with min 0 and
          // max 90, the first gets 29.7, the second 59.4 and the third 29.7 again.
          effectParameter.value =
              effectParameter.min + ((first ? 0.33f : 0.66f) * (effectParameter.max -effectParameter.min));
          first = !first;
        }
      }

      // A new adapter and thumbnail are built on each refresh, so every call to setImage or
      // setEffects rebuilds the gallery.
      adapter = new EffectAdapter(getContext(), ImageConfig.getInstance());
      // Uses the system display density: 100 dp, for example 150 px at density 1.5.
      int thumbSize = (int) (100 * Resources.getSystem().getDisplayMetrics().density);
      final Bitmap thumbBitmap = imageEffects.createThumbnail(bitmap, thumbSize);

      adapter.setThumbnail(thumbBitmap);
      EffectGroup group = new EffectGroup("Effects", ImageConfig.getInstance());
      group.setEffects(effects);
      adapter.addGroup(group);
      effectGallery.setAdapter(adapter);
    }
  }

  public void setImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    refresh();
  }

  public void setEffects(List effects, boolean applyVisible) {
    this.applyVisible = applyVisible;
    this.effects = effects;
    refresh();
  }

  /**
   * Listeners are told of picks in the order they were added.
   */
  public final void addListener(EffectListener listener) {
    this.listeners.add(listener);
  }
  
}
