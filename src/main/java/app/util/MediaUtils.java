/*
 * Static helpers grouped by area: reading a video's duration and formatting it, MediaFormat setup,
 * a walker over SEI messages that passes matching caption payloads to every output, argument
 * guards, reading and copying JSON fields, step alignment for ranges, ad-screen checks and a
 * swipe-lock lookup up the view tree. The methods share no state. Inside the file,
 * parseSeiMessages hands matching payloads to consumeCaptionPayload, canShowAds reuses
 * isAdActivity, and isSwipeLockedInHierarchy recurses on parents.
 */
package app.util;

import android.app.Activity;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.internal.ads.ac1;
import com.google.android.gms.internal.ads.bh1;
import com.google.android.gms.internal.ads.m0_2;
import com.zipoapps.premiumhelper.ui.relaunch.RelaunchPremiumActivity;

import filters.ActivityFilter;
import gestures.SwipeLockable;
import kotlin.jvm.internal.Intrinsics;
import json.JsonCopier;
import parsing.JsonErrorKind;
import parsing.JsonParseEnv;
import parsing.JsonParseError;
import parsing.JsonParseLogger;
import premium.AdsHelper;
import validation.ValueValidator;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaUtils {

    /**
     * Reads the duration metadata in milliseconds and truncates it to whole seconds, so 61500 ms
     * gives 61. Any failure, including missing metadata that makes parseLong throw, returns 0, and
     * the retriever is released in every case.
     */
    public static long getVideoDurationSeconds(AppCompatActivity activity, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity , uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeinmillisec = Long.parseLong(time );
            return timeinmillisec / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds hh:mm:ss from whole seconds: 3725 splits into 1 hour, 125 left, 2 minutes and 5
     * seconds, giving "01:02:05". With zero hours the hour part is left out, so 125 gives "02:05".
     * Minutes and seconds below 10 get a leading zero.
     */
    public static String formatDuration(long durationInSec) {
        long hour = durationInSec / SECONDS_IN_HOURS;
        long reaming = durationInSec - (hour * SECONDS_IN_HOURS);
        long minutes = reaming / SECONDS_IN_MINUTES;
        long seconds = reaming - (minutes * SECONDS_IN_MINUTES);
        StringBuilder timeBuilder = new StringBuilder();
        if (hour < 10 && !(hour == 0)) {
            timeBuilder.append("0").append(hour).append(":");
        }
        if (minutes < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minutes).append(":");
        if (seconds < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(seconds);
        return timeBuilder.toString();
    }

    /**
     * Divisors for formatDuration: hours are split off first, then minutes are taken from the
     * remainder.
     */
    private static final int SECONDS_IN_MINUTES = 60;
    private static final int SECONDS_IN_HOURS = 3600;


    /**
     * Stores each list element, which must be a byte[], under the keys csd-0, csd-1 and so on, so
     * a buffer's list position becomes its key index. An element of any other type throws
     * ClassCastException.
     */
    public static void setCsdBuffers(MediaFormat mediaFormat, List csdOldBuffers) {
        for (int j = 0; j < csdOldBuffers.size(); j++) {
            mediaFormat.setByteBuffer("csd-" + j, ByteBuffer.wrap((byte[]) csdOldBuffers.get(j)));
        }
    }

    /**
     * -1 marks a value as absent and leaves the format untouched; any other value, including 0, is
     * written.
     */
    public static void setIntegerIfSet(MediaFormat format, String name, int value) {
        if (value != -1) {
            format.setInteger(name, value);
        }
    }

    /**
     * Loops over consecutive SEI messages while h() returns more than 1, forwarding only payloads
     * whose codes match the supported caption form to consumeCaptionPayload.
     */
    public static void parseSeiMessages(long presentationTimeUs, bh1 sprintBuffer, m0_2[] casa) {

        while (sprintBuffer.h() > 1) {
            // The type is a sum of values from o() that keeps going while each value is 255, so
            // 255, 255, 10 gives 520. If h() reaches 0 first, the type becomes -1.
            int payloadType = 0;
            while (true) {
                if (sprintBuffer.h() == 0) {
                    payloadType = -1;
                    break;
                }
                int typeByte = sprintBuffer.o();
                payloadType += typeByte;
                if (typeByte != 255) {
                    break;
                }
            }

            // The size uses the same 255-continuation sum and also becomes -1 when h() reaches 0.
            int payloadSize = 0;
            while (true) {
                if (sprintBuffer.h() == 0) {
                    payloadSize = -1;
                    break;
                }
                int sizeByte = sprintBuffer.o();
                payloadSize += sizeByte;
                if (sizeByte != 255) {
                    break;
                }
            }

            // Taken from b before any payload is read, so the e() call at the end of the loop uses
            // the message's declared end however much of the payload was consumed.
            int nextPayloadPosition = sprintBuffer.b + payloadSize;
            // A size of -1, or one larger than h() returns, makes c the target instead, so the
            // rest of the unit is skipped, as the log line says.
            if (payloadSize == -1 || payloadSize > sprintBuffer.h()) {
                ac1.f("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadPosition = sprintBuffer.c;
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = sprintBuffer.o();
                int providerCode = sprintBuffer.r();
                // The user identifier is read only for provider 49; for provider 47 an extra f(1)
                // call follows the data type code instead.
                int userIdentifier = providerCode == 49 ? sprintBuffer.j() : 0;
                int userDataTypeCode = sprintBuffer.o();
                if (providerCode == 47) {
                    sprintBuffer.f(1);
                }
                // Country 181, provider 49 or 47, and data type 3 are all required; provider 49
                // must also carry the identifier checked below.
                boolean messageIsSupportedCaption = countryCode == 181 && (providerCode == 49 || providerCode == 47) && userDataTypeCode == 3;
                if (providerCode == 49) {
                    messageIsSupportedCaption &= userIdentifier == 1195456820;
                }
                if (messageIsSupportedCaption) {
                    consumeCaptionPayload(presentationTimeUs, sprintBuffer, casa);
                }
            }
            sprintBuffer.e(nextPayloadPosition);
        }
    }

    /**
     * Reads a header with o() and does nothing more unless its 64 bit is set. The low five bits
     * are the count, so a header of 69 gives 5 entries and 15 as the data length.
     */
    public static void consumeCaptionPayload(long presentationTimeUs, bh1 sprintBuffer, m0_2[] casa) {
        int header = sprintBuffer.o();
        if ((header & 64) != 0) {
            int ccCount = header & 31;
            sprintBuffer.f(1);
            // Captured once so e() can return to it before each output, which lets every output
            // receive the same span through c().
            int sprintPosition = sprintBuffer.b;
            for (m0_2 output : casa) {
                sprintBuffer.e(sprintPosition);
                int data = 3 * ccCount;
                output.c(data, sprintBuffer);
                // a() is skipped when the timestamp equals this special constant; c() still runs.
                if (presentationTimeUs != -9223372036854775807L) {
                    output.a(presentationTimeUs, 1, data, 0, null);
                }
            }
        }
    }

    // Validations
    public static final boolean isValueError(JsonParseError error) {
        JsonErrorKind missingVariable = JsonErrorKind.MISSING_VARIABLE;
        JsonErrorKind kind = error.kind;
        // True only for the missing-variable, invalid-value and type-mismatch kinds. A null error
        // throws NullPointerException on the field read above.
        return kind == missingVariable || kind == JsonErrorKind.INVALID_VALUE || kind == JsonErrorKind.TYPE_MISMATCH;
    }

    /**
     * The guards throw IllegalArgumentException or NullPointerException with the given message,
     * and return quietly otherwise.
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    /**
     * Zero passes; only negative values throw, and the exception has no message.
     */
    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Sizes the map to hold capacity entries without rehashing at the default 0.75 load factor: 12
     * gives 12 / 0.75 + 1 = 17. Below 3 it uses capacity + 1, so -5 gives -4 and the constructor
     * throws IllegalArgumentException. From 2^30 up it uses Integer.MAX_VALUE.
     */
    public static LinkedHashMap newHashMapWithCapacity(int capacity) {
        if (capacity < 3) {
            return new LinkedHashMap(capacity + 1);
        }
        if (capacity < 1073741824) {
            return new LinkedHashMap((int) ((float) capacity / 0.75f + 1.0f));
        }
        return new LinkedHashMap(Integer.MAX_VALUE);
    }

    // Parsing
    public static Object readType(JSONObject json, JsonParseLogger logger, JsonParseEnv env) {
        // Delegates to readRequiredType with a validator from b0_2(3), so a missing or rejected
        // type throws instead of returning.
        return readRequiredType(json, new com.applovin.exoplayer2.h.b0_2(3), logger, env);
    }

    /**
     * Returns the raw "type" value only when it is present, is not JSONObject.NULL, and the
     * validator accepts it.
     */
    public static final Object readRequiredType(JSONObject json, ValueValidator validator, JsonParseLogger logger, JsonParseEnv env) {
        Object obj = json.opt("type");
        Object obj2  = null;
        // An explicit JSON null is folded into the missing case, so both throw the exception built
        // by p_2.G. A present but rejected value throws the one built by p_2.A.
        if (!Intrinsics.areEqual(obj, JSONObject.NULL)) {
            obj2 = obj;
        }
        if (obj2 == null) {
            throw androidx.activity.p_2.G("type", json);
        } else if (validator.isValid(obj2)) {
            return obj2;
        } else {
            throw androidx.activity.p_2.A(json, "type", obj2);
        }
    }

    /**
     * Serialises a copy made by JsonCopier with argument 1, not the input object itself. The
     * Intrinsics check throws if toString returned null.
     */
    public static String objectToJsonString(JSONObject json) {
        String copy = JsonCopier.copyObject(json, 1).toString();
        Intrinsics.checkNotNullExpressionValue(copy, "copy.toString()");
        return copy;
    }

    /**
     * Works like objectToJsonString, but for arrays.
     */
    public static String arrayToJsonString(JSONArray array) {
        String copy = JsonCopier.copyArray(array, 1).toString();
        Intrinsics.checkNotNullExpressionValue(copy, "copy.toString()");
        return copy;
    }

    /**
     * Moves end toward current so that end minus current is a multiple of step. With step 3,
     * current 0 and end 10, the mods are 1 and 0, diff is 1, and the result is 9. With step -3,
     * current 10 and end 0, diff is 1 and the result is 1. A zero step throws. If current is not
     * short of end in the step's direction, end is returned unchanged.
     */
    public static final int alignToStep(int current, int end, int step) {
        if (step > 0) {
            if (current < end) {
                // Negative remainders are shifted into 0 to step-1, so -1 with step 3 counts as 2
                // and negative bounds align the same way as positive ones.
                int endMod = end % step < 0 ? step + (end % step) : end % step;
                int currentMod = current % step < 0 ? step + (current % step) : current % step;
                int diff = (endMod - currentMod) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (current > end) {
            int step2 = -step;
            int currentMod = current % step2 < 0 ? step2 + (current % step2) : current % step2;
            int endMod = end % step2 < 0 ? step2 + (end % step2) : end % step2;
            int diff = (currentMod - endMod) % step2;
            end += diff < 0 ? diff + step2 : diff;
        }
        return end;
    }

    // Ads
    public static final boolean isAdActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        // True for the full-screen activity classes of the three imported ad SDKs, including their
        // subclasses, because instanceof is used.
        return (activity instanceof AdActivity) || (activity instanceof AppLovinFullscreenActivity) || (activity instanceof AudienceNetworkActivity);
    }

    /**
     * False for the billing proxy screen, the premium relaunch screen, ad screens from
     * isAdActivity, and AppCompatActivity instances that ActivityFilter excludes. Plain Activity
     * subclasses skip the filter and return true.
     */
    public static final boolean canShowAds(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        if ((activity instanceof ProxyBillingActivity) || (activity instanceof RelaunchPremiumActivity) || isAdActivity(activity)) {
            return false;
        }
        if (activity instanceof AppCompatActivity) {
            AdsHelper.Companion.getInstance().activityFilter.getClass();
            if (ActivityFilter.isExcluded(activity)) {
                return false;
            }
        }
        return true;
    }

    // Gesture utils
    public static final boolean isSwipeLockedInHierarchy(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // The walk stops with false at the first view, starting with this one, that does not
        // implement SwipeLockable, so a locked ancestor above such a view is never reached.
        if (!(view instanceof SwipeLockable)) {
            return false;
        }
        if (((SwipeLockable) view).isSwipeLocked()) {
            return true;
        }
        // Only a ViewGroup parent continues the walk; a parent of any other type, or no parent at
        // all, ends with false.
        ViewParent parent = view.getParent();
        ViewGroup viewGroup = null;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }
        if (viewGroup != null) {
            return isSwipeLockedInHierarchy(viewGroup);
        }
        return false;
    }
}
