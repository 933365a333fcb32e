// Stand-in for the device's IMS registration record com.sec.ims.ImsRegistration (vendor IMS
// stack): a plain value holder.
package com.sec.ims;

import java.util.Collections;
import java.util.Set;

public class ImsRegistration {
    private final int regiRat;
    private final boolean volteService;
    private final Set<String> services;

    public ImsRegistration(int regiRat, boolean volteService, Set<String> services) {
        this.regiRat = regiRat;
        this.volteService = volteService;
        this.services = services == null ? Collections.<String>emptySet() : services;
    }

    public int getRegiRat() {
        return regiRat;
    }

    public Set<String> getServices() {
        return services;
    }

    public boolean hasVolteService() {
        return volteService;
    }

    public boolean hasService(String service) {
        return services.contains(service);
    }
}
