// Stand-in for the maker's framework (outside code): it keeps the facilitator for its modules.
package com.velsavio.framework;

public final class Velsavio {
    private static VelsavioFacilitator facilitator;

    public static void setFacilitator(VelsavioFacilitator facilitator) {
        Velsavio.facilitator = facilitator;
    }

    public static VelsavioFacilitator getFacilitator() {
        return facilitator;
    }
}
