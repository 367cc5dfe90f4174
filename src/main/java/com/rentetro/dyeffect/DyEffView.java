/*
 * Hosts an effect view created by DyEffManager inside a FrameLayout, feeds it ad images and texts,
 * and turns its callbacks into DyEffListener events. updateModelRes creates the view and starts a
 * load. Until the callback's onLoadSuccess sets mLoadSuccess, updateString and updateImage park
 * their values in pendingPaths and pendingBitmaps, and onLoadSuccess then flushes them in one
 * updateView call. onShow and resume run when the view is both loaded and attached, fired by
 * whichever of onAttachedToWindow or onLoadSuccess happens second. Detaching clears the caches,
 * recycles parked bitmaps and destroys the effect view, so nothing shows again until
 * updateModelRes is called.
 */
package com.rentetro.dyeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sdk.dyeff.DyEffManager;
import sdk.dyeff.DyEffManager.ClickArea;
import sdk.dyeff.DyEffManager.DyEffCallback;
import sdk.dyeff.DyEffManager.DyEffKey;

import java.util.HashMap;
import java.util.Map;

public class DyEffView extends FrameLayout {
    /**
     * Set only by onLoadSuccess and reset by updateModelRes, onDetachedFromWindow and destroy. It
     * decides whether an update goes straight to the effect view or into the pending maps.
     */
    public boolean mLoadSuccess = false;
    /**
     * Rebuilt on every updateModelRes call and handed to createView.
     */
    public DyEffCallback mCallback;
    /**
     * The effect view returned by createView, added as a full-size child. destroy sets it to null.
     */
    public View mAdView;
    /**
     * Every callback method returns early while this is null, so clearing it in destroy silences
     * all later events.
     */
    public DyEffListener mListener;
    /**
     * This is the base for pastTime in doAction, doOtherAction, doAdClick and onSceneExpose.
     */
    public long mReadyTime; // 准备好的时间戳。
    public boolean mAttached = false; // 已经被添加到window
    /**
     * Slot names mapped to values parked before the load finishes. onLoadSuccess iterates this
     * map, so a parked bitmap is flushed only if its key is also here, which is why updateImage
     * stores the path too.
     */
    public HashMap<String, String> pendingPaths = new HashMap<>();
    /**
     * Parked bitmaps. At flush time a bitmap takes precedence over a path stored under the same
     * key.
     */
    public HashMap<String, Bitmap> pendingBitmaps = new HashMap<>();
    /**
     * The base for pastTime in load_success and load_fail. It is taken just before the effect view
     * is created.
     */
    public long mStartTime; // 开始加载时间戳
    /**
     * Holds the last hotAreaCfg passed to updateModelRes. onViewInfo reports the hot zone view
     * only when this equals 2.
     */
    public int hotAreaCfg = -1;

    public DyEffView(Context context) {
        super(context);
    }

    /**
     * An empty key or value is dropped. After the load, an unknown name is ignored without a log
     * entry, and a known one is sent at once. Before the load, the value overwrites any parked
     * path for the key, but a bitmap parked under that key still wins at flush time.
     */
    public void updateString(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            Logger.debug("DyEffView", "updateString(), name or path is empty");
            return;
        }
        Logger.debug("DyEffView", "updateString(), name=" + key + ",path=" + value);

