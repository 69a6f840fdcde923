/*
 * Loads images through Glide after swapping Glide's network loader for one backed by an OkHttp
 * client, whose network interceptor wraps each response body so ImageProgressManager can track
 * download progress for that URL. The entry points loadInto, loadWithCallback and load build or
 * take an ImageRequest and pass it to loadImage. loadImage resolves a usable context,
 * createRequestBuilder picks the decoded type and cache signature, buildRequestOptions collects
 * placeholder, error, transformation and disk cache options, and applyRequest chooses a transition
 * and a target. The rounded, scaled and option-driven methods build their Glide requests directly
 * instead. The ImageManager passed in supplies the application context and the default disk cache
 * strategy.
 */
package com.renvozo.mobile.browser.lib.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.image.ImageRequest;
import com.renvozo.mobile.browser.lib.image.ImageProgressManager;
import com.renvozo.mobile.browser.lib.image.callback.ImageEffect;
import com.renvozo.mobile.browser.lib.image.callback.LoadListener;
import com.renvozo.mobile.browser.lib.image.loader.BitmapTarget;
import com.renvozo.mobile.browser.lib.image.loader.ImageTargetFactory;
import com.renvozo.mobile.browser.lib.image.loader.ImageViewBitmapTarget;
import com.renvozo.mobile.browser.lib.image.loader.OkHttpModelLoader;
import com.renvozo.mobile.browser.lib.image.transform.CircleCropTransformation;
import com.renvozo.mobile.browser.lib.image.transform.ResizeRoundTransformation;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <b>功能描述：</b>Glide实现<br> <br>
 */
public class GlideImageLoader implements ImageLoader {

	/**
	 * Supplies the application context, used for the Glide setup and as the last context fallback,
	 * and the default disk cache strategy.
	 */
	private ImageManager config;

	/**
	 * Glide's registry is a process-wide singleton and is changed as soon as a loader is made, so
	 * later Glide loads of GlideUrl models anywhere in the app go through the OkHttp client.
	 */
	public GlideImageLoader(ImageManager config) {
		this.config = config;
		initGlide(config.getAppContext());
	}

	private void initGlide(Context context) {
		// 使用okhttp网络下载支持进度监听
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.addNetworkInterceptor(new Interceptor() {
					@Override
					public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
						// As a network interceptor it sees the response as it comes off the wire;
						// only the body is replaced, by the wrapper ImageProgressManager builds
						// for the full request URL, and the rest of the response is kept.
						Request request = chain.request();
						Response response = chain.proceed(request);
						String url = request.url().toString();
						ResponseBody body = response.body();
						return response.newBuilder().body(ImageProgressManager.ProgressBodyFactory.wrap(url, body)).build();
					}
				})
				.build();

