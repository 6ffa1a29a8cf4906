/*
 * Orders strings by the rank each one has in the supplied map, and places strings with no rank
 * after all ranked ones.
 */
package app.face;

import java.util.Comparator;
import java.util.Map;

public final class EffectOrderComparator implements Comparator {

    public final Map<String, Integer> order;

    public EffectOrderComparator(Map<String, Integer> order) {
        this.order = order;
    }

    /**
     * With order {b=0, a=1}, the result is b, then a, then unranked c and d in alphabetical order.
     * Arguments that are not Strings throw ClassCastException.
     */
    @Override
    public final int compare(Object lhsObject, Object rhsObject) {
        String lhs = (String) lhsObject;
        String rhs = (String) rhsObject;
        Integer lhi = order.get(lhs);
        Integer rhi = order.get(rhs);
        if (lhi == null && rhi == null) {
            return lhs.compareTo(rhs);
        } else if (lhi == null) {
            return 1;
        } else if (rhi == null) {
            return -1;
        } else {
            return lhi.compareTo(rhi);
        }
    }
}
