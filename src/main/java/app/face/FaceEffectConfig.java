/*
 * Holds the texts and guide of a face effect together with fixed data: three named face presets,
 * each an icon resource with face coordinates, and one named chin landmark entry. Both maps are
 * filled in the constructor and then wrapped as unmodifiable. The gallery and templates
 * directories sit under face_effects in the app's external cache directory and are created when
 * first requested.
 */
package app.face;

import com.appspot.swisscodemonkeys.warp.R;

import faceproto.FaceParamsProto;
import landmarks.LandmarkAlgorithm;
import text.TextJoiner;
import app.core.AppContext;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FaceEffectConfig {
    public final String directoryName = "face_effects";
    public final String helpText;
    public final String hintText;
    public final FaceGuide guide;
    public final Map<String, FacePreset> presets;
    public final Map<String, ChinLandmarkKey> algorithms;
    public final String subtitle;
    public final String title;

    public FaceEffectConfig(String title, String subtitle, String helpText, String hintText, FaceGuide guide) {
        // Raw maps are filled first and exposed only through unmodifiable wrappers, so callers can
        // read the presets but not change them.
        Map m = new HashMap<String, FacePreset>();
        FaceParamsProto defaultParams = FaceDefaults.defaultParams;
        // MALE reuses the shared default layout, while the two example presets carry their own
        // coordinates for larger images.
        m.put("MALE", new FacePreset(R.drawable.male_grid, "MALE", defaultParams));
        FaceParamsProto.FaceParamsBuilder exampleMale = FaceParamsProto.newBuilder();
        exampleMale.setLeftEyeX(151);
        exampleMale.setLeftEyeY(229);
        exampleMale.setRightEyeX(248);
        exampleMale.setRightEyeY(229);
        exampleMale.setMouthX(202);
        exampleMale.setMouthY(334);
        exampleMale.setChinX(200);
        exampleMale.setChinY(407);
        // Eye distance is 248 - 151 = 97.
        exampleMale.setEyesDistance(exampleMale.instance.rightEyeX - exampleMale.instance.leftEyeX);
        exampleMale.setCenterX(200);
        exampleMale.setCenterY(226);
        exampleMale.setWidth(400);
        exampleMale.setHeight(492);
        m.put("EXAMPLE_MALE", new FacePreset(R.drawable.example1, "EXAMPLE_MALE", exampleMale.build()));

        FaceParamsProto.FaceParamsBuilder exampleFemale = FaceParamsProto.newBuilder();
        exampleFemale.setLeftEyeX(135);
        exampleFemale.setLeftEyeY(262);
        exampleFemale.setRightEyeX(238);
        exampleFemale.setRightEyeY(260);
        exampleFemale.setMouthX(190);
        exampleFemale.setMouthY(360);
        exampleFemale.setChinX(194);
        exampleFemale.setChinY(426);
        // The eyes here are not level, but the distance uses x alone: 238 - 135 = 103.
        exampleFemale.setEyesDistance(exampleFemale.instance.rightEyeX - exampleFemale.instance.leftEyeX);
        exampleFemale.setCenterX(188);
        exampleFemale.setCenterY(263);
        exampleFemale.setWidth(400);
        exampleFemale.setHeight(500);
        m.put("EXAMPLE_FEMALE", new FacePreset(R.drawable.example2, "EXAMPLE_FEMALE", exampleFemale.build()));
        // Once wrapped, any put or remove on the map throws UnsupportedOperationException.
        this.presets = Collections.unmodifiableMap(m);
        Map m2 = new HashMap<String, ChinLandmarkKey>();
        // The single algorithm entry is keyed CHIN and wraps a fresh LandmarkAlgorithm per config.
        m2.put("CHIN", new ChinLandmarkKey(new LandmarkAlgorithm()));
        this.algorithms = Collections.unmodifiableMap(m2);
        this.title = title;
        this.subtitle = subtitle;
        this.guide = guide;
        this.hintText = hintText;
        this.helpText = helpText;
    }

    public final String getDirectoryName() {
        return this.directoryName;
    }

    public final File getGalleryDir() {
        String relativePath = this.directoryName + "/gallery";
        // Resolves to face_effects/gallery under the external cache directory, and creates it
        // along with any missing parents when absent.
        File dir = new File(AppContext.getAppContext().getExternalCacheDir(), relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public final File getTemplatesDir() {
        String relativePath = this.directoryName + "/templates";
        // Same scheme as the gallery, with face_effects/templates.
        File dir = new File(AppContext.getAppContext().getExternalCacheDir(), relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public final String getBadResultsPath() {
        // Only a relative path is returned; unlike the two directory getters, it is not resolved
        // against a base directory and nothing is created.
        return this.directoryName + "/.badresults";
    }

    public static final class FaceGuide {
        public final String title;
        public final String body;
        public final String caption;
        public final String footer;

        public FaceGuide(String title, String body, String caption, String footer) {
            this.title = title;
            this.body = TextJoiner.join("\n---\n", body);
            this.caption = caption;
            this.footer = footer;
        }
    }

    public static final class FacePreset {
        public final int iconRes;
        public final FaceParamsProto params;

        /**
         * Only the icon and params are stored; the name matches the preset's key in the map.
         */
        public FacePreset(int iconRes, String name, FaceParamsProto params) {
            this.iconRes = iconRes;
            this.params = params;
        }
    }
}
