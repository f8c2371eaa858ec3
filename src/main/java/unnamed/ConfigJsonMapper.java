/*
 * Converts three configuration types to and from org.json objects: adaptive playback settings, an
 * HTTP HEAD latency endpoint and a connectivity check configuration. Each toJson method writes
 * every field under a fixed snake_case key and passes any JSONException to
 * HashUtils.reportJsonError, returning whatever that call gives. The parse methods read the same
 * keys back. Adaptive and check parsing take any missing value from a fallback the caller passes
 * in, while endpoint parsing requires the type and URL and defaults the rest. The only shared
 * state is the logger, which every error path casts to ErrorReporter, so it must also be an
 * ErrorReporter at runtime or those paths throw ClassCastException.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigJsonMapper {

    /**
     * Set once in the constructor and read only on error paths, always through a cast to
     * ErrorReporter.
     */
    public final LoggerHolder logger;

    // every variant keeps the same logger
    public ConfigJsonMapper(@NotNull LoggerHolder logger, int variant) {

        // The variant argument is neither stored nor read, so two instances differ only in their
        // logger.
        this.logger = logger;
    }

    /**
     * Writes all 21 AdaptiveConfig fields under the same keys that parseAdaptiveConfig reads, so
     * its output can be passed back to that method.
     */
    public final JSONObject adaptiveConfigToJson(@NotNull AdaptiveConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("min_duration_for_quality_increase_ms", config.minDurationForQualityIncreaseMs);
            json.put("max_duration_for_quality_decrease_ms", config.maxDurationForQualityDecreaseMs);
            json.put("min_duration_to_retain_after_discard_ms", config.minDurationToRetainAfterDiscardMs);
            // Boxing the float makes Java pick put(String, Object), since an overload that needs
            // no unboxing is chosen before one that does.
            json.put("bandwidth_fraction", Float.valueOf(config.bandwidthFraction));
            json.put("initial_bitrate_estimate", config.initialBitrateEstimate);
            json.put("sliding_window_max_weight", config.slidingWindowMaxWeight);
            json.put("bandwidth_override", config.bandwidthOverride);
            json.put("initial_bitrate_estimate_wifi", config.initialBitrateEstimateWifi);
            json.put("initial_bitrate_estimate_2g", config.initialBitrateEstimate2g);
            json.put("initial_bitrate_estimate_3g", config.initialBitrateEstimate3g);
            json.put("initial_bitrate_estimate_lte", config.initialBitrateEstimateLte);
            json.put("initial_bitrate_estimate_5g", config.initialBitrateEstimate5g);
            json.put("initial_bitrate_estimate_5g_sa", config.initialBitrateEstimate5gSa);
            json.put("initial_bitrate_estimate_5g_nsa", config.initialBitrateEstimate5gNsa);
            json.put("initial_bitrate_estimate_5g_mmwave", config.initialBitrateEstimate5gMmwave);
            json.put("live_target_offset_ms", config.liveTargetOffsetMs);
            json.put("live_min_offset_ms", config.liveMinOffsetMs);
            json.put("live_max_offset_ms", config.liveMaxOffsetMs);
            json.put("ignore_device_screen_resolution", config.ignoreDeviceScreenResolution);
            json.put("live_min_playback_speed", Float.valueOf(config.liveMinPlaybackSpeed));
            json.put("live_max_playback_speed", Float.valueOf(config.liveMaxPlaybackSpeed));
            return json;
        } catch (JSONException e) {
            // On failure the caller gets reportJsonError's result instead of the partly filled
            // object.
            return HashUtils.reportJsonError((ErrorReporter) this.logger, e);
        }
    }

    /**
     * Writes the five keys that parseEndpoint reads. endpoint_type and url must be present for a
     * later parse to succeed.
     */
    public final JSONObject endpointToJson(@NotNull HttpHeadLatencyEndpoint endpoint) {

        try {
            JSONObject json = new JSONObject();
            json.put("endpoint_type", endpoint.endpointType);
            json.put("url", endpoint.url);
            json.put("connection_timeout_ms", endpoint.connectionTimeoutMs);
            json.put("follow_redirects", endpoint.followRedirects);
            json.put("test_timeout_ms", endpoint.testTimeoutMs);
            return json;
        } catch (JSONException e) {
            return HashUtils.reportJsonError((ErrorReporter) this.logger, e);
        }
    }

    /**
     * Writes the three keys that parseCheckConfig reads, using the same names as the
     * fallback-backed optLong/optBoolean lookups there.
     */
    public final JSONObject checkConfigToJson(@NotNull ConnectivityCheckConfig checkConfig) {
        try {
            JSONObject json = new JSONObject();
            json.put("check_after_ms", checkConfig.checkAfterMs);
            json.put("check_detailed_state_connected", checkConfig.checkDetailedStateConnected);
            json.put("check_response_code", checkConfig.checkResponseCode);
            return json;
        } catch (JSONException e) {
            return HashUtils.reportJsonError((ErrorReporter) this.logger, e);
        }
    }

    /**
     * Null input returns the fallback unchanged. Otherwise each key is read through an ErrorLogger
     * helper, and a null result keeps the fallback's field, so partial JSON overrides only the
     * values it supplies. For example, if only bandwidth_fraction yields a value, say 0.5, the
     * result equals the fallback except that bandwidthFraction is 0.5.
     */
    @NotNull
    public final AdaptiveConfig parseAdaptiveConfig(@Nullable JSONObject json, @NotNull AdaptiveConfig fallback) {

        if (json == null) {
            return fallback;
        } else {
            try {
                // Every block below follows this pattern: read one key, then keep the read value
                // or fall back to the matching field of fallback.
                Integer intValue = ErrorLogger.getIntegerOrNull(json, "min_duration_for_quality_increase_ms");
                int minDurationForQualityIncreaseMs;
                if (intValue != null) {
                    minDurationForQualityIncreaseMs = intValue;
                } else {
                    minDurationForQualityIncreaseMs = fallback.minDurationForQualityIncreaseMs;
                }

                intValue = ErrorLogger.getIntegerOrNull(json, "max_duration_for_quality_decrease_ms");
                int maxDurationForQualityDecreaseMs;
                if (intValue != null) {
                    maxDurationForQualityDecreaseMs = intValue;
                } else {
                    maxDurationForQualityDecreaseMs = fallback.maxDurationForQualityDecreaseMs;
                }

                intValue = ErrorLogger.getIntegerOrNull(json, "min_duration_to_retain_after_discard_ms");
                int minDurationToRetainAfterDiscardMs;
                if (intValue != null) {
                    minDurationToRetainAfterDiscardMs = intValue;
                } else {
                    minDurationToRetainAfterDiscardMs = fallback.minDurationToRetainAfterDiscardMs;
                }

                Float floatValue = ErrorLogger.getFloatOrNull(json, "bandwidth_fraction");
                float bandwidthFraction;
                if (floatValue != null) {
                    bandwidthFraction = floatValue.floatValue();
                } else {
                    bandwidthFraction = fallback.bandwidthFraction;
                }

                // The overall estimate and each network-specific bitrate estimate are read as
                // longs, while the duration, weight and override fields above are ints.
                Long longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate");
                long initialBitrateEstimate;
                if (longValue != null) {
                    initialBitrateEstimate = longValue.longValue();
                } else {
                    initialBitrateEstimate = fallback.initialBitrateEstimate;
                }

                intValue = ErrorLogger.getIntegerOrNull(json, "sliding_window_max_weight");
                int slidingWindowMaxWeight;
                if (intValue != null) {
                    slidingWindowMaxWeight = intValue;
                } else {
                    slidingWindowMaxWeight = fallback.slidingWindowMaxWeight;
                }

                intValue = ErrorLogger.getIntegerOrNull(json, "bandwidth_override");
                int bandwidthOverride;
                if (intValue != null) {
                    bandwidthOverride = intValue;
                } else {
                    bandwidthOverride = fallback.bandwidthOverride;
                }

                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_wifi");
                long initialBitrateEstimateWifi;
                if (longValue != null) {
                    initialBitrateEstimateWifi = longValue.longValue();
                } else {
                    initialBitrateEstimateWifi = fallback.initialBitrateEstimateWifi;
                }

                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_2g");
                long initialBitrateEstimate2g;
                if (longValue != null) {
                    initialBitrateEstimate2g = longValue.longValue();
                } else {
                    initialBitrateEstimate2g = fallback.initialBitrateEstimate2g;
                }

                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_3g");
                long initialBitrateEstimate3g;
                if (longValue != null) {
                    initialBitrateEstimate3g = longValue.longValue();
                } else {
                    initialBitrateEstimate3g = fallback.initialBitrateEstimate3g;
                }

                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_lte");
                long initialBitrateEstimateLte;
                if (longValue != null) {
                    initialBitrateEstimateLte = longValue.longValue();
                } else {
                    initialBitrateEstimateLte = fallback.initialBitrateEstimateLte;
                }

                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_5g");
                long initialBitrateEstimate5g;
                if (longValue != null) {
                    initialBitrateEstimate5g = longValue.longValue();
                } else {
                    initialBitrateEstimate5g = fallback.initialBitrateEstimate5g;
                }

                // NSA is read before SA here, which is the same order the constructor below
                // expects. adaptiveConfigToJson writes them the other way round, which is harmless
                // for JSON keys.
                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_5g_nsa");
                long initialBitrateEstimate5gNsa;
                if (longValue != null) {
                    initialBitrateEstimate5gNsa = longValue.longValue();
                } else {
                    initialBitrateEstimate5gNsa = fallback.initialBitrateEstimate5gNsa;
                }

                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_5g_sa");
                long initialBitrateEstimate5gSa;
                if (longValue != null) {
                    initialBitrateEstimate5gSa = longValue.longValue();
                } else {
                    initialBitrateEstimate5gSa = fallback.initialBitrateEstimate5gSa;
                }

                longValue = ErrorLogger.getLongOrNull(json, "initial_bitrate_estimate_5g_mmwave");
                long initialBitrateEstimate5gMmwave;
                if (longValue != null) {
                    initialBitrateEstimate5gMmwave = longValue.longValue();
                } else {
                    initialBitrateEstimate5gMmwave = fallback.initialBitrateEstimate5gMmwave;
                }

                longValue = ErrorLogger.getLongOrNull(json, "live_target_offset_ms");
                long liveTargetOffsetMs;
                if (longValue != null) {
                    liveTargetOffsetMs = longValue.longValue();
                } else {
                    liveTargetOffsetMs = fallback.liveTargetOffsetMs;
                }

                longValue = ErrorLogger.getLongOrNull(json, "live_min_offset_ms");
                long liveMinOffsetMs;
                if (longValue != null) {
                    liveMinOffsetMs = longValue.longValue();
                } else {
                    liveMinOffsetMs = fallback.liveMinOffsetMs;
                }

                longValue = ErrorLogger.getLongOrNull(json, "live_max_offset_ms");
                long liveMaxOffsetMs;
                if (longValue != null) {
                    liveMaxOffsetMs = longValue;
                } else {
                    liveMaxOffsetMs = fallback.liveMaxOffsetMs;
                }

                Boolean boolValue = ErrorLogger.getBooleanOrNull(json, "ignore_device_screen_resolution");
                boolean ignoreDeviceScreenResolution;
                if (boolValue != null) {
                    ignoreDeviceScreenResolution = boolValue;
                } else {
                    ignoreDeviceScreenResolution = fallback.ignoreDeviceScreenResolution;
                }

                floatValue = ErrorLogger.getFloatOrNull(json, "live_min_playback_speed");
                float liveMinPlaybackSpeed;
                if (floatValue != null) {
                    liveMinPlaybackSpeed = floatValue.floatValue();
                } else {
                    liveMinPlaybackSpeed = fallback.liveMinPlaybackSpeed;
                }

                floatValue = ErrorLogger.getFloatOrNull(json, "live_max_playback_speed");
                float liveMaxPlaybackSpeed;
                if (floatValue != null) {
                    liveMaxPlaybackSpeed = floatValue.floatValue();
                } else {
                    liveMaxPlaybackSpeed = fallback.liveMaxPlaybackSpeed;
                }

                // The arguments are positional, so their order must match the AdaptiveConfig
                // constructor exactly. Several neighbouring parameters share a type (int or long),
                // so a swap would still compile and silently mix up values.
                return new AdaptiveConfig(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
                        minDurationToRetainAfterDiscardMs, bandwidthFraction, initialBitrateEstimate,
                        slidingWindowMaxWeight, bandwidthOverride, initialBitrateEstimateWifi, initialBitrateEstimate2g,
                        initialBitrateEstimate3g, initialBitrateEstimateLte, initialBitrateEstimate5g,
                        initialBitrateEstimate5gNsa, initialBitrateEstimate5gSa, initialBitrateEstimate5gMmwave,
                        liveTargetOffsetMs, liveMinOffsetMs, liveMaxOffsetMs, ignoreDeviceScreenResolution,
                        liveMinPlaybackSpeed, liveMaxPlaybackSpeed);
            } catch (JSONException e) {
                // Any JSONException throws away everything read so far. The input is logged and
                // the whole fallback is returned, not a partial merge.
                StringBuilder message = new StringBuilder();
                message.append("Can't mapTo() to AdaptiveConfig for input: ");
                message.append(json);
                String text = message.toString();
                ((ErrorReporter) this.logger).logError(e, text);
                return fallback;
            }
        }
    }

    /**
     * Null input returns null. endpoint_type and url use getInt and getString, which throw
     * JSONException when a key is missing or not convertible, and that path logs the input and
     * returns null. The other three keys are optional: JSON holding only a type and a URL yields a
     * connection timeout of 1000 ms, redirects followed, and a test timeout of 2000 ms.
     */
    @Nullable
    public final HttpHeadLatencyEndpoint parseEndpoint(@Nullable JSONObject json) {

        if (json == null) {
            return null;
        } else {
            try {
                int endpointType = json.getInt("endpoint_type");
                String url = json.getString("url");
                int connectionTimeoutMs = json.optInt("connection_timeout_ms", 1000);
                boolean followRedirects = json.optBoolean("follow_redirects", true);
                int testTimeoutMs = json.optInt("test_timeout_ms", 2000);
                // The constructor takes connectionTimeoutMs before url, unlike the read order
                // above, so keep the argument positions in step with its signature.
                HttpHeadLatencyEndpoint endpoint = new HttpHeadLatencyEndpoint(endpointType, connectionTimeoutMs, url, followRedirects, testTimeoutMs);
                return endpoint;
            } catch (JSONException e) {
                StringBuilder message = new StringBuilder();
                message.append("Can't mapTo() to HttpHeadLatencyEndpoint for input: ");
                message.append(json);
                ErrorReporter reporter = (ErrorReporter) this.logger;
                String text = message.toString();
                reporter.logError(e, text);
                return null;
            }
        }
    }

    /**
     * Null input returns the fallback. Each value comes from optLong or optBoolean with the
     * fallback's field as the default, so a key that is missing or not convertible keeps the
     * fallback value instead of throwing.
     */
    @NotNull
    public final ConnectivityCheckConfig parseCheckConfig(@Nullable JSONObject json, @NotNull ConnectivityCheckConfig fallback) {

        if (json == null) {
            return fallback;
        } else {
            try {
                // keeps the JSONException handler below legal for the compiler
                if (false) {
                    throw (JSONException) null;
                }
                ConnectivityCheckConfig checkConfig = new ConnectivityCheckConfig(json.optLong("check_after_ms", fallback.checkAfterMs), json.optBoolean("check_detailed_state_connected", fallback.checkDetailedStateConnected), json.optBoolean("check_response_code", fallback.checkResponseCode));
                return checkConfig;
            } catch (JSONException e) {
                ((ErrorReporter) this.logger).logException(e);
                // Unlike the other parsers, this path logs only the exception, without the input
                // text, before returning the fallback.
                return fallback;
            }
        }
    }
}
