/*
 * Runs an endlessly looping, auto-advancing ViewPager carousel. setAdapter wraps the given adapter
 * in PagerAdapterWrapper, which doubles the page count and serves position p from real page p %
 * realCount; the wrapper also listens for page changes and for attach and detach, and the carousel
 * opens on position realCount. Page callbacks schedule jumps and advances through
 * setCurrentItemDelayed, which keeps at most one scrollTask pending on the handler. stop cancels
 * that task and start reposts it after 3000 ms, with the state field making each act only once per
 * change.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;

public class CarouselView {

    public static final int STATE_STOPPED = 1;
    public static final int STATE_PLAYING = 2;
    private static final long AUTO_SCROLL_INTERVAL = 3000;
    private static final String TAG = "CarouselView";

    private CarouselViewPager viewPager;
    private boolean autoScroll = true;
    private int state;
    private Runnable scrollTask = null;
    private PagerAdapterWrapper wrapper;
    /**
     * Bound to the looper of the thread that constructs the carousel.
     */
    private Handler handler = new Handler();

    public CarouselView(CarouselViewPager viewPager) {
        this.viewPager = viewPager;
        // Because it starts as playing, start() does nothing until stop() has run.
        setState(STATE_PLAYING);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    private void setState(int state) {
        this.state = state;
    }

    public PagerAdapterWrapper getWrapper() {
        return wrapper;
    }

    public void setAdapter(PagerAdapter adapter) {
        wrapper = new PagerAdapterWrapper(adapter);
        viewPager.setAdapter(wrapper);
        viewPager.setOnDetachedListener(wrapper);
        viewPager.addOnAttachStateChangeListener(wrapper);
        viewPager.addOnPageChangeListener(wrapper);
        // Opens on the first page of the second copy, e.g. position 3 of 6 for three real pages,
        // so there is room to swipe either way.
        setCurrentItemDelayed(wrapper.getRealCount(), 0, false);
    }

    public void stop() {
        // Ignored when auto-scroll is off, so the state then never leaves playing.
        if (autoScroll && state != STATE_STOPPED) {
            if (scrollTask != null) {
                handler.removeCallbacks(scrollTask);
            }
            setState(STATE_STOPPED);
        }
    }

    public void start() {
        if (state != STATE_PLAYING && autoScroll) {
            if (scrollTask != null) {
                // Reposts the most recent task after the full interval, whatever target that task
                // had.
                handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
            }
            setState(STATE_PLAYING);
        }
    }

    public void destroy() {
        stop();
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    private void setCurrentItemDelayed(final int position, long delay, final boolean smooth) {
        Logger2.d(TAG, "setCurrentItemDelay, position=" + position + ",delay=" + delay);
        // Each call replaces the pending task, so only the newest jump or advance runs.
        if (scrollTask != null) {
            handler.removeCallbacks(scrollTask);
        }
        scrollTask = new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, smooth);
                }
            }
        };
        handler.postDelayed(scrollTask, delay);
    }

    // 实现左右无限循环（下面实现方式，每次切换图片都会触发滑动行为）
    public class PagerAdapterWrapper extends PagerAdapter implements ViewPager.OnPageChangeListener,
            View.OnAttachStateChangeListener, CarouselViewPager.OnDetachedListener {
        private PagerAdapter adapter;
        // 缓存中间两页（getRealCount() - 1 和 getRealCount()）的对象
        private SparseArray<Object> recycledViews = new SparseArray<>(2);

        public PagerAdapterWrapper(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        public int getRealCount() {
            return adapter.getCount();
        }

        @Override
        public int getCount() {
            // A single real page is not doubled; otherwise every page appears twice, e.g. 3 real
            // pages give positions 0–5.
            return (adapter.getCount() != 1) ? 2 * adapter.getCount() : adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages kept by destroyItem are returned directly instead of being instantiated again
            // by the wrapped adapter.
            if (getCount() > 1) {
                Object obj = recycledViews.get(position);
                if (obj != null) {
                    // 回收后的直接从缓存里取
                    recycledViews.remove(position);
                    return obj;
                }
            }
            return adapter.instantiateItem(container, position % getRealCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only positions realCount - 1 and realCount are kept. They equal getCount()/2 - 1 and
            // getCount()/2, the targets of the instant jumps below, so a jump reuses the kept
            // page.
            if (getCount() > 1 && (position == getRealCount() || position == (getRealCount() - 1))) {
                // 只缓存中间两页
                recycledViews.put(position, object);
            } else {
                adapter.destroyItem(container, position, object);
            }
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(position);
        }

        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            Logger2.d(TAG, "onPageScrolled, setCurrentItemDelay, position=" + position + ",count=" + getCount() + ",offset=" + positionOffset);
            if (getCount() <= 1) {   // 只有1张图片的话，不需要翻页
                return;
            }
            // 1、滑到第0页时，无动画跳到 getCount()/2
            if (position == 0 && positionOffset < 0.01f) {
                // With 3 real pages (count 6), reaching 0 jumps to 3, and position 4 nearly at 5,
                // or resting on 5, jumps to 2. Each pair shows the same real page, so the jump
                // cannot be seen.
                setCurrentItemDelayed(getCount() / 2, 10, false);
            }
            // 2、位于倒数第2页：即将翻到最后一页时跳回 getCount()/2 - 1，停住时延迟翻到最后一页
            if (position == getCount() - 2) {
                if (positionOffset > 0.99f) {
                    setCurrentItemDelayed(getCount() / 2 - 1, 10, false);
                } else if (autoScroll && positionOffset == 0) {
                    setCurrentItemDelayed(getCount() - 1, AUTO_SCROLL_INTERVAL, true);
                }
            }
            // 3、停在最后一页时，无动画跳回 getCount()/2 - 1
            if (position == getCount() - 1 && positionOffset == 0) {
                setCurrentItemDelayed(getCount() / 2 - 1, 10, false);
            }
            // 4、位于 getCount()/2 - 1 时，延迟翻到 getCount()/2
            if (autoScroll && position == (getCount() / 2 - 1)) {
                setCurrentItemDelayed(getCount() / 2, AUTO_SCROLL_INTERVAL, true);
            }
            // 5、停在 getCount()/2 时，延迟翻到下一页
            if (autoScroll && position == getCount() / 2 && positionOffset == 0) {
                setCurrentItemDelayed(getCount() / 2 + 1, AUTO_SCROLL_INTERVAL, true);
            }
        }

        @Override
        public void onPageSelected(int position) {
            Logger2.d(TAG, "onPageSelected, setCurrentItemDelay, position=" + position + ",count=" + getCount());
            // The end positions are skipped because the jumps above move off them.
            if (autoScroll && getCount() > 1 && position != 0 && position != getCount() - 1) {
                setCurrentItemDelayed(position + 1, AUTO_SCROLL_INTERVAL, true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag cancels the pending advance. Reaching idle while attached and stopped
            // schedules it again.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                stop();
            }
            // 只在attach到window后才恢复轮播
            if (viewPager.isAttachedToWindow()) {
                if (state == ViewPager.SCROLL_STATE_IDLE && CarouselView.this.state == STATE_STOPPED) {
                    start();
                }
            }
        }

        @Override
        public void onDetached() {
            // Called by CarouselViewPager before its own detach handling, so no advance fires
            // while the pager is detached.
            stop();
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (autoScroll) {
                // This only has an effect after stop() has run, for example following a detach.
                start();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }
}
