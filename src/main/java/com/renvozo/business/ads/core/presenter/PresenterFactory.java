/*
 * Holds one Presenter per ad layout, each created when the class is first loaded and reused for
 * every apply call, so any fields a presenter keeps are shared by all ads it renders. Each
 * constant's generic types fix which data and controller types its apply accepts, so a mismatched
 * pair fails at compile time.
 */
package com.renvozo.business.ads.core.presenter;

import com.renvozo.business.ads.core.ui.icon.AdmobIconCallback;
import com.renvozo.business.ads.core.ui.icon.IconAdData;
import com.renvozo.business.ads.core.ui.icon.IconPresenter;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialControlStrategy;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialData;
import com.renvozo.business.ads.core.ui.interstitial.InterstitialPresenter;
import com.renvozo.business.ads.core.presenter.interstitial.dfp.DfpInterstitialPresenter;
import com.renvozo.business.ads.core.ui.gallery.GalleryAdData;
import com.renvozo.business.ads.core.ui.gallery.GalleryControlStrategy;
import com.renvozo.business.ads.core.ui.gallery.GalleryPresenter;
import com.renvozo.business.ads.core.f.banner.BannerData;
import com.renvozo.business.ads.core.f.banner.BannerControlStrategy;
import com.renvozo.business.ads.core.f.banner.BannerPresenter;
import com.renvozo.business.ads.core.f.background.BackgroundData;
import com.renvozo.business.ads.core.f.background.BackgroundControlStrategy;
import com.renvozo.business.ads.core.f.background.BackgroundPresenter;
import com.renvozo.business.ads.core.presenter.splash.SplashData;
import com.renvozo.business.ads.core.presenter.splash.SplashControlStrategy;
import com.renvozo.business.ads.core.presenter.splash.SplashPresenter;

/**
 * PresenterFactory
 */
public final class PresenterFactory {

    /**
     * CARD_PRESENTER renders IconAdData through an IconPresenter with an AdmobIconCallback.
     */
    public static final Presenter<IconAdData, AdmobIconCallback> CARD_PRESENTER = new IconPresenter();

    public static final Presenter<InterstitialData, InterstitialControlStrategy> BANNER_PRESENTER =
            new InterstitialPresenter();

    /**
     * This one takes the InterstitialControlStrategy from the dfp package; its simple name clashes
     * with the imported ui.interstitial type, hence the full name.
     */
    public static final Presenter<InterstitialData, com.renvozo.business.ads.core.presenter.interstitial.dfp.InterstitialControlStrategy> NATIVE_PRESENTER
            = new DfpInterstitialPresenter();

    public static final Presenter<GalleryAdData, GalleryControlStrategy> FULL_SCREEN_PRESENTER =
            new GalleryPresenter();

    /**
     * SPLASH_PRESENTER renders BannerData through a BannerPresenter.
     */
    public static final Presenter<BannerData, BannerControlStrategy> SPLASH_PRESENTER =
            new BannerPresenter();

    public static final Presenter<BackgroundData, BackgroundControlStrategy> INTERSTITIAL_PRESENTER =
            new BackgroundPresenter();

    /**
     * VIDEO_PRESENTER is the one that renders SplashData, through a SplashPresenter.
     */
    public static final Presenter<SplashData, SplashControlStrategy> VIDEO_PRESENTER =
            new SplashPresenter();

}
