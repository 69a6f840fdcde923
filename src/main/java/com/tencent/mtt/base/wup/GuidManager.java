/*
 * Obtains a 16-byte device GUID and its validation bytes, loading them from a chain of local
 * stores and, when none verify, requesting them from a server through a WupRequest. The
 * constructor runs loadGuid, which tries app-private and external files, a GuidSelector candidate,
 * a Settings.System pair and two legacy id files in a fixed order, recording each step in a text
 * log. A GUID counts as verified only when decrypting its validation bytes with a static key
 * reproduces it, and getGuid sends a request while that check fails. Server replies arrive in
 * onTaskResult, are verified, written to the file stores by setGuid, and then reported to the
 * callback and the state listeners.
 */
package com.tencent.mtt.base.wup;

import android.content.ContentResolver;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.common.wup.NewsBadgeManager;
import com.tencent.common.wup.WupRequest;
import com.tencent.common.wup.WupRequestCallback;
import com.tencent.common.wup.WupResponse;
import com.tencent.mtt.AppInfoProvider;
import com.tencent.mtt.ContextHolder;
import com.tencent.mtt.base.wup.MTT.GuidReq;
import com.tencent.mtt.base.wup.MTT.GuidRsp;
import com.tencent.util.ByteUtils;
import com.tencent.util.CipherUtils;
import com.tencent.util.DeviceUtils;
import com.tencent.util.GuidFileStore;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GuidManager implements WupRequestCallback {
    /**
     * Current 16-byte GUID; it may hold an unverified legacy id with null validation, or 16 zero
     * bytes after getGuid finds nothing.
     */
    byte[] guid = null;
    /**
     * Set from the first record read during a load (before its verification in parseGuidData);
     * notifyListeners compares server GUIDs against it to compute changed.
     */
    private byte[] primaryKey = null;
    private String guidString = null;
    /**
     * Bytes whose decryption must start with guid for verifyGuid to pass; sent to the server as
     * extraData.
     */
    byte[] validation = null;
    /**
     * Counts retries after an unverifiable reply; capped at 3 and reset to 0 by a verified reply.
     */
    private int retryCount = 0;
    /**
     * Set by loadGuid so a load runs at most once; only a successful setGuid clears it again.
     */
    private volatile boolean initializing = false;
    /**
     * True while a request is in flight; createRequest refuses new requests except type 2 retries.
     */
    private volatile boolean requesting = false;
    private volatile boolean pending = false;
    /**
     * Caches only a positive result, so once true isGuidValid no longer re-checks even if guid is
     * replaced.
     */
    boolean guidValid = false;
    /**
     * Whether the last server GUID differed from primaryKey; recomputed only for results of types
     * other than 1.
     */
    boolean changed = false;
    GuidSelector guidProvider = null;
    GuidRsp guidRsp = null;
    private com.tencent.mtt.base.wup.GuidManager.GuidCallback listener = null;
    /**
     * -1 before the selector is consulted, 1 when it produced a response, 0 when it did not.
     */
    private byte guidSource = (byte) -1;
    /**
     * Records which source produced the GUID in loadGuid: 1 to 8 for the store chain, 10 plus the
     * index for a selector candidate.
     */
    private int guidState = 0;
    private byte[] lastGuid = null;
    /**
     * Verification result right after construction; loadGuid also sets it false when no store
     * verifies.
     */
    private boolean validAtStart = false;
    // placeholder for the 24-byte validation key
    private static final byte[] sKeyBytes = new byte[24];
    /**
     * Request type used by getGuid; a reply whose bound object is an Integer equal to this is
     * stored without notifying anyone.
     */
    public static int sRequestType = 1;
    /**
     * Trail of load steps, each followed by "->"; cleared at the start of every load.
     */
    private String logBuffer = "";
    private String guidSeed = "";
    private boolean firstRun = true;
    /**
     * Iterated under listenerLock in notifyListeners, so additions and removals should hold the
     * same lock.
     */
    public ArrayList<com.tencent.mtt.base.wup.GuidManager.StateListener> listeners = new ArrayList();
    public Object listenerLock = new Object();

    /**
     * Construction performs the whole load chain, so the first getInstance call does file and
     * settings I/O.
     */
    private GuidManager() {
        this.loadGuid();
        this.validAtStart = this.isGuidValid();
    }

    /**
     * The holder class is initialised on first access, so the JVM creates INSTANCE once, under its
     * class-initialisation lock.
     */
    public static GuidManager getInstance() {
        return GuidManager.SingletonHolder.INSTANCE;
    }

    /**
     * Retries use type 2, which createRequest accepts even while requesting is still set; after 3
     * retries nothing more is sent until a verified reply resets the count.
     */
    private void retryRequest() {
        if (this.retryCount < 3) {
            ++this.retryCount;
            this.dispatch(2, null);
        }

    }

    /**
     * createRequest returns null while another request is in flight, in which case nothing is
     * sent.
     */
    private void dispatch(int type, Object param) {
        WupRequest task = this.createRequest(type, param);
        if (task != null) {
            NewsBadgeManager.send(task);
        }

    }

    /**
     * Never returns null. If loading fails, 16 zero bytes are cached; isAllZero treats them as no
     * GUID, so they are never written to a store and later calls do not reload. While no verified
     * GUID is held, the server is asked for one (one request at a time).
     */
    public byte[] getGuid() {
        if (this.guid == null) {
            this.loadGuid();
            if (this.guid == null) {
                this.guid = new byte[16];
            }
        }
        // Every call made while unverified tries to send; the requesting flag in createRequest
        // collapses these into one outstanding request.
        if (!this.isGuidValid()) {
            this.dispatch(sRequestType, null);
        }

        return this.guid;
    }

    /**
     * Every store is attempted even after one succeeds; the result is 0 if at least one write
     * returned 0 and -1 only when all failed. For example, with no external storage, type 0 can
     * still succeed and the whole save reports 0.
     */
    private synchronized int saveGuidToFiles(byte[] guid, byte[] validation) {
        int ret = -1;
        if (this.writeByType(0, guid, validation) == 0) {
            ret = 0;
        }

        if (this.writeByType(2, guid, validation) == 0) {
            ret = 0;
        }

        if (this.writeByType(1, guid, validation) == 0) {
            ret = 0;
        }

        if (this.writeByType(3, guid, validation) == 0) {
            ret = 0;
        }

        if (this.writeByType(6, guid, validation) == 0) {
            ret = 0;
        }

        return ret;
    }

    /**
     * Maps a store type to a file: 0 and 1 are package-named .idx and .idx.bk in the app
     * directory, 2 is .idx in the external store directory, 3 is .idx.bk in the storage root, and
     * 4 and 5 are legacy .id files. Types 6 and 7 have no file and return null. A missing file is
     * created empty and creation errors are ignored, so readers may get a zero-length file.
     */
    private File getStoreFile(int type) {
        File file = null;
        File dir;
        switch (type) {
            case 0:
                dir = this.getStoreDir(".Application", 2);
                if (dir != null) {
                    file = new File(dir, ContextHolder.getAppContext().getPackageName() + ".idx");
                }
                break;
            case 1:
                dir = this.getStoreDir(".Application", 2);
                if (dir != null) {
                    file = new File(dir, ContextHolder.getAppContext().getPackageName() + ".idx.bk");
                }
                break;
            case 2:
                dir = this.getStoreDir(".Application", 1);
                if (dir != null) {
                    file = new File(dir, ContextHolder.getAppContext().getPackageName() + ".idx");
                }
                break;
            case 3:
                dir = this.getStoreDir(".Application", 3);
                if (dir != null) {
                    file = new File(dir, ".idx.bk");
                }
                break;
            case 4:
                dir = this.getStoreDir(".Application", 2);
                if (dir != null) {
                    file = new File(dir, ContextHolder.getAppContext().getPackageName() + ".id");
                }
                break;
            case 5:
                dir = this.getStoreDir(".Application", 1);
                if (dir != null) {
                    file = new File(dir, ContextHolder.getAppContext().getPackageName() + ".id");
                }
        }

        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (Throwable e) {
            }
        }

        return file;
    }

    private void onStoreUpdated(int stat) {
    }

    /**
     * Returns -2 for a missing or all-zero GUID, -3 for missing validation, -1 when no file can be
     * resolved, otherwise 0. The record is GUID then validation, encrypted with FILE_KEY in mode
     * 1; parseGuidData reverses it with mode 0 and splits at byte 16. The 0 is returned once the
     * file exists, since GuidFileStore.write reports nothing back here.
     */
    private synchronized int writeGuidFile(byte[] guid, byte[] validation, int type) {
        int result;
        if (guid == null || guid.length <= 0 || this.isAllZero(guid)) {
            result = -2;
        } else if (validation == null || validation.length <= 0) {
            result = -3;
        } else {
            result = -1;
            File file = this.getStoreFile(type);
            if (file != null) {
                result = 0;
                byte[] data = ByteUtils.concat(guid, validation);
                data = CipherUtils.crypt(CipherUtils.FILE_KEY, data, 1);
                GuidFileStore.write(file, data);
            }
        }

        return result;
    }

    /**
     * Type 0 prefers the external store directory when external storage exists and otherwise the
     * app directory; type 1 uses only the external one, type 2 only the app directory, type 3 the
     * external storage root. A path not starting with "/" gets one inserted, and the final
     * directory is created with mkdirs if missing.
     */
    private File getStoreDir(String path, int type) {
        String baseDir = null;
        File ret1 = null;
        File exFileWriter;
        switch (type) {
            case 0:
                if (GuidFileStore.hasExternalStorage()) {
                    exFileWriter = GuidFileStore.getExternalDir();
                    if (exFileWriter != null && exFileWriter.exists()) {
                        baseDir = exFileWriter.getAbsolutePath();
                    }
                } else {
                    File dir = GuidFileStore.getAppDir(ContextHolder.getAppContext());
                    if (dir == null) {
                        return null;
                    }

                    baseDir = dir.getAbsolutePath();
                }

                if (path == null) {
                    ret1 = new File(baseDir);
                } else if (path.startsWith("/")) {
                    ret1 = new File(baseDir + path);
                } else {
                    ret1 = new File(baseDir + "/" + path);
                }
                break;
            case 1:
                if (GuidFileStore.hasExternalStorage()) {
                    exFileWriter = GuidFileStore.getExternalDir();
                    if (exFileWriter != null && exFileWriter.exists()) {
                        baseDir = exFileWriter.getAbsolutePath();
                    }

                    if (path == null) {
                        ret1 = new File(baseDir);
                    } else if (path.startsWith("/")) {
                        ret1 = new File(baseDir + path);
                    } else {
                        ret1 = new File(baseDir + "/" + path);
                    }
                }
                break;
            case 2:
                File baseDirectory = GuidFileStore.getAppDir(ContextHolder.getAppContext());
                if (baseDirectory == null) {
                    return null;
                }

                baseDir = baseDirectory.getAbsolutePath();
                if (path == null) {
                    ret1 = new File(baseDir);
                } else if (path.startsWith("/")) {
                    ret1 = new File(baseDir + path);
                } else {
                    ret1 = new File(baseDir + "/" + path);
                }
                break;
            // If a plain file already occupies the target name it is deleted, so that mkdirs below
            // can create the directory.
            case 3:
                if (GuidFileStore.hasExternalStorage()) {
                    exFileWriter = null;
                    File sdcardDirectory;

                    try {
                        // Errors from the platform call are swallowed, leaving exFileWriter null
                        // so the fallback below is tried.
                        sdcardDirectory = Environment.getExternalStorageDirectory();
                        if (sdcardDirectory != null) {
                            exFileWriter = new File(sdcardDirectory, path);
                        }
                    } catch (Throwable e) {
                    }

                    // fall back to the parent of the external store directory
                    if (exFileWriter == null) {
                        sdcardDirectory = GuidFileStore.getExternalDir();
                        if (sdcardDirectory != null) {
                            sdcardDirectory = sdcardDirectory.getParentFile();
                            if (sdcardDirectory != null) {
                                exFileWriter = new File(sdcardDirectory, path);
                            }
                        }
                    }

                    if (exFileWriter != null) {
                        ret1 = exFileWriter;
                        if (exFileWriter.exists() && exFileWriter.isFile()) {
                            exFileWriter.delete();
                        }
                    }
                }
        }

        if (ret1 != null && !ret1.exists()) {
            ret1.mkdirs();
        }

        return ret1;
    }

    /**
     * Type 6 goes to writeEncrypted, which writes no file and returns 0 whenever its input checks
     * pass; all other types write a file.
     */
    private int writeByType(int type, byte[] guid, byte[] validation) {
        return type == 6 ? this.writeEncrypted(guid, validation) : this.writeGuidFile(guid, validation, type);
    }

    /**
     * The request carries the currently held validation bytes as extraData and the request type as
     * platform; imsi, channel and packageName are sent empty.
     */
    private GuidReq buildRequest(int type) {
        GuidReq request = new GuidReq();
        request.qua = AppInfoProvider.getInfo(AppInfoProvider.InfoKey.APP_INFO_QUA);
        request.imsi = "";
        request.channel = "";
        request.platform = type;
        request.extraData = this.validation;
        request.packageName = "";
        request.androidId = DeviceUtils.getDeviceInfo(ContextHolder.getAppContext());
        request.imei = AppInfoProvider.getInfo(AppInfoProvider.InfoKey.APP_INFO_QIMEI);
        return request;
    }

    /**
     * A GUID is adopted only if it is non-zero, has validation, and at least one store write
     * succeeds; otherwise every field stays as it was. Clearing initializing lets a later loadGuid
     * call run the chain again.
     */
    void setGuid(byte[] guid, byte[] validation) {
        if (guid != null && guid.length > 0 && !this.isAllZero(guid)) {
            if (validation != null && validation.length > 0 && this.saveGuidToFiles(guid, validation) == 0) {
                this.initializing = false;
                this.guid = guid;
                this.validation = validation;
                this.guidString = ByteUtils.toHex(this.guid);
            }
        }
    }

    /**
     * Computed lazily through getGuid, so it can trigger a load and a server request.
     */
    public String getGuidString() {
        if (TextUtils.isEmpty(this.guidString)) {
            this.guidString = ByteUtils.toHex(this.getGuid());
        }

        return this.guidString;
    }

    /**
     * Tries the primary app file (0) and then the external file (2); either success ends the load.
     * Otherwise it falls back to backups 1, 3 and 6 (6 has no file and always reports failure),
     * then the selector, then Settings.System, and finally legacy files 4 and 5.
     */
    public synchronized void loadGuid() {
        if (!this.initializing) {
            this.initializing = true;
            this.resetLog();
            this.appendLog(GuidConstants.startPrefix);
            if (this.tryLoadSource(0)) {
                this.guidState = 1;
                this.lastGuid = this.guid;
                this.onStoreUpdated(0);
                this.appendLog(GuidConstants.successTag);
            } else if (this.tryLoadSource(2)) {
                this.guidState = 2;
                this.lastGuid = this.guid;
                this.onStoreUpdated(2);
                this.appendLog(GuidConstants.successTag);
            } else {
                if (this.tryLoadSource(1)) {
                    this.guidState = 3;
                    this.onStoreUpdated(1);
                } else if (this.tryLoadSource(3)) {
                    this.guidState = 4;
                    this.onStoreUpdated(3);
                } else if (this.tryLoadSource(6)) {
                    this.guidState = 5;
                    this.onStoreUpdated(6);
                }

                // The selector is created and run once and reused by later loads; its result is
                // adopted only through setGuid, which needs a successful store write.
                if (!this.isGuidValid()) {
                    this.validAtStart = false;
                    if (this.guidProvider == null) {
                        this.guidProvider = new GuidSelector();
                        this.guidProvider.selectGuid();
                        this.guidSeed = this.guidProvider.getLog();
                    }

                    this.guidRsp = this.guidProvider.getSelected();
                    if (this.guidRsp != null) {
                        this.guidSource = (byte) 1;
                        int index = this.guidProvider.getSelectedIndex();
                        // The state encodes the chosen candidate, for example index 2 gives
                        // guidState 12.
                        if (index >= 0) {
                            this.guidState = 10 + index;
                        }

                        this.setGuid(this.guidRsp.guid, this.guidRsp.vcode);
                    } else {
                        this.guidSource = (byte) 0;
                    }
                }

                // Legacy files 4 and 5 are parsed without verification, so a GUID found here may
                // be held with null validation and still count as unverified.
                if (!this.isGuidValid()) {
                    if (this.tryLoadSource(7)) {
                        this.guidState = 6;
                        this.onStoreUpdated(7);
                    } else if (this.tryLoadSource(4)) {
                        this.guidState = 7;
                    } else if (this.tryLoadSource(5)) {
                        this.guidState = 8;
                    }
                }

                this.appendLog(GuidConstants.cachePrefix);
                this.lastGuid = this.guid;
            }

        }
    }

    /**
     * The buffer position marks how many bytes were read; they are copied out and the buffer is
     * returned to the pool. Types 4 and 5 are parsed as legacy records. Any exception is logged
     * and yields false.
     */
    private boolean loadFromFile(int type) {
        boolean ret = false;

        try {
            byte[] data = null;
            File file = this.getStoreFile(type);
            if (file == null) {
                this.appendLog(GuidConstants.errorPrefix + type + "_" + GuidConstants.ERR_RESERVED_1);
            } else {
                this.appendLog(GuidConstants.localFilePrefix + file.getAbsolutePath());
                ByteBuffer buff = GuidFileStore.read(file);
                data = new byte[buff.position()];
                this.appendLog(GuidConstants.readFilePrefix + data.length);
                ((Buffer) buff).position(0);
                buff.get(data);
                GuidFileStore.getBufferPool().recycle(buff);
                ret = this.parseGuidData(data, type != 4 && type != 5);
            }
        } catch (Throwable e) {
            this.appendLog(GuidConstants.exceptionPrefix + e.getMessage());
        }

        return ret;
    }

    /**
     * Decrypts the record with FILE_KEY in mode 0. In the first branch the first 16 bytes are the
     * GUID candidate and the bytes from offset 16 the validation, and primaryKey is set before
     * verification, so even a rejected record replaces it. An empty read leaves data null, which
     * isAllZero treats as zero, so legacy types also take the first branch and log the reserved
     * error. Legacy records keep their first 16 bytes when isValidGuidBytes passes and clear
     * validation, so getGuid will still ask the server.
     */
    private boolean parseGuidData(byte[] data, boolean isBank) {
        boolean ret = false;
        if (data != null && data.length > 0) {
            data = CipherUtils.crypt(CipherUtils.FILE_KEY, data, 0);
        } else {
            data = null;
            this.appendLog(GuidConstants.bannedTag);
        }

        if (isBank || this.isAllZero(data)) {
            if (data != null) {
                byte[] guidBytes = ByteUtils.subArray(data, 0, 16);
                byte[] validationBytes = ByteUtils.subArray(data, 16, -1);
                this.primaryKey = guidBytes;
                if (this.verifyGuid(guidBytes, validationBytes)) {
                    this.guid = guidBytes;
                    this.validation = validationBytes;
                    this.guidString = ByteUtils.toHex(this.guid);
                    this.appendLog(GuidConstants.errorPrefix + GuidConstants.SUCCESS_CODE);
                    ret = true;
                } else {
                    this.appendLog(GuidConstants.errorPrefix + GuidConstants.ERR_FILE_INVALID + "_" + ByteUtils.toHex(data));
                }
            } else {
                this.appendLog(GuidConstants.errorPrefix + GuidConstants.ERR_RESERVED_2);
            }
        } else {
            byte[] idValue = ByteUtils.subArray(data, 0, 16);
            if (this.isValidGuidBytes(idValue)) {
                this.guid = idValue;
                this.validation = null;
                if (this.primaryKey == null || this.primaryKey.length == 0) {
                    this.primaryKey = this.guid;
                }

                this.guidString = ByteUtils.toHex(this.guid);
                ret = true;
            } else {
                this.appendLog(GuidConstants.errorPrefix + GuidConstants.ERR_RESERVED_4 + "_" + ByteUtils.toHex(idValue));
            }
        }

        return ret;
    }

    /**
     * Type 7 reads Settings.System and every other type a file; the type and outcome are logged
     * around the attempt.
     */
    private boolean tryLoadSource(int type) {
        this.appendLog(GuidConstants.sLocalFilePrefix + type);
        boolean stat;
        switch (type) {
            case 7:
                stat = this.loadFromSettings();
                break;
            default:
                stat = this.loadFromFile(type);
        }

        this.appendLog(GuidConstants.errorLocalFilePrefix + type + "_" + stat);
        return stat;
    }

    /**
     * Both hex strings must be present and must verify together; a parse or permission exception
     * ends with false.
     */
    private boolean loadFromSettings() {
        try {
            ContentResolver resolver = ContextHolder.getAppContext().getContentResolver();
            String strGuid = Settings.System.getString(resolver, "tbs_enhance_qb_guid");
            String strValidation = Settings.System.getString(resolver, "tbs_enhance_qb_validation");
            if (!TextUtils.isEmpty(strGuid) && !TextUtils.isEmpty(strValidation)) {
                byte[] guid = ByteUtils.fromHex(strGuid);
                byte[] validation = ByteUtils.fromHex(strValidation);
                if (this.verifyGuid(guid, validation)) {
                    this.primaryKey = guid;
                    this.guid = guid;
                    this.validation = validation;
                    this.guidString = ByteUtils.toHex(this.guid);
                    return true;
                }
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Uses the same return codes as writeGuidFile: -2 for a bad GUID, -3 for missing validation, 0
     * otherwise.
     */
    private int writeEncrypted(byte[] guid, byte[] validation) {
        int ret = -1;
        if (guid != null && guid.length > 0 && !this.isAllZero(guid)) {
            if (validation != null && validation.length > 0) {
                try {
                    byte[] data = ByteUtils.concat(guid, validation);
                    CipherUtils.crypt(CipherUtils.FILE_KEY, data, 1);
                } catch (Exception e) {
                }

                ret = 0;
            } else {
                ret = -3;
            }
        } else {
            ret = -2;
        }

        return ret;
    }

    /**
     * Rejects a null or all-zero GUID or validation and any GUID not exactly 16 bytes long. It
     * then decrypts the validation with sKeyBytes in mode 2 and requires the first 16 decrypted
     * bytes to equal the GUID byte for byte; a failed or empty decryption counts as a mismatch.
     */
    private boolean verifyGuid(byte[] guid, byte[] validation) {
        if (this.isAllZero(guid)) {
            return false;
        } else if (this.isAllZero(validation)) {
            return false;
        } else if (guid.length != 16) {
            return false;
        } else {
            byte[] data = null;

            try {
                data = CipherUtils.crypt(sKeyBytes, validation, 2);
            } catch (Throwable e) {
            }

            if (data != null && data.length != 0) {
                for(int i = 0; i < 16; ++i) {
                    if (guid[i] != data[i]) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Once verification passes, the cached true is returned without checking the current fields
     * again.
     */
    public boolean isGuidValid() {
        if (!this.guidValid) {
            this.guidValid = this.verifyGuid(this.guid, this.validation);
        }

        return this.guidValid;
    }

    /**
     * Null and empty arrays count as all-zero, so callers use this as a combined missing-or-zero
     * test.
     */
    public boolean isAllZero(byte[] data) {
        if (data != null && data.length > 0) {
            for (byte v : data) {
                if (v != 0) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * An unverifiable reply starts a retry instead of being stored; a verified one resets the
     * counter, is persisted through setGuid, and is then reported unless its bound object equals
     * sRequestType.
     */
    private void onGuidResult(byte[] guid, byte[] validation, byte targetType, Object arg) {
        if (!this.verifyGuid(guid, validation)) {
            this.retryRequest();
        } else {
            this.retryCount = 0;
            this.setGuid(guid, validation);
            if (arg instanceof Integer && (Integer) arg == sRequestType) {
                return;
            }

            this.notifyListeners(guid, targetType);
        }

    }

    /**
     * Type -1 is ignored. Type 1 calls only the callback and passes the previous changed value.
     * Other types recompute changed against primaryKey, notify the state listeners under
     * listenerLock, then the callback. For example, if the disk held GUID A and the server returns
     * B, changed becomes true.
     */
    private void notifyListeners(byte[] guid, byte type) {
        if (guid != null && type != -1) {
            if (type == 1) {
                if (this.listener != null) {
                    this.listener.onGuidUpdated(this.changed, guid, type);
                }
            } else {
                this.changed = !ByteUtils.isEqual(this.primaryKey, guid);
                synchronized (this.listenerLock) {
                    for (com.tencent.mtt.base.wup.GuidManager.StateListener l : this.listeners) {
                        l.onStateChanged(this.changed);
                    }
                }

                if (this.listener != null) {
                    this.listener.onGuidUpdated(this.changed, guid, type);
                }
            }
        }

    }

    /**
     * requesting is set before the request is built, so a second caller is refused straight away;
     * type 1 requests are marked high priority.
     */
    public WupRequest createRequest(int type, Object arg) {
        if (this.requesting && type != 2) {
            return null;
        } else {
            this.requesting = true;
            this.pending = true;
            WupRequest task = new WupRequest("CMD_GUID", "getGuid");
            task.put("req", this.buildRequest(type));
            task.setCallback(this);
            task.setBindObject(arg);
            if (type == 1) {
                task.setHighPriority(true);
            }

            task.setType((byte) type);
            return task;
        }
    }

    @Override
    public void onTaskResult(WupRequest task, WupResponse result) {
        // Cleared first, so that a retry started below keeps its own flag.
        this.requesting = false;
        if (result != null) {
            GuidRsp response = (GuidRsp) result.get("rsp");
            if (response != null) {
                this.onGuidResult(response.guid, response.vcode, task.getType(), task.getBindObject());
            }

            // pending is cleared only when a response object arrived; onTaskCancelled clears it
            // otherwise.
            this.pending = false;
        }
    }

    @Override
    public void onTaskCancelled(WupRequest task) {
        this.requesting = false;
        this.pending = false;
    }

    /**
     * Accepts legacy ids: exactly 16 bytes with fixed values in the last two positions, checked in
     * place of a validation.
     */
    private boolean isValidGuidBytes(byte[] data) {
        return data != null && data.length == 16 && data[14] == -120 && data[15] == -53;
    }

    /**
     * Empty text is skipped; every entry is followed by "->".
     */
    protected void appendLog(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.logBuffer = this.logBuffer + text + "->";
        }

    }

    /**
     * Also clears guidSeed, which loadGuid refills only when it creates the selector.
     */
    protected void resetLog() {
        this.logBuffer = "";
        this.guidSeed = "";
    }

    /**
     * The holder is loaded only when getInstance first reads INSTANCE.
     */
    private static final class SingletonHolder {
        private static final com.tencent.mtt.base.wup.GuidManager INSTANCE = new GuidManager();
    }

    /**
     * Receives the recomputed changed flag for results of types other than 1.
     */
    public interface StateListener {
        void onStateChanged(boolean changed);
    }

    /**
     * Receives the changed flag, the verified GUID and the request type of the reply.
     */
    public interface GuidCallback {
        void onGuidUpdated(boolean changed, byte[] guid, int type);
    }
}
