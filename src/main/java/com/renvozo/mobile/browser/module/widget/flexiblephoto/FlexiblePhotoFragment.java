/*
 * Shows one picture of the viewer. The fragment wraps its inflated view in a PhotoFragmentCallback
 * and gives it to a new ImageLoadPresenter, starts loading with its arguments once the view
 * exists, and releases the presenter when the view goes. The callback is the presenter's handle on
 * the views: it finds them, sets up the large image view, shows the thumbnail, progress or
 * failure, and toggles which image view is visible. A done flag shared by the timeout, reset and
 * failure paths stops a late timeout from showing progress.
 */
package com.renvozo.mobile.browser.module.widget.flexiblephoto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.renvozo.mobile.browser.module.widget.R;

/**
 * One picture of the photo viewer: large pictures in a SubsamplingScaleImageView, gifs in an
 * ImageView, the thumbnail first when the picture is not cached, a progress text while loading
 * and a "damaged" text when it fails. Args: "pic_url" (picture), "img_url" (thumbnail).
 */
public class FlexiblePhotoFragment extends Fragment {

    static final String ARG_PIC_URL = "pic_url";
    static final String ARG_IMG_URL = "img_url";

    private ImageLoadPresenter presenter;

    public static FlexiblePhotoFragment newInstance(String picUrl, String imgUrl) {
        FlexiblePhotoFragment fragment = new FlexiblePhotoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PIC_URL, picUrl);
        args.putString(ARG_IMG_URL, imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_widget_flexible_photo_fragment, container, false);
        presenter = new ImageLoadPresenter(new PhotoFragmentCallback(view));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after onCreateView has returned the view, using the arguments set by
        // newInstance.
        presenter.preloadInBackground(this, getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is torn down; the next onCreateView makes a new presenter.
        presenter.release();
    }

    /**
     * The fragment's views as the loader drives them.
     */
    public static class PhotoFragmentCallback {
        private final View root;
        /**
         * Bound to the main looper, so the timeout check runs on the UI thread, where the views
         * may be touched.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        public SubsamplingScaleImageView largePhoto;
        public ImageView imagePhoto;
        private ImageView thumbPhoto;
        private TextView progressText;
        private TextView damagedText;
        /**
         * Set when the picture is shown or fails, and cleared by scheduleTimeout.
         */
        private boolean done;

        PhotoFragmentCallback(View root) {
            this.root = root;
        }

        /**
         * This must run before any other method, because until then every view field is null.
         */
        public void findViews() {
            largePhoto = (SubsamplingScaleImageView) root.findViewById(R.id.flexible_photo_large);
            imagePhoto = (ImageView) root.findViewById(R.id.flexible_photo_image);
            thumbPhoto = (ImageView) root.findViewById(R.id.flexible_photo_thumb);
            progressText = (TextView) root.findViewById(R.id.flexible_photo_progress);
            damagedText = (TextView) root.findViewById(R.id.flexible_photo_damaged);
        }

        public void configureLargeImage(SubsamplingScaleImageView.OnImageEventListener listener) {
            // With SCALE_TYPE_CUSTOM, the library takes its minimum scale from setMinScale instead
            // of fitting the view.
            largePhoto.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            largePhoto.setOnImageEventListener(listener);
        }

        /** Shows the progress text when the picture has not appeared after ms. */
        public void scheduleTimeout(int ms) {
            done = false;
            // The check runs after ms. If reset or showDamaged ran first, done is true and the
            // progress text stays hidden.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!done) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                }
            }, ms);
        }

        public void setProgress(float progress) {
            // For example, 0.456 gives Math.round(45.6) = 46 and the text "46%".
            progressText.setText(Math.round(progress * 100) + "%");
        }

        public void showDamaged() {
            done = true;
            progressText.setVisibility(View.GONE);
            damagedText.setVisibility(View.VISIBLE);
        }

        /** The picture is shown: progress, damaged text and thumbnail go. */
        public void reset() {
            done = true;
            progressText.setVisibility(View.GONE);
            damagedText.setVisibility(View.GONE);
            thumbPhoto.setVisibility(View.GONE);
        }

        public void setLargeVisible(boolean visible) {
            largePhoto.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setImageVisible(boolean visible) {
            imagePhoto.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setImageSource(ImageSource source) {
            largePhoto.setImage(source);
        }

        public void loadThumb(Fragment fragment, String url) {
            // A null or empty url loads nothing and leaves the thumbnail's visibility unchanged.
            // Glide.with(fragment) ties the request to the fragment's lifecycle.
            if (!TextUtils.isEmpty(url)) {
                thumbPhoto.setVisibility(View.VISIBLE);
                Glide.with(fragment).load(url).into(thumbPhoto);
            }
        }
    }
}
