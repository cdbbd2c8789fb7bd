package com.renmezo;

public final class R {
    private R() {}

    public static final class attr {
        public static final int antiAlias = 0x7f040032;
        public static final int autoPlay = 0x7f04003c;
        public static final int clearsAfterDetached = 0x7f0401bf;
        public static final int clearsAfterStop = 0x7f0401c0;
        public static final int fillMode = 0x7f04027e;
        public static final int loopCount = 0x7f04035e;
        public static final int lottie_autoPlay = 0x7f04035f;
        public static final int lottie_colorFilter = 0x7f040360;
        public static final int lottie_enableMergePathsForKitKatAndAbove = 0x7f040361;
        public static final int lottie_fallbackRes = 0x7f040362;
        public static final int lottie_fileName = 0x7f040363;
        public static final int lottie_imageAssetsFolder = 0x7f040364;
        public static final int lottie_loop = 0x7f040365;
        public static final int lottie_progress = 0x7f040366;
        public static final int lottie_rawRes = 0x7f040367;
        public static final int lottie_renderMode = 0x7f040368;
        public static final int lottie_repeatCount = 0x7f040369;
        public static final int lottie_repeatMode = 0x7f04036a;
        public static final int lottie_scale = 0x7f04036b;
        public static final int lottie_speed = 0x7f04036c;
        public static final int lottie_url = 0x7f04036d;
        public static final int source = 0x7f04046f;
        private attr() {}
    }

    public static final class drawable {
        public static final int ic_launcher_background = 0x7f080444;
        private drawable() {}
    }

    public static final class id {
        public static final int Backward = 0x7f090003;
        public static final int Forward = 0x7f09000d;
        public static final int automatic = 0x7f090085;
        public static final int glide_custom_view_target_tag = 0x7f09023c;
        public static final int hardware = 0x7f090254;
        public static final int lottie_layer_name = 0x7f0906a3;
        public static final int restart = 0x7f090817;
        public static final int reverse = 0x7f090818;
        public static final int software = 0x7f090b39;
        private id() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_round = 0x7f0d0001;
        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f003c;
        private string() {}
    }

    public static final class styleable {
        public static final int LottieAnimationView_lottie_autoPlay = 0x00000000;
        public static final int LottieAnimationView_lottie_colorFilter = 0x00000001;
        public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 0x00000002;
        public static final int LottieAnimationView_lottie_fallbackRes = 0x00000003;
        public static final int LottieAnimationView_lottie_fileName = 0x00000004;
        public static final int LottieAnimationView_lottie_imageAssetsFolder = 0x00000005;
        public static final int LottieAnimationView_lottie_loop = 0x00000006;
        public static final int LottieAnimationView_lottie_progress = 0x00000007;
        public static final int LottieAnimationView_lottie_rawRes = 0x00000008;
        public static final int LottieAnimationView_lottie_renderMode = 0x00000009;
        public static final int LottieAnimationView_lottie_repeatCount = 0x0000000a;
        public static final int LottieAnimationView_lottie_repeatMode = 0x0000000b;
        public static final int LottieAnimationView_lottie_scale = 0x0000000c;
        public static final int LottieAnimationView_lottie_speed = 0x0000000d;
        public static final int LottieAnimationView_lottie_url = 0x0000000e;
        public static final int SVGAImageView_antiAlias = 0x00000000;
        public static final int SVGAImageView_autoPlay = 0x00000001;
        public static final int SVGAImageView_clearsAfterDetached = 0x00000002;
        public static final int SVGAImageView_clearsAfterStop = 0x00000003;
        public static final int SVGAImageView_fillMode = 0x00000004;
        public static final int SVGAImageView_loopCount = 0x00000005;
        public static final int SVGAImageView_source = 0x00000006;
        public static final int[] LottieAnimationView = {
                0x7f04035f, 0x7f040360, 0x7f040361, 0x7f040362,
                0x7f040363, 0x7f040364, 0x7f040365, 0x7f040366,
                0x7f040367, 0x7f040368, 0x7f040369, 0x7f04036a,
                0x7f04036b, 0x7f04036c, 0x7f04036d
        };
        public static final int[] SVGAImageView = {
                0x7f040032, 0x7f04003c, 0x7f0401bf, 0x7f0401c0,
                0x7f04027e, 0x7f04035e, 0x7f04046f
        };
        private styleable() {}
    }
}
