/*
 * Maps each element kind to the ViewBuilder that renders it; callers pick a constant and call
 * render with a BuildContext. Enum constants are single instances, so each constant's builder is
 * created once and shared by every render of that kind. ProgressBarDirector is the exception: it
 * constructs a new ProgressBarBuilder on each call.
 */
package com.renvozo.business.ads.meitu.ui.builder;

/**
 * 元素建造者
 */
public enum ElementDirectors {

    /**
     * 热区元素建造者
     */
    HotspotDirector {
        // HotspotBuilder declares no fields, so one instance can serve every render.
        private HotspotBuilder builder = new HotspotBuilder();

        @Override
        public boolean render(BuildContext buildContext) {
            return builder.render(buildContext);
        }
    },

    /**
     * 图片元素建造者
     */
    ImageDirector {
        private ImageViewBuilder builder = new ImageViewBuilder();

        @Override
        public boolean render(BuildContext buildContext) {
            return builder.render(buildContext);
        }
    },

    /**
     * 按钮元素建造者
     */
    ButtonDirector {
        private ButtonBuilder builder = new ButtonBuilder();

        @Override
        public boolean render(BuildContext buildContext) {
            return builder.render(buildContext);
        }
    },

    /**
     * 进度条元素建造者
     */
    ProgressBarDirector {
        @Override
        public boolean render(BuildContext buildContext) {
            // A fresh builder is created per call, and its result is returned unchanged.
            return new ProgressBarBuilder().render(buildContext);
        }
    },

    /**
     * Gif元素建造者
     */
    GifImageDirector {
        private GifImageBuilder builder = new GifImageBuilder();

        @Override
        public boolean render(BuildContext buildContext) {
            return builder.render(buildContext);
        }
    },

    /**
     * 视频元素建造者
     */
    VideoDirector {
        private VideoViewBuilder builder = new VideoViewBuilder();

        @Override
        public boolean render(BuildContext buildContext) {
            return builder.render(buildContext);
        }
    },

    /**
     * 文本元素建造者
     */
    TextDirector {
        private TextViewBuilder builder = new TextViewBuilder();

        @Override
        public boolean render(BuildContext buildContext) {
            return builder.render(buildContext);
        }
    };

    /**
     * 渲染元素
     * @param buildContext 元素渲染上下文
     * @return 布尔值
     */
    abstract public boolean render(BuildContext buildContext);
}
