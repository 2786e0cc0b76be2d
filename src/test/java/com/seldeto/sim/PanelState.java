package com.seldeto.sim;

import java.util.Map;

/** Test support: what the stand-in panel holds now, for the tests that check a screen's writes. */
public final class PanelState {
    private PanelState() {
    }

    /** The value (after "|") of a field of a list item, or of a plain list item when field is null. */
    public static String value(String section, int index, String field) {
        Object item = SimPanel.sections.get(section).items.get(index);
        return Sim.value(field == null ? (String) item : (String) ((Map<?, ?>) item).get(field));
    }

    public static int size(String section) {
        return SimPanel.sections.get(section).items.size();
    }
}
