// Part of the backend stand-in: the ad service (launch-screen ad, journey banner, remote-education switch).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;



/**
 * The ads the ad service holds (seed backend/ads.json), as com.elbevio.student.ads.AdsSdk asks
 * for them; an ad that is absent or null means no ad. An ad's image (a file name in the seed) is
 * served under /files/ of this server, as a plain picture.
 */
class AdsRoutes {

    static final String ADS = "ads.api.example:80";

    private final StudentBackend backend;
    private final JsonObject ads = StudentBackend.seed("ads");

    AdsRoutes(StudentBackend backend) {
        this.backend = backend;
        backend.route(ADS + "/ads/splash", call -> ad("splash"));
        backend.route(ADS + "/ads/journey", call -> ad("journey"));
        backend.route(ADS + "/ads/teleedu", call -> ad("teleedu"));
        backend.files("/files/ads/", this::image);
    }

    private synchronized JsonElement ad(String kind) {
        JsonElement ad = ads.has(kind) ? ads.get(kind).deepCopy() : null;
        if (ad != null && ad.isJsonObject() && ad.getAsJsonObject().has("image")) {
            JsonObject object = ad.getAsJsonObject();
            object.addProperty("image", backend.url() + "/files/" + object.get("image").getAsString());
        }
        return ad;
    }

    /** A plain magenta picture for the image of an ad held */
    private synchronized Object image(StudentBackend.Call call) throws StudentBackend.ApiError {
        String name = call.path.substring("/files/".length());
        boolean known = false;
        for (String kind : ads.keySet()) {
            JsonElement ad = ads.get(kind);
            known |= ad.isJsonObject() && ad.getAsJsonObject().has("image")
                    && ad.getAsJsonObject().get("image").getAsString().equals(name);
        }
        if (!known) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "图片不存在");
        }
        return new StudentBackend.Raw("image/png", StudentBackend.solidImage("png", 72, 128, 0xFF00FF));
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
