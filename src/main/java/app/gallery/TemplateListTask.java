/*
 * Builds the full preview list in the background and swaps it into the adapter on completion. The
 * order is fixed: the identity effect first, then asset templates sorted by EffectOrderComparator
 * over EFFECT_IDS, then the two origin-less icon items that FaceEffectsListener treats as app
 * links.
 */
package app.gallery;

import android.content.res.AssetManager;

import app.core.Logger;
import app.face.EffectOrderComparator;
import app.face.AsyncLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TemplateListTask extends AsyncLoader.LoadTask {
    public final EffectPackLoader controller;

    public TemplateListTask(EffectPackLoader effectPackLoader) {
        this.controller = effectPackLoader;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        EffectPackLoader effectPackLoader = this.controller;
        TemplateRenderer templateRenderer = effectPackLoader.previewRenderer;
        ArrayList templates = new ArrayList();
        try {
            effectPackLoader.effectInfo.getClass();
            // Type 3 marks the identity template; if it fails to load, the list simply starts with
            // the asset templates.
            templates.add(templateRenderer.loadTemplate("_identity_effect_.warp", 3));
        } catch (Exception ignored) {
        }
        Map<String, Integer> map = EffectPackLoader.EFFECT_IDS;
        AssetManager assets = effectPackLoader.context.getAssets();
        ArrayList assetTemplates = new ArrayList();
        try {
            ArrayList warpNames = new ArrayList();
            // Only root asset names ending in .warp count.
            for (String name : assets.list("")) {
                if (name.endsWith(".warp")) {
                    warpNames.add(name);
                }
            }
            Collections.sort(warpNames, new EffectOrderComparator(map));
            Iterator<String> it = warpNames.iterator();
            while (it.hasNext()) {
                // Each is loaded with type 1, so TemplateRenderer reads it from assets.
                assetTemplates.add(templateRenderer.loadTemplate(it.next(), 1));
            }
        } catch (IOException e) {
            // An IOException stops the loop, but templates loaded before it stay in assetTemplates
            // and are still added below.
            Logger.logWarning("createAssetTemplate", e);
        }
        templates.addAll(assetTemplates);
        // The icon items are always appended, even when no template loaded, so the list never has
        // fewer than two entries.
        templates.add(new PreviewAdapter.PreviewItem(effectPackLoader.baldIconBitmap, null));
        templates.add(new PreviewAdapter.PreviewItem(effectPackLoader.oldIconBitmap, null));
        return templates;
    }

    @Override
    public final void onPostExecute(Object result) {
        List list = (List) result;
        PreviewAdapter previewAdapter = this.controller.previewAdapter;
        ArrayList<PreviewAdapter.PreviewItem> items = previewAdapter.items;
        // The adapter's list is cleared and refilled in one step, then notifyDataSetChanged
        // redraws it.
        items.clear();
        items.addAll(list);
        previewAdapter.notifyDataSetChanged();
    }
}
