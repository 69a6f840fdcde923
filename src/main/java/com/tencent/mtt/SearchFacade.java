/*
 * Exposes a SmartBoxDataManager through a chainable facade. init sets up the app context, network
 * state and an info provider, then creates and starts the manager. Callers register
 * IRequestDataCallback observers, send query text with requestData, and tear down with release.
 * The manager is created lazily and shared by every method, so requestData, setGPSChangeListener
 * and removeRequestDataCallback do nothing until init or addRequestDataCallback has created it.
 */
package com.tencent.mtt;

import android.content.Context;

import com.tencent.common.http.Apn;
import com.tencent.common.info.InfoManager;
import com.tencent.common.info.provider.InfoProvider;
import com.tencent.device.DeviceInfo;
import com.tencent.mtt.base.wup.GuidManager;
import com.tencent.mtt.search.data.GPSListener;
import com.tencent.mtt.search.data.IRequestDataCallback;
import com.tencent.mtt.search.data.SmartBoxDataManager;

public class SearchFacade {

    private Context mContext;

    private SmartBoxDataManager mDataManager = null;

    public SearchFacade(Context context) {
        mContext = context;
    }

    /**
     * Creates and starts the manager first if needed, so a callback can be registered before init.
     * Null observers are ignored.
     */
    public SearchFacade addRequestDataCallback(IRequestDataCallback observer) {
        initDataManager();
        if (mDataManager != null && observer != null) {
            mDataManager.addCallback(observer);
        }
        return this;
    }

    public void removeRequestDataCallback(IRequestDataCallback observer) {
        if (mDataManager != null && observer != null) {
            mDataManager.removeCallback(observer);
        }
    }

    /**
     * The app context and Apn are set up before the manager starts, and GuidManager is obtained
     * here before the provider below calls it.
     */
    public SearchFacade init() {
        ContextHolder.initAppContext(mContext);
        Apn.init(mContext);
        GuidManager.getInstance();

        InfoManager.setProvider(new InfoProvider() {

            @Override
            public byte[] getGuid() {
                return GuidManager.getInstance().getGuid();
            }

            @Override
            public String getInfo(boolean bUseCache) {
                return null;
            }

            @Override
            public String getDeviceId() {
                return DeviceInfo.getDeviceId();
            }
        });

        initDataManager();
        return this;
    }

    /**
     * Only the first call builds and starts a manager; later calls keep the existing one.
     */
    private void initDataManager() {
        if (mDataManager == null) {
            mDataManager = new SmartBoxDataManager();
            mDataManager.start();
        }
    }

    /**
     * Clears all callbacks before stopping; does nothing if no manager was ever created.
     */
    public void release() {
        if (mDataManager != null) {
            mDataManager.clearCallbacks();
            mDataManager.stop();
        }
    }

    public void requestData(String text) {
        if (mDataManager != null) {
            mDataManager.query(text);
        }
    }

    public SearchFacade setGPSChangeListener(GPSListener mGPSListener) {
        if (mDataManager != null) {
            mDataManager.setGpsListener(mGPSListener);
        }
        return this;
    }
}
