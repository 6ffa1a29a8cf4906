/*
 * Picks ad sources at random in proportion to their weights, without replacement. loadItems fills
 * the list from a response, and each pickWeighted call removes and returns one source until the
 * list is empty.
 */
package ab.mediation.cache;

import java.util.ArrayList;
import java.util.Iterator;

import model.AdSource;
import model.MediationResponse;

public final class WeightedSelector {
    public final ArrayList items = new ArrayList();

    public static final class WeightedItem {
        public final AdSource value;
        public final float weight;

        public WeightedItem(AdSource adSource, float f) {
            this.value = adSource;
            this.weight = f;
        }
    }

    /**
     * Pairs sources.get(i) with weights.get(i); a null response leaves the list empty.
     */
    public final void loadItems(MediationResponse mediationResponse) {
        this.items.clear();
        if (mediationResponse != null) {
            for (int i = 0; i < mediationResponse.sources.size(); i++) {
                this.items.add(new WeightedItem(mediationResponse.sources.get(i), mediationResponse.weights.get(i)));
            }
        }
        this.items.size();
    }

    /**
     * Weights 1 and 3 total 4; a draw of 2.5 falls to 1.5 and then to -1.5, so the second is
     * chosen. The last item covers rounding that never goes below 0.
     */
    public final AdSource pickWeighted() {
        if (this.items.isEmpty()) {
            return null;
        }
        float f = 0.0f;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            f += ((WeightedItem) it.next()).weight;
        }
        float random = (float) (Math.random() * f);
        Iterator it2 = this.items.iterator();
        while (it2.hasNext()) {
            WeightedItem weightedItem = (WeightedItem) it2.next();
            random -= weightedItem.weight;
            if (random < 0.0f) {
                this.items.remove(weightedItem);
                return weightedItem.value;
            }
        }
        return ((WeightedItem) this.items.remove(this.items.size() - 1)).value;
    }
}
