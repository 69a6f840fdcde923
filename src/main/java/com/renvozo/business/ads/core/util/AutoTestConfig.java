/*
 * Reads an optional XML file from the root of external storage and applies its values to debug
 * logging, hot-start and alive times, the report interval, the material cache size and a
 * batch-upload test flag. Each element is matched by its first attribute's value and its text is
 * parsed; a bad value is printed and skipped without stopping the rest. The singleton comes from a
 * holder class, and loadConfig does nothing when storage is removed or unmounted or the file is
 * absent.
 */
package com.renvozo.business.ads.core.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.renvozo.business.ads.analytics.core.DiskCache;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.data.AdDataManager2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 自动化测试用
 *
 *
 */
@SuppressLint({"LogUtilsNotUsed", "LogWrongUsed"})
public class AutoTestConfig {
    private static final String TAG = "AutoTestConfig";
    private static final String CONFIG_FILE = "ConfigForMTB.xml";
    // Public and static, so every caller sees the value from the last loaded file; when true it
    // also turns on the log lines below.
    public static boolean debugModel = false;
    // Changed only by a BigDataAutoTest element; stays false when the file is missing.
    private boolean autoTestForBigData = false;

    private AutoTestConfig() {
    }

    public static AutoTestConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 加载测试配置参数,自动化测试用
     */
    public void loadConfig(boolean flag) {
        // Declared outside the try so the finally block can close it once it has been opened.
        InputStream inputStream = null;
        try {
            String state = Environment.getExternalStorageState();
            String file = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CONFIG_FILE;
            // Other storage states, such as a read-only mount, still go on to the file check.
            if (state.equals(Environment.MEDIA_REMOVED) || state.equals(Environment.MEDIA_UNMOUNTED) || !new File(file).exists()) {
                return;
            }
            inputStream = new FileInputStream(new File(file));
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the document.
            parser.setInput(inputStream, null);
            try {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Only the first attribute's value is used as the key, whatever that
                            // attribute is called; elements without attributes are passed over.
                            if (parser.getAttributeCount() > 0) {
                                String key = parser.getAttributeValue(0);
                                if ("DebugModel".equals(key)) {
                                    // nextText reads the element's text and moves to its end tag,
                                    // so the next() below continues with the following element.
                                    String debug = parser.nextText();
                                    try {
                                        // parseBoolean does not throw; any text other than "true",
                                        // ignoring case, gives false.
                                        debugModel = Boolean.parseBoolean(debug);
                                        // The flag argument forces these log lines even when debug
                                        // mode is off.
                                        if (flag || debugModel) {
                                            Log.i(TAG, "debugModel = [" + debug + "]");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("HotStartupTime".equals(key)) {
                                    String hotstartupTime = parser.nextText();
                                    try {
                                        // Non-numeric text throws NumberFormatException before the
                                        // setter runs, so the setting keeps its previous value.
                                        AdDataManager2.SettingsManager.getSettingsWatchDog().setHotStartTime(Integer.parseInt(hotstartupTime));
                                        if (flag || debugModel) {
                                            Log.i(TAG, "hotStartupTime = [" + Integer.parseInt(hotstartupTime) + "]");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("AliveTime".equals(key)) {
                                    String aliveTime = parser.nextText();
                                    try {
                                        AdDataManager2.SettingsManager.getSettingsWatchDog().setAliveTime(Integer.parseInt(aliveTime));
                                        if (flag || debugModel) {
                                            Log.i(TAG, "aliveTime = [" + Integer.parseInt(aliveTime) + "]");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("ReportTime".equals(key)) {
                                    String reportTime = parser.nextText();
                                    try {
                                        DiskCache.setReportInterval(Integer.parseInt(reportTime));
                                        if (flag || debugModel) {
                                            Log.i(TAG, "ReportTime = [" + Integer.parseInt(reportTime) + "]");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("MaterialCache".equals(key)) {
                                    String materialCache = parser.nextText();
                                    try {
                                        int materialSize = Integer.parseInt(materialCache);
                                        // Taken as megabytes: 2 becomes 2 * 1024 * 1024 = 2097152
                                        // bytes; zero or a negative value leaves the cache size as
                                        // it was.
                                        if (materialSize > 0) {
                                            AdConstants.setCacheSize(materialSize * 1024 * 1024);
                                        }
                                        if (flag || debugModel) {
                                            Log.i(TAG, "MaterialCache = [" + (materialSize) + "]");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("BigDataAutoTest".equals(key)) {
                                    String isAuto = parser.nextText();
                                    try {
                                        autoTestForBigData = Boolean.parseBoolean(isAuto);
                                        if (flag || debugModel) {
                                            Log.i(TAG, "isAutoTestForBigData = [" + autoTestForBigData + "]");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the loop has ended; any exception from it lands in the outer catch and is
            // printed.
            parser.nextTag();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing errors are printed and do not propagate.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 批量上传是否需要自动化测试
     *
     * @return true 表示需要自动化测试
     */
    public boolean isAutoTestForBigData() {
        return autoTestForBigData;
    }

    private static class Holder {
        /**
         * Created when Holder is first used, which is the first getInstance call; the JVM
         * initializes it only once.
         */
        private static AutoTestConfig INSTANCE = new AutoTestConfig();
    }
}