		// replace drops the GlideUrl-to-InputStream loaders registered before and puts the
		// OkHttp-backed factory in their place.
		Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpModelLoader.Factory(okHttpClient));
	}

	@Override
	public void loadInto(Context context, String url, int placeHolderId, int failId, ImageView imageView) {
		// Wraps the arguments in an ImageRequest with the view as target and sends it through the
		// shared loadImage path.
		ImageRequest request = new ImageRequest.ImageRequestBuilder().context(context).placeholderId(placeHolderId).errorId(failId).url(url).target(imageView).build();
		loadImage(request);
	}

	@Override
	public void loadWithCallback(Context context, String url, int placeHolderId, int failId, int targetWith, int targetHeight, LoadListener loadListener) {
		// No view target is set, so in applyRequest the request goes to a BitmapTarget for the
		// listener, sized only when both override dimensions are above zero.
		ImageRequest request = new ImageRequest.ImageRequestBuilder().context(context).placeholderId(placeHolderId).errorId(failId).url(url).overrideSize(targetWith, targetHeight, loadListener).build();
		loadImage(request);
	}

	@Override
	public void load(ImageRequest imageRequest) {
		loadImage(imageRequest);
	}

	@Override
	public void loadWithOptions(Context context, String url, ImageView imageView, int maxHeight, int maxWidth,
								boolean isBackground, boolean isScreenSavings, int placeHolderId, int failId, int cornerRadius) {
		// Builds the Glide request directly as a Bitmap load of the url; resource ids of zero or
		// below mean no placeholder or error image.
		RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
		RequestOptions options = new RequestOptions();
		if (placeHolderId > 0) {
			options = options.placeholder(placeHolderId);
		}
		if (failId > 0) {
			options = options.error(failId);
		}
		// Foreground images get the circle crop with cornerRadius. Background images also pass
		// the url, the maximum height and width and the view to their transformation.
		if (!isBackground) {
			options = options.transform(new CircleCropTransformation(context, cornerRadius));
		} else {
			options = options.transform(new ResizeRoundTransformation(context, url, cornerRadius, maxHeight, maxWidth, imageView));
		}
		// Skipping the memory cache makes each call decode again from the disk cache or network,
		// and dontAnimate removes any transition.
		builder = builder.apply(options.skipMemoryCache(true).dontAnimate());
		if (!isBackground) {
			builder.into(imageView);
		} else {
			// Background loads go into an ImageViewBitmapTarget wrapping the view rather than into
			// the view itself.
			builder.into(new ImageViewBitmapTarget(imageView));
		}
	}

	@Override
	public void loadRounded(Context context, String url, ImageView imageView, int placeHolderId, int failId, float cornerRadius) {
		// Unlike loadWithOptions, a cornerRadius of zero or less applies no transformation here,
		// and the result cross-fades in over ImageDefaults.FADE_DURATION.
		RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
		RequestOptions options = new RequestOptions();

		if (placeHolderId > 0) {
			options = options.placeholder(placeHolderId);
		}
		if (failId > 0) {
			options = options.error(failId);
		}
		if (cornerRadius > 0) {
			options = options.transform(new CircleCropTransformation(context, cornerRadius));
		}
		builder.apply(options.skipMemoryCache(true))
				.transition(new BitmapTransitionOptions().crossFade(ImageDefaults.FADE_DURATION))
				.into(imageView);
	}

	@Override
	public void loadRoundedWithCallback(Context context, String url, LoadListener loadListener, int placeHolderId, int failId, float cornerRadius) {
		// Same options as loadRounded, but the bitmap goes to the listener through a BitmapTarget
		// with no set size and no animation.
		RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
		RequestOptions options = new RequestOptions();
		if (placeHolderId > 0) {
			options = options.placeholder(placeHolderId);
		}
		if (failId > 0) {
			options = options.error(failId);
		}
		if (cornerRadius > 0) {
			options = options.transform(new CircleCropTransformation(context, cornerRadius));
		}
		builder.apply(options.skipMemoryCache(true).dontAnimate())
				.into(new BitmapTarget(loadListener));
	}

	@Override
	public void loadScaled(Context context, String url, ImageView imageView, int targetHeight, int targetWidth) {
		// Loads with Glide's default Drawable type; the listener resizes the view's layout params
		// when the image is ready, before Glide sets it on the view.
		Glide.with(context)
				.load(url)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						if (null != imageView) {
							// FIT_XY stretches the drawable to the view bounds, so the bounds set
							// below decide the shown aspect.
							if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							ViewGroup.LayoutParams params = imageView.getLayoutParams();
							// The scales compare the space inside the padding with the image's
							// intrinsic size. Example with no padding, a 1080x1920 target and a
							// 540x800 image: scaleWidth is 2.0 and scaleHeight 2.4, the smaller
							// 2.0 is used, and the view becomes 1080 by 1600, keeping the image's
							// aspect.
							int viewWidth = targetWidth - imageView.getPaddingLeft() - imageView.getPaddingRight();
							float scaleHeight = (float) (targetHeight - imageView.getPaddingTop() - imageView.getPaddingBottom()) / resource.getIntrinsicHeight();
							float scaleWidth = (float) viewWidth / resource.getIntrinsicWidth();
							// If either scale is above 1, the smaller one sizes the view, which
							// can shrink as well as grow it: a 2160x800 image gives 0.5 and 2.4,
							// so 0.5 and a 1080x400 view. Only when the image is at least as large
							// as the target both ways does the else branch set exactly targetWidth
							// by targetHeight.
							if (scaleHeight > 1 || scaleWidth > 1) {
								float scale = Math.min(scaleHeight, scaleWidth);
								int realVideoHeight = Math.round(resource.getIntrinsicHeight() * scale);
								int realVideoWidth = Math.round(resource.getIntrinsicWidth() * scale);
								params.height = realVideoHeight + imageView.getPaddingTop() + imageView.getPaddingBottom();
								params.width = realVideoWidth + imageView.getPaddingStart() + imageView.getPaddingEnd();
								imageView.setLayoutParams(params);
							} else {
								params.height = targetHeight;
								params.width = targetWidth;
								imageView.setLayoutParams(params);
							}
						}
						// Returning false leaves Glide to put the resource into the view as usual.
						return false;
					}
				}).into(imageView);
	}

	/**
	 * Returns without loading or calling any listener when no context is found, when the context
	 * is a destroyed Activity, or when the request has neither url nor file.
	 */
	private void loadImage(ImageRequest request) {
		Context context = resolveContext(request);
		// Glide.with throws for a destroyed Activity, so such requests are dropped here.
		if (context == null || context instanceof Activity && ((Activity) context).isDestroyed()) {
			return;
		}

		String url = request.getUrl();

		RequestBuilder builder = createRequestBuilder(request, Glide.with(context));
		// A non-empty url wins over a file when both are set.
		if (!TextUtils.isEmpty(url)) {
			builder = builder.load(url);
		} else if (request.getFile() != null) {
			builder = builder.load(request.getFile());
		} else {
			return;
		}
		applyRequest(request, builder, buildRequestOptions(request));
	}

	/**
	 * Order of preference: the request's own context, then the target view's context, then the
	 * application context, so a request with neither still loads.
	 */
	private Context resolveContext(ImageRequest request) {
		if (request.getContext() != null) {
			return request.getContext();
		}
		if (request.getTarget() != null) {
			return request.getTarget().getContext();
		}
		return config.getAppContext();
	}

	private RequestBuilder createRequestBuilder(ImageRequest request, RequestManager requestManager) {
		String url = request.getUrl();
		String cacheKey = request.getCacheKey();
		RequestBuilder builder;
		// A listener or effect forces Bitmap decoding and is checked before the gif suffix, so a
		// .gif url with a listener decodes as a still bitmap.
		if (request.getListener() != null || request.getEffect() != null) {
			builder = requestManager.asBitmap();
		} else if (!TextUtils.isEmpty(url) && url.endsWith(ImageDefaults.GIF_SUFFIX)) {
			builder = requestManager.asGif();
		} else {
			builder = requestManager.asDrawable();
		}
		// A non-empty cache key becomes the request signature, so the same url with a different
		// key is cached as a separate entry.
		if (!TextUtils.isEmpty(cacheKey)) {
			builder.apply(new RequestOptions().signature(new ObjectKey(cacheKey)));
		}
		return builder;
	}

	private RequestOptions buildRequestOptions(ImageRequest request) {
		RequestOptions options = new RequestOptions();
		if (request.getTransformation() != null) {
			options = options.transform(request.getTransformation());
		}
		if (request.getPlaceholderId() > 0) {
			options = options.placeholder(request.getPlaceholderId());
		}
		if (request.getErrorId() > 0) {
			options = options.error(request.getErrorId());
		}
		// The request's own strategy wins; the ImageManager default is used only when the request
		// has none, and if both are null Glide keeps its default.
		DiskCacheStrategy cacheStrategy = request.getDiskCacheStrategy();
		if (cacheStrategy == null) {
			cacheStrategy = config.getConfig().getDiskCacheStrategy();
		}
		if (cacheStrategy != null) {
			options = options.diskCacheStrategy(cacheStrategy);
		}
		String url = request.getUrl();
		// Set after the strategy above, so a .gif url always caches the decoded resource: a
		// request asking for ALL on "a.gif" ends up with RESOURCE.
		if (!TextUtils.isEmpty(url) && url.endsWith(ImageDefaults.GIF_SUFFIX)) {
			options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		}
		return options;
	}

	private void applyRequest(ImageRequest request, RequestBuilder builder, RequestOptions options) {
		// Placeholder, error, transformation and cache options are applied on top of the signature
		// set in createRequestBuilder.
		RequestBuilder finalBuilder = builder.apply(options);
		ImageEffect effect = request.getEffect();
		ImageView target = request.getTarget();
		// useCache is true exactly when the request has no cache key; it gates the cross-fade and
		// is passed on to the target factory.
		boolean useCache = TextUtils.isEmpty(request.getCacheKey());

		if (useCache && target != null) {
			// An effect or listener means the builder was created with asBitmap, so the bitmap
			// transition is chosen.
			finalBuilder.transition(effect != null || request.getListener() != null ? new BitmapTransitionOptions().crossFade(ImageDefaults.FADE_DURATION) : new DrawableTransitionOptions().crossFade(ImageDefaults.FADE_DURATION));
		}

		if (target != null) {
			// A view target takes precedence over a listener; the factory builds the actual Glide
			// target from useCache, the view and the request.
			finalBuilder.into(ImageTargetFactory.createTarget(useCache, target, request));
		} else if (request.getListener() != null) {
			if (request.getOverrideHeight() > 0 && request.getOverrideWidth() > 0) {
				finalBuilder.into(new BitmapTarget(request.getOverrideWidth(), request.getOverrideHeight(), request.getListener()));
			} else {
				finalBuilder.into(new BitmapTarget(request.getListener()));
			}
		}
	}
}
