/*
 * Turns one Google native content ad into form-specific data and hands it to a presenter. bindView
 * reads the ad once into an Assets holder. It then walks an instanceof chain on the strategy to
 * choose both the data subclass and the PresenterFactory presenter. Last, it calls apply with the
 * data, the strategy, the ad view and the wrapper layout. Every data subclass reads its strings
 * from that one Assets object, so the ad's fields are read once per call.
 */
package com.renvozo.business.ads.dfp;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.admob.image.NativeAdUrls;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.f.background.BackgroundControlStrategy;
import com.renvozo.business.ads.core.f.background.BackgroundData;
import com.renvozo.business.ads.core.f.banner.BannerControlStrategy;
import com.renvozo.business.ads.core.f.banner.BannerData;
import com.renvozo.business.ads.core.presenter.Presenter;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.PresenterFactory;
import com.renvozo.business.ads.core.presenter.splash.SplashControlStrategy;
import com.renvozo.business.ads.core.presenter.splash.SplashData;
import com.renvozo.business.ads.core.ui.gallery.GalleryAdData;
import com.renvozo.business.ads.core.ui.gallery.GalleryControlStrategy;
import com.renvozo.business.ads.core.ui.icon.AdmobIconCallback;
import com.renvozo.business.ads.core.ui.icon.IconAdData;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialData;
import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

/**
 * Binds a Google native content ad (DFP or Admob) into the SDK's presenters: the strategy's type
 * picks the ad form (banner, gallery, icon, splash, background, interstitial), the ad's assets
 * become that form's data, and the presenter builds the views inside the ad view; the strategy then
 * hears onBindViewSuccess or onBindViewFailure.
 */
public final class DfpAdBinder {

    /**
     * Private constructor: the class offers only static methods and is never instantiated.
     */
    private DfpAdBinder() {
    }

    /**
     * Icon entry point. It passes the callback as the strategy, with null for both the ad view and
     * the wrapper layout. AdmobIconCallback is tested third in the chain, so the callback gets
     * Icon data with CARD_PRESENTER unless it also matches one of the two earlier types.
     */
    public static void bindView(NativeContentAd ad, DspRender dspRender, AdmobIconCallback callback) {
        bindView(ad, dspRender, null, null, callback);
    }

    /**
     * The warnings are suppressed because Presenter is used as a raw type and the data is cast to
     * AdData below.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void bindView(NativeContentAd ad, DspRender dspRender, NativeContentAdView adView,
                                ViewGroup wrapperLayout, DefaultControlStrategy<?> strategy) {
        // The ad is read once here. dspRender must not be null: Assets calls getDsp on it, and
        // each data constructor passes it to its superclass.
        Assets assets = new Assets(ad, dspRender);
        Object data;
        Presenter presenter;
        // The tests run in order and the first match wins, so a strategy that implements several
        // of these types gets the earliest branch. Each branch pairs its data with the presenter
        // named there; for example, banner data goes to SPLASH_PRESENTER.
        if (strategy instanceof BannerControlStrategy) {
            data = new Banner(assets, dspRender);
            presenter = PresenterFactory.SPLASH_PRESENTER;
        } else if (strategy instanceof GalleryControlStrategy) {
            data = new Gallery(assets, dspRender);
            presenter = PresenterFactory.FULL_SCREEN_PRESENTER;
        } else if (strategy instanceof AdmobIconCallback) {
            data = new Icon(assets, dspRender);
            presenter = PresenterFactory.CARD_PRESENTER;
        } else if (strategy instanceof SplashControlStrategy) {
            data = new Splash(assets, dspRender);
            presenter = PresenterFactory.VIDEO_PRESENTER;
        } else if (strategy instanceof BackgroundControlStrategy) {
            data = new Background(assets, dspRender);
            presenter = PresenterFactory.INTERSTITIAL_PRESENTER;
        } else if (strategy instanceof com.renvozo.business.ads.core.ui.interstitial.InterstitialControlStrategy) {
            data = new Interstitial(assets, dspRender);
            presenter = PresenterFactory.BANNER_PRESENTER;
        } else {
            data = new Interstitial(assets, dspRender);
            presenter = PresenterFactory.NATIVE_PRESENTER;
        }
        // The cast succeeds only if the chosen data subclass is an AdData. The strategy, adView
        // and wrapperLayout are passed through unchanged, and may be null from the icon overload.
        presenter.apply(new PresenterArgs((com.renvozo.business.ads.core.presenter.AdData) data, strategy,
                adView, wrapperLayout));
    }

    /** The ad's assets, as every form reads them. */
    private static final class Assets {
        /**
         * First image url as NativeAdUrls.getFirstImageUrl gives it; every form's getImageUrl
         * returns it.
         */
        final String imageUrl;
        /**
         * Logo url. Only Banner and Interstitial return it from getIconUrl.
         */
        final String iconUrl;
        final String title;
        final String content;
        final String buttonText;
        final String dspName;

