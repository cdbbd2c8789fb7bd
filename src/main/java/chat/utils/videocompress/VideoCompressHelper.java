/*
 * Wraps the singleton VideoController for callers that only need the final outcome. compressVideo
 * waits for compress to return a result on the calling thread, throws away progress updates, and
 * then reports success or failure to an optional listener. cancelCompress sends a cancel request
 * to the same controller instance.
 */
package chat.utils.videocompress;

/**
 * 视频压缩帮助类
 */
public class VideoCompressHelper {


    /**
     * 压缩监听
     */
    public interface CompressListener {
        void onSuccess(CompressResult state);

        void onFailure();
    }




    /**
     * 开始压缩视频
     * @param sourcePath        视频源文件路径
     * @param videoLength       视频长度
     * @param compressListener  监听回调
     */
    public static void compressVideo(String sourcePath, long videoLength, CompressListener compressListener) {
        CompressResult state = VideoController.getInstance().compress(sourcePath, videoLength, 4, new VideoController.CompressProgressListener() {
            @Override
            public void onCompressProgress(float progress) {
            }
        });
        // A null listener is allowed, and the result is then simply dropped.
        if (null != compressListener) {
            if (state.success) {
                compressListener.onSuccess(state);
            } else {
                compressListener.onFailure();
            }
        }

    }



    /**
     * 取消压缩
     */
    public static void cancelCompress() {
        VideoController.getInstance().cancel();
    }
}