        if (mLoadSuccess) {
            DyEffKey dyEffKey = getKeyByName(key);
            if (dyEffKey == null) {
                return;
            }
            HashMap<DyEffKey, Object> keyValue = new HashMap<>();
            keyValue.put(dyEffKey, value);
            DyEffManager.getInstance().updateView(mAdView, keyValue);
            pendingPaths.remove(key);
        } else {
            pendingPaths.put(key, value);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("DyEffView", "onAttachedToWindow()");
        mAttached = true;
        if (mLoadSuccess) {
            if (mListener != null) {
                mListener.onShow();
            }
            if (mAdView != null) {
                Logger.debug("DyEffView", "onResume");
                DyEffManager.getInstance().resume(mAdView);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("DyEffView", "onDetachedFromWindow()");
        mAttached = false;
        try {
            // Cleared first so that updateString or updateImage calls made from here on park their
            // values instead of reaching the view being destroyed.
            mLoadSuccess = false;
            pendingPaths.clear();
            if (pendingBitmaps.size() > 0) {
                // Copy, then clear, so pendingBitmaps never holds recycled bitmaps. Bitmaps handed
                // to updateImage before the load finished are recycled here, so callers must not
                // reuse them afterwards.
                HashMap<String, Bitmap> temp = new HashMap<>(pendingBitmaps);
                pendingBitmaps.clear();
                for (Bitmap bmp : temp.values()) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                temp.clear();
            }


            destroy();
        } catch (Throwable e) {
            Logger.error("DyEffView", "onDetachedFromWindow() catch " + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * A null bitmap or empty key is dropped, but an empty path is accepted. After the load the
     * bitmap goes straight to the view. Before it, both the bitmap and the path are parked, so the
     * key shows up in pendingPaths, which is what onLoadSuccess walks.
     */
    public void updateImage(String key, String value, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(key)) {
            Logger.debug("DyEffView", "updateImage() bmp or name is null. name=" + key + ",path=" + value + ",bmp=" + bitmap);
            return;
        }
        Logger.debug("DyEffView", "updateImage() name=" + key + ",path=" + value + ",bmp=" + bitmap + ",mLoadSuccess=" + mLoadSuccess);

        if (mLoadSuccess) {
            DyEffKey dyEffKey = getKeyByName(key);
            if (dyEffKey == null) {
                Logger.debug("DyEffView", "updateImage(), getKeyByName return null");
                return;
            }

            HashMap<DyEffKey, Object> keyValue = new HashMap<>();
            keyValue.put(dyEffKey, bitmap);
            DyEffManager.getInstance().updateView(mAdView, keyValue);
            pendingPaths.remove(key);
        } else {
            pendingBitmaps.put(key, bitmap);
            pendingPaths.put(key, value);
        }
    }

    /**
     * Maps six slot names to effect keys: ad_logo maps to KEY_AD_ICON and ad_mask maps to
     * KEY_AD_LOGO. Any other name, null included, yields null, which every caller treats as a cue
     * to skip the entry.
     */
    public final DyEffKey getKeyByName(String name) {
        DyEffKey dyEffKey = null;
        if ("ad_image".equals(name)) {
            dyEffKey = DyEffKey.KEY_AD_IMAGE;
        } else if ("ad_logo".equals(name)) {
            dyEffKey = DyEffKey.KEY_AD_ICON;
        } else if ("ad_mask".equals(name)) {
            dyEffKey = DyEffKey.KEY_AD_LOGO;
        } else if ("ad_title".equals(name)) {
            dyEffKey = DyEffKey.KEY_AD_TITLE;
        } else if ("ad_description".equals(name)) {
            dyEffKey = DyEffKey.KEY_AD_DESC;
        } else if ("ad_action".equals(name)) {
            dyEffKey = DyEffKey.KEY_AD_ACTION;
        }

        return dyEffKey;
    }

    /**
     * Starts a new load. It replaces the listener, resets mLoadSuccess so later updates are
     * parked, and destroys and removes any earlier effect view before creating one that fills this
     * layout. The pending maps are left as they are, so values parked before this call are flushed
     * when the new view loads.
     */
    public void updateModelRes(String modelRes, int skipTime, int hotAreaCfg, int rotateAngle, DyEffListener listener) {

        Logger.debug("DyEffView", "updateModelRes, path=" + modelRes + ",count="
                + skipTime + ", hotAreaCfg=" + hotAreaCfg + ",sensitivity=" + rotateAngle);
        mListener = listener;
        mLoadSuccess = false;
        this.hotAreaCfg = hotAreaCfg;

        HashMap<DyEffKey, Object> options = new HashMap<>();
        options.put(DyEffKey.KEY_SHOW_SKIP_TIME, 1);
        options.put(DyEffKey.KEY_SKIP_TIME, skipTime);
        options.put(DyEffKey.KEY_SHOW_HOT_AREA, hotAreaCfg);
        options.put(DyEffKey.KEY_ROTATE_ANGLE_MULTI, rotateAngle);

        mStartTime = System.currentTimeMillis();
        mCallback = getCallBack();
        // The earlier view is torn down first so that only one effect child and one live callback
        // remain.
        if (mAdView != null) {
            DyEffManager.getInstance().destroyView(mAdView);
            removeView(mAdView);
        }
        mAdView = DyEffManager.getInstance().createView(getContext(), modelRes, false, options, null, mCallback);
        addView(mAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The anonymous callback reads this view's fields when each event arrives. A later listener
     * change, or a destroy, therefore affects every event delivered afterwards.
     */
    private DyEffCallback getCallBack() {

        return new DyEffCallback() {

            // Builds an AdEvent from the touch data and dispatches on the action string. A hot
            // zone action calls onNavigationClick, a skip calls onSkipClick, and a countdown calls
            // onDismiss, each followed by onMessage of type navigate_click, skip_click or
            // count_down. Any other action sends only user_action. For example, useraction_skip
            // leads to onSkipClick and then onMessage("skip_click", module, index, action, 0,
            // event, pastTime).
            @Override
            public void doAction(Map map, String action, ClickArea clickArea, String module, int index, Map map1) {
                if (mListener == null) {
                    return;
                }

                AdEvent.AdEventBuilder adClickEventBuilder = new AdEvent.AdEventBuilder();
                if (clickArea != null) {
                    int[] addr = new int[2];
                    // Fills addr with the effect view's on-screen x and y, which travel with the
                    // touch coordinates as viewX and viewY.
                    mAdView.getLocationOnScreen(addr);

                    adClickEventBuilder.downX = clickArea.downX;
                    adClickEventBuilder.downY = clickArea.downY;
                    adClickEventBuilder.downTime = clickArea.downTime;
                    adClickEventBuilder.upX = clickArea.upX;
                    adClickEventBuilder.upY = clickArea.upY;
                    adClickEventBuilder.upTime = clickArea.upTime;

                    adClickEventBuilder.viewX = addr[0];
                    adClickEventBuilder.viewY = addr[1];

                    // Here hotZoneClick is set only when a clickArea exists. onNavigationClick is
                    // still called without one.
                    if ("useraction_clickhotzone".equals(action)) {
                        adClickEventBuilder.hotZoneClick = true;
                    }
                }

                AdEvent adEvent = new AdEvent(adClickEventBuilder);
                long pastTime = System.currentTimeMillis() - mReadyTime;
                if ("useraction_clickhotzone".equals(action)) {
                    mListener.onNavigationClick(adEvent);

                    mListener.onMessage("navigate_click"
                            , module, index, action, 0,
                            adEvent, pastTime);
                } else if ("useraction_skip".equals(action)) {
                    mListener.onSkipClick(adEvent);

                    mListener.onMessage("skip_click"
                            , module, index, action, 0, adEvent,
                            pastTime);
                } else if ("useraction_countdown".equals(action)) {
                    mListener.onDismiss();

                    mListener.onMessage("count_down"
                            , module, index, action, 0, adEvent,
                            pastTime);
                } else {
                    mListener.onMessage("user_action"
                            , module, index, action, 0,
                            adEvent, pastTime);
                }

            }

            // When no listener is set, the whole method is skipped: mLoadSuccess stays false and
            // parked values stay parked.
            @Override
            public void onLoadSuccess(Map map, String module, int index, Map map1) {
                if (mListener == null) {
                    return;
                }

                mReadyTime = System.currentTimeMillis();
                // This is the load duration. For example, mStartTime 1000 and mReadyTime 1750 give
                // 750, which is sent with load_success.
                long pastTime = mReadyTime - mStartTime;
                mLoadSuccess = true;
                if (mListener != null) {
                    mListener.onReady(true);
                }

                // 加载完成前缓存的值，此时统一更新
                if (pendingPaths.size() > 0) {
                    HashMap<DyEffKey, Object> keyValue = new HashMap<>();
                    for (Map.Entry<String, String> value : pendingPaths.entrySet()) {
                        String key = value.getKey();

                        // A parked bitmap wins over the path. If that bitmap is null or recycled,
                        // the key is skipped entirely rather than falling back to the path.
                        if (pendingBitmaps.containsKey(key)) { // bitmap，优先
                            Bitmap bitmap = pendingBitmaps.get(key);
                            if (bitmap == null || bitmap.isRecycled()) {
                                Logger.debug("DyEffView", "onLoadSuccess(), bmp is null or recycled, name=" + key);
                                continue;
                            }
                            DyEffKey dyEffKey = getKeyByName(key);
                            if (dyEffKey == null) {
                                Logger.debug("DyEffView", "onLoadSuccess(), getKeyByName return null, name=" + key);
                                continue;
                            }
                            keyValue.put(dyEffKey, bitmap);
                        } else {
                            String path = value.getValue();
                            DyEffKey dyEffKey = getKeyByName(key);
                            if (dyEffKey == null) {
                                Logger.debug("DyEffView", "onLoadSuccess(), getKeyByName return null, name=" + key);
                                continue;
                            }
                            keyValue.put(dyEffKey, path);
                        }
                    }

                    // A single updateView carries every collected value. For example, pending
                    // ad_title "T" plus ad_image with a parked bitmap becomes {KEY_AD_TITLE: "T",
                    // KEY_AD_IMAGE: bitmap}, logged as size 2. Both maps are then cleared, skipped
                    // entries included, so those are not retried.
                    DyEffManager.getInstance().updateView(mAdView, keyValue);
                    pendingPaths.clear();
                    pendingBitmaps.clear();
                    Logger.debug("DyEffView", "onLoadSuccess(), update size=" + keyValue.size());
                } else {
                    Logger.debug("DyEffView", "onLoadSuccess(), cache is empty");
                }

                // Covers the case where attach came first. onAttachedToWindow did nothing then
                // because the load had not finished.
                if (mAttached && mLoadSuccess) {
                    if (mListener != null)
                        mListener.onShow();
                    if (mAdView != null) {
                        Logger.debug("DyEffView", "onResume");
                        DyEffManager.getInstance().resume(mAdView);
                    }
                }

                mListener.onMessage("load_success"
                        , module, index, null, 0, null,
                        pastTime);
            }

            // mLoadSuccess is left false, so later updates keep being parked. pastTime runs from
            // mStartTime, and onFail comes before load_fail, which carries a null module and index
            // 0.
            @Override
            public void onLoadFailed(Map map, String msg, Map map1) {
                if (mListener == null) {
                    return;
                }
                Logger.debug("DyEffView", "onLoadFailed(), msg=" + msg);
                long pastTime = System.currentTimeMillis() - mStartTime;
                mListener.onFail(msg);
                mListener.onMessage("load_fail"
                        , null, 0, null, 0, null,
                        pastTime);
            }

            // Uses the same touch and screen-position capture as doAction but never sets a click
            // flag. It reports only other_action, with a null module.
            @Override
            public void doOtherAction(Map map, String action, ClickArea clickArea,  int index, Map map1) {

                if (mListener == null) {
                    return;
                }
                AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
                if (clickArea != null) {
                    int[] addr = new int[2];
                    mAdView.getLocationOnScreen(addr);

                    builder.downX = clickArea.downX;
                    builder.downY = clickArea.downY;
                    builder.downTime = clickArea.downTime;
                    builder.upX = clickArea.upX;
                    builder.upY = clickArea.upY;
                    builder.upTime = clickArea.upTime;

                    builder.viewX = addr[0];
                    builder.viewY = addr[1];

                }

                AdEvent adEvent = new AdEvent(builder);
                long pastTime = System.currentTimeMillis() - mReadyTime;
                mListener.onMessage("other_action"
                        , null, index, action, 0, adEvent,
                        pastTime);
            }

            // Calls onAdClick with the action as its id, then sends ad_click with the SDK's
            // errCode. Unlike in doAction, the click flags depend on the action alone, not on
            // whether clickArea is present.
            @Override
            public void doAdClick(Map map, String action, ClickArea clickArea, int errCode, String module, int index, Map map1) {
                if (mListener == null) {
                    return;
                }
                AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
                if (clickArea != null) {
                    int[] addr = new int[2];
                    mAdView.getLocationOnScreen(addr);

                    builder.downX = clickArea.downX;
                    builder.downY = clickArea.downY;
                    builder.downTime = clickArea.downTime;
                    builder.upX = clickArea.upX;
                    builder.upY = clickArea.upY;
                    builder.upTime = clickArea.upTime;

                    builder.viewX = addr[0];
                    builder.viewY = addr[1];

                }

                // Matching ignores case. For example, ADCLICK_BTN_SHAKE sets shakeClick, and any
                // other action sets neither flag.
                if (action != null && action.equalsIgnoreCase("adclick_btn_clickhotzone")) {
                    builder.hotZoneClick = true;
                } else if (action != null && action.equalsIgnoreCase("adclick_btn_shake")) {
                    builder.shakeClick = true;
                }


                AdEvent adClickEvent = new AdEvent(builder);

                mListener.onAdClick(action, adClickEvent);
                long pastTime = System.currentTimeMillis() - mReadyTime;
                mListener.onMessage("ad_click"
                        , module, index, action, errCode, adClickEvent, pastTime);


            }

            // Acts only when extra holds a String type equal to onGlobalLayout and a String name,
            // compared without regard to case. skip_area is always forwarded. hot_zone_area is
            // forwarded only when hotAreaCfg is 2, and other names are ignored.
            @Override
            public void onViewInfo(Map map, View view, Map extra){
                if (mListener == null) {
                    return;
                }
                Logger.debug("DyEffView", "onViewInfo(), view=" + view + ",map=" + extra);
                if (extra != null && view != null) {
                    Object o = extra.get("name");
                    Object valueType = extra.get("type");
                    if (valueType instanceof String) {
                        String sType = (String) valueType;
                        if ("onGlobalLayout".equalsIgnoreCase(sType) && o instanceof String) {
                            String name = (String) o;
                            if ("hot_zone_area".equalsIgnoreCase(name)) {// 点击热区按钮区域布局
                                if (2 == hotAreaCfg) {
                                    mListener.onNavigationViewPrepared(view);
                                }
                            } else if ("skip_area".equalsIgnoreCase(name)) { // 跳过点击区域
                                mListener.onSkipViewPrepared(view);
                            }

                        }
                    }

                }
            }

            // The video and preload callbacks do nothing, so none of them reach the listener.
            @Override
            public void onVideoStart(Map map, String s, int i, int i1, Map map1) {

            }

            @Override
            public void onVideoProgress(Map map, String s, int i, int i1, int i2, Map map1) {

            }

            @Override
            public void onVideoPause(Map map, String s, int i, int i1, int i2, Map map1) {

            }

            @Override
            public void onVideoPlayEnd(Map map, String s, int i, int i1, int i2, Map map1) {
            }

            @Override
            public void preLoadInfo(Map map, Map map1) {

            }

            // Reports scene_expose with pastTime since the load became ready and a null AdEvent.
            @Override
            public void onSceneExpose(Map map, String action, String module, int index, Map map1) {
                if (mListener == null) {
                    return;
                }

                long pastTime = System.currentTimeMillis() - mReadyTime;
                mListener.onMessage("scene_expose"
                        , module, index, action, 0,
                        null, pastTime);
            }
        };
    }

    /**
     * Destroys the effect view if there is one, then clears the listener and flag. release() on
     * the shared manager runs on every call, even when mAdView was already null. The destroyed
     * view is not removed from this layout here.
     */
    public void destroy() {

        if (mAdView != null) {
            Logger.debug("DyEffView", "destroy");
            DyEffManager.getInstance().destroyView(mAdView);
            mAdView = null;
        }
        mListener = null;
        mLoadSuccess = false;

        DyEffManager.getInstance().release();
    }


    /**
     * onMessage receives one of nine types: load_success, load_fail, navigate_click, skip_click,
     * count_down, user_action, other_action, ad_click and scene_expose. onReady is only ever
     * called with true, and failures go to onFail.
     */
    public interface DyEffListener {
        void onShow(); // 显示

        void onSkipClick(AdEvent adEvent); // 跳过

        void onNavigationClick(AdEvent adEvent); // 3d导航

        void onDismiss(); // 消失

        void onMessage(String type, String module, int index, String action, int errCode, AdEvent adEvent, long pastTime); // 事件消息回调

        void onFail(String msg); // 皮肤加载出错

        void onReady(boolean isSuccess); // 皮肤加载，就绪

        void onNavigationViewPrepared(View view); // 3D导航点击区域返回

        void onSkipViewPrepared(View view); // 跳过点击区域返回

        void onAdClick(String adClickId, AdEvent event); // 广告点击
    }


}