        Assets(NativeContentAd ad, DspRender dspRender) {
            imageUrl = NativeAdUrls.getFirstImageUrl(ad);
            iconUrl = NativeAdUrls.getLogoUrl(ad);
            // Headline, body and call-to-action are CharSequences. Each becomes a String, or stays
            // null when the ad lacks it, so any getter below may return null.
            title = ad.getHeadline() == null ? null : ad.getHeadline().toString();
            content = ad.getBody() == null ? null : ad.getBody().toString();
            buttonText = ad.getCallToAction() == null ? null : ad.getCallToAction().toString();
            // DSP name from the render info, returned by each form's getDspName.
            dspName = dspRender.getDsp();
        }
    }

    /**
     * Banner form data. The ad's body answers both getDescription and getContent.
     */
    private static final class Banner extends BannerData {
        private final Assets assets;

        Banner(Assets assets, DspRender dspRender) {
            super(dspRender);
            this.assets = assets;
        }

        public String getImageUrl() {
            return assets.imageUrl;
        }

        public String getTitle() {
            return assets.title;
        }

        public String getDescription() {
            return assets.content;
        }

        public String getDspName() {
            return assets.dspName;
        }

        public String getIconUrl() {
            return assets.iconUrl;
        }

        public String getContent() {
            return assets.content;
        }

        public String getButtonText() {
            // A null or empty call-to-action falls back to the superclass's button text. For
            // example, "" returns super.getButtonText(), while "Install" is returned as is.
            return TextUtils.isEmpty(assets.buttonText) ? super.getButtonText() : assets.buttonText;
        }
    }

    /**
     * Gallery form data, like Banner but without getIconUrl, so the icon url is whatever
     * GalleryAdData gives.
     */
    private static final class Gallery extends GalleryAdData {
        private final Assets assets;

        Gallery(Assets assets, DspRender dspRender) {
            super(dspRender);
            this.assets = assets;
        }

        public String getImageUrl() {
            return assets.imageUrl;
        }

        public String getTitle() {
            return assets.title;
        }

        public String getDescription() {
            return assets.content;
        }

        public String getDspName() {
            return assets.dspName;
        }

        public String getContent() {
            return assets.content;
        }

        public String getButtonText() {
            return TextUtils.isEmpty(assets.buttonText) ? super.getButtonText() : assets.buttonText;
        }
    }

    /**
     * Icon form data. Only the image, title, description and DSP name come from the ad; the button
     * text and everything else stay with IconAdData.
     */
    private static final class Icon extends IconAdData {
        private final Assets assets;

        Icon(Assets assets, DspRender dspRender) {
            super(dspRender);
            this.assets = assets;
        }

        public String getImageUrl() {
            return assets.imageUrl;
        }

        public String getTitle() {
            return assets.title;
        }

        public String getDescription() {
            return assets.content;
        }

        public String getDspName() {
            return assets.dspName;
        }
    }

    /**
     * Splash form data, with the same four ad-backed getters as Icon.
     */
    private static final class Splash extends SplashData {
        private final Assets assets;

        Splash(Assets assets, DspRender dspRender) {
            super(dspRender);
            this.assets = assets;
        }

        public String getImageUrl() {
            return assets.imageUrl;
        }

        public String getTitle() {
            return assets.title;
        }

        public String getDescription() {
            return assets.content;
        }

        public String getDspName() {
            return assets.dspName;
        }
    }

    /**
     * Background form data, again with only the four ad-backed getters.
     */
    private static final class Background extends BackgroundData {
        private final Assets assets;

        Background(Assets assets, DspRender dspRender) {
            super(dspRender);
            this.assets = assets;
        }

        public String getImageUrl() {
            return assets.imageUrl;
        }

        public String getTitle() {
            return assets.title;
        }

        public String getDescription() {
            return assets.content;
        }

        public String getDspName() {
            return assets.dspName;
        }
    }

    /**
     * Interstitial form data, also used by the fallback branch. It adds the logo url and the same
     * button-text fallback as Banner.
     */
    private static final class Interstitial extends InterstitialData {
        private final Assets assets;

        Interstitial(Assets assets, DspRender dspRender) {
            super(dspRender);
            this.assets = assets;
        }

        public String getImageUrl() {
            return assets.imageUrl;
        }

        public String getTitle() {
            return assets.title;
        }

        public String getDescription() {
            return assets.content;
        }

        public String getDspName() {
            return assets.dspName;
        }

        public String getIconUrl() {
            return assets.iconUrl;
        }

        public String getButtonText() {
            return TextUtils.isEmpty(assets.buttonText) ? super.getButtonText() : assets.buttonText;
        }
    }
}
