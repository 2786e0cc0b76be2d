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

    /** Takes a field out of a list item, as a panel whose item lacks it answers. */
    public static void remove(String section, int index, String field) {
        ((Map<?, ?>) SimPanel.sections.get(section).items.get(index)).remove(field);
    }

    public static int size(String section) {
        return SimPanel.sections.get(section).items.size();
    }

    /** From now on the panel answers the list's requests with an error. */
    public static void refuse(String section) {
        SimPanel.sections.remove(section);
    }
}
