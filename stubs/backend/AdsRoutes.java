// Part of the backend stand-in: the ad service (launch-screen ad, journey banner, remote-education switch).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The ads the ad service holds (seed backend/ads.json), as com.elbevio.student.ads.AdsSdk asks
 * for them; an ad that is absent or null means no ad.
 */
class AdsRoutes {

    static final String ADS = "ads.api.example:80";

    private final JsonObject ads = StudentBackend.seed("ads");

    AdsRoutes(StudentBackend backend) {
        backend.route(ADS + "/ads/splash", call -> ad("splash"));
        backend.route(ADS + "/ads/journey", call -> ad("journey"));
        backend.route(ADS + "/ads/teleedu", call -> ad("teleedu"));
    }

    private synchronized JsonElement ad(String kind) {
        return ads.has(kind) ? ads.get(kind).deepCopy() : null;
    }

    /** Replaces (or, with null, removes) the ad of a kind */
    synchronized void put(String kind, JsonElement ad) {
        if (ad == null) {
            ads.remove(kind);
        } else {
            ads.add(kind, ad);
        }
    }
}
