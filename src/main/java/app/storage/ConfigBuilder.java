/*
 * Collects the six values of a config container, and build passes them in constructor order to
 * ConfigContainer, which may throw JSONException.
 */
package app.storage;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigBuilder {
    public JSONObject configs;
    public Date fetchTime;
    public JSONArray experiments;
    public JSONObject parameterMetadata;
    public long templateVersion;
    public JSONArray rollouts;

    public final ConfigContainer build() throws JSONException {
        return new ConfigContainer(this.configs, this.fetchTime, this.experiments, this.parameterMetadata, this.templateVersion, this.rollouts);
    }
}
